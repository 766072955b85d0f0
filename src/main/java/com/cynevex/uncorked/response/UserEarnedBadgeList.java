/*
 * Wraps a public array of UserBadgeDetail under userBadges, null until set.
 */
package com.cynevex.uncorked.response;

public class UserEarnedBadgeList {
	public UserBadgeDetail[] userBadges=null;

	public UserBadgeDetail[] getUserBadges() {
		return userBadges;
	}

	public void setUserBadges(UserBadgeDetail[] userBadges) {
		this.userBadges = userBadges;
	}
	
}
