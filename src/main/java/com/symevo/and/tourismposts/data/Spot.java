package com.symevo.and.tourismposts.data;

import java.io.Serializable;

/**
 * Latitude and longitude are kept as decimal text and parsed wherever a number is needed.
 */
public final class Spot implements Serializable{
	private static final long serialVersionUID = 1L;
	private int pointID;
	private String prefecture;
	private String city;
	private String name;
	private String type;
	private String lat;
	private String lng;
	private String descSymbol;
	private String url;
	private boolean selected;
	
	
	/**
	 * These values must match the type column text exactly, since getTypeColorValue compares whole
	 * strings.
	 */
	public static final String mountain = "山岳";//270就是紫
	public static final String highPlains = "高原";
	public static final String island = "島";
	public static final String river = "河川";
	public static final String waterfall ="滝";
	public static final String lake = "湖沼";
	public static final String swamp = "湿原";
	public static final String cape = "岬";
	public static final String gorge = "峡谷";
	public static final String cave = "岩石・洞窟";
	public static final String nature = "自然現象";
	public static final String park = "庭園・公園";
	public static final String temple = "社寺";
	public static final String templePark = "社寺、庭園・公園";
	public static final String historicalSites = "歴史景観";
	public static final String historicRemains = "史跡";
	public static final String building = "建造物";
	public static final String castleRuins = "城跡・城郭";
	public static final String museum = "博物館・美術館";
	public static final String event = "年中行事";
	public static final String seaSide ="海岸";
	public static final String areaSeeing = "地域景観";//330 浅红
	public static final String aquarium = "動植物園・水族館";
	public static final String animal="動物";
	public static final String plain = "原野";//330 浅红
	public static final String plant = "植物";
	
	/**
	 * Returns a marker hue in degrees for BitmapDescriptorFactory.defaultMarker. 1000 lies outside
	 * the 0 to 360 range and tells callers to use a custom icon instead. A null type throws
	 * NullPointerException.
	 */
	public static float getTypeColorValue(String type){
		if(type.equals(Spot.aquarium)){
			return 240F;
		}else if(type.equals(Spot.animal)){
			return 60F;
		}else if(type.equals(Spot.plant)){
			return 120F;
		}else if(type.equals(Spot.museum)||type.equals(Spot.castleRuins)||type.equals(Spot.historicRemains)||type.equals(Spot.building)||type.equals(Spot.historicalSites)){
			return 210F;
		}else if(type.equals(Spot.plain)||type.equals(Spot.areaSeeing)||type.endsWith(Spot.nature)||type.equals(Spot.highPlains)){
			return 330F;
		}else if(type.equals(Spot.mountain)||type.equals(Spot.cave)||type.equals(Spot.gorge)||type.equals(Spot.waterfall)){
			return 270F;
		}else if(type.equals(Spot.cape)||type.equals(Spot.island)||type.equals(Spot.seaSide)){
			return 180F;
		}else if(type.equals(Spot.event)){
			return 0F;
		}else if(type.equals(Spot.river)||type.equals(Spot.lake)||type.equals(Spot.swamp)){
			return 30F;
		}else if(type.equals(Spot.temple)||type.equals(Spot.park)||type.equals(Spot.templePark)){
			return 300F;
		}else{
			return 1000F;
		}
	}
	
	
	public Spot(){}
	/**
	 * Numbers are stored through String.valueOf, e.g. 35.5 becomes "35.5".
	 */
	public Spot(String name, String type, double lat, double lng, String descSymbol){
		this.name = name;
		this.type = type;
		this.lat = String.valueOf(lat);
		this.lng = String.valueOf(lng);
		this.descSymbol = descSymbol;
	}
	
	
	/**
	 * @return the pointID
	 */
	public final int getPointID() {
		return pointID;
	}
	/**
	 * @param pointID the pointID to set
	 */
	public final void setPointID(int pointID) {
		this.pointID = pointID;
	}
	/**
	 * @return the prefecture
	 */
	public final String getPrefecture() {
		return prefecture;
	}
	/**
	 * @param prefecture the prefecture to set
	 */
	public final void setPrefecture(String prefecture) {
		this.prefecture = prefecture;
	}
	/**
	 * @return the city
	 */
	public final String getCity() {
		return city;
	}
	/**
	 * @param city the city to set
	 */
	public final void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the type
	 */
	public final String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public final void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the lat
	 */
	public final String getLat() {
		return lat;
	}
	/**
	 * @param lat the lat to set
	 */
	public final void setLat(String lat) {
		this.lat = lat;
	}
	/**
	 * @return the lng
	 */
	public final String getLng() {
		return lng;
	}
	/**
	 * @param lng the lng to set
	 */
	public final void setLng(String lng) {
		this.lng = lng;
	}
	/**
	 * @return the descSymbol
	 */
	public final String getDescSymbol() {
		return descSymbol;
	}
	/**
	 * @param descSymbol the descSymbol to set
	 */
	public final void setDescSymbol(String descSymbol) {
		this.descSymbol = descSymbol;
	}
	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the selected
	 */
	public final boolean isSelected() {
		return selected;
	}
	/**
	 * @param selected the selected to set
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
