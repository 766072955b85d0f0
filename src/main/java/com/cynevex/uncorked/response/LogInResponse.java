/*
 * Holds the logged-in user's id and name, exposed through getters only.
 */
package com.cynevex.uncorked.response;

/**
 * The logged-in user, as the users service returns it.
 */
public class LogInResponse {
	private String user_id;
	private String user_name;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}
}
