/*
 * Wraps a public array of UserBadgeDetail that stays null until set.
 */
package com.cynevex.uncorked.response;

public class UserBadgeList {
	public UserBadgeDetail[] res_object=null;

	public UserBadgeDetail[] getRes_object() {
		return res_object;
	}

	public void setRes_object(UserBadgeDetail[] res_object) {
		this.res_object = res_object;
	}
	
	
}
