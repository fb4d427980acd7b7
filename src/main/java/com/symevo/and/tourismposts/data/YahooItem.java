package com.symevo.and.tourismposts.data;

/**
 * One result of the Yahoo local search. The text fields start as "" because the result list reads
 * their lengths; couponURL stays null when the place has no smartphone coupon.
 */
public class YahooItem implements java.io.Serializable {
	private String name = "";
	private String yomi = "";
	private String address = "";
	private String tel = "";
	private String category = "";
	private String description = "";
	private String lat = "";
	private String lng = "";
	private String dist = "";
	private boolean hasParking = false;
	private String couponURL = null;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the yomi
	 */
	public String getYomi() {
		return yomi;
	}
	/**
	 * @param yomi the yomi to set
	 */
	public void setYomi(String yomi) {
		this.yomi = yomi;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * @param tel the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the lat
	 */
	public String getLat() {
		return lat;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}
	/**
	 * @return the lng
	 */
	public String getLng() {
		return lng;
	}
	/**
	 * @param lng the lng to set
	 */
	public void setLng(String lng) {
		this.lng = lng;
	}
	/**
	 * @return the dist
	 */
	public String getDist() {
		return dist;
	}
	/**
	 * @param dist the dist to set
	 */
	public void setDist(String dist) {
		this.dist = dist;
	}
	/**
	 * @return the hasParking
	 */
	public boolean isHasParking() {
		return hasParking;
	}
	/**
	 * @param hasParking the hasParking to set
	 */
	public void setHasParking(boolean hasParking) {
		this.hasParking = hasParking;
	}
	/**
	 * @return the couponURL
	 */
	public String getCouponURL() {
		return couponURL;
	}
	/**
	 * @param couponURL the couponURL to set
	 */
	public void setCouponURL(String couponURL) {
		this.couponURL = couponURL;
	}
}
