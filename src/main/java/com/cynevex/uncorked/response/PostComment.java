/*
 * Pairs a LogInResponse user with an array of UserComment; both start null and are stored as
 * given.
 */
package com.cynevex.uncorked.response;

public class PostComment {

	LogInResponse user = null;
	
	public LogInResponse getUser() {
		return user;
	}

	public void setUser(LogInResponse user) {
		this.user = user;
	}

	UserComment[] wineComments = null;

	public UserComment[] getWineComments() {
		return wineComments;
	}

	public void setWineComments(UserComment[] wineComments) {
		this.wineComments = wineComments;
	}

	
}
