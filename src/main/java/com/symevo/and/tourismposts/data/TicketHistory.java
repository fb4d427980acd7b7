package com.symevo.and.tourismposts.data;

import android.app.Activity;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One saved flight search. buyId is the row id in the ticket table, and created is stored as the
 * text "yyyy-MM-dd HH:mm:ss" in local time, so sorting the text sorts by time.
 */
public class TicketHistory {
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	private int buyId;
	private String fromCode;
	private String toCode;
	private String url;
	private String created;
	
	/**
	 * @return the buyId
	 */
	public int getBuyId() {
		return buyId;
	}
	/**
	 * @param buyId the buyId to set
	 */
	public void setBuyId(int buyId) {
		this.buyId = buyId;
	}
	/**
	 * @return the fromCode
	 */
	public String getFromCode() {
		return fromCode;
	}
	/**
	 * @param fromCode the fromCode to set
	 */
	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}
	/**
	 * @return the toCode
	 */
	public String getToCode() {
		return toCode;
	}
	/**
	 * @param toCode the toCode to set
	 */
	public void setToCode(String toCode) {
		this.toCode = toCode;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the created
	 */
	public String getCreated() {
		return created;
	}
	/**
	 * @param created the created to set
	 */
	public void setCreated(String created) {
		this.created = created;
	}
	
	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss", the value stored as created.
	 */
	public String getNow() {
		return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
	}
	
	/**
	 * Gives created in the device's date and time format. Text that does not parse is returned as
	 * it is.
	 */
	public String getLocaleFormattedCreated(Activity activity) {
		try {
			Date date = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(created);
			return DateFormat.getDateFormat(activity).format(date) + " " + DateFormat.getTimeFormat(activity).format(date);
		} catch (ParseException e) {
			return created;
		}
	}
}
