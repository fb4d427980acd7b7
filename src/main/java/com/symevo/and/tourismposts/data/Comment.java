package com.symevo.and.tourismposts.data;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One user comment on a spot. Created is the server's text "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class Comment {
	private String comment;
	private String created;
	
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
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
	 * Gives created in the device's date and time format. Text that does not parse is returned as
	 * it is.
	 */
	public String getFormatedString(Context ctx) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created);
			return DateFormat.getDateFormat(ctx).format(date) + " " + DateFormat.getTimeFormat(ctx).format(date);
		} catch (ParseException e) {
			return created;
		}
	}
}
