/*
 * Holds one comment's author name and image, its text and its date, exposed through getters.
 */
package com.cynevex.uncorked.response;

/**
 * One user's comment on a wine.
 */
public class UserComment {
	private String user_name;
	private String user_image;
	private String comment_desc;
	private String comment_date;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getComment_desc() {
		return comment_desc;
	}

	public String getComment_date() {
		return comment_date;
	}

	/**
	 * Leaves out the image and the date, giving "UserComment [user_name=..., comment_desc=...]".
	 */
	@Override
	public String toString() {
		return "UserComment [user_name=" + user_name + ", comment_desc=" + comment_desc + "]";
	}
}
