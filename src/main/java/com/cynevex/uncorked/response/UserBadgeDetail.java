/*
 * BadgeListActivity compares badges_id with catalogue ids, ignoring case.
 */
package com.cynevex.uncorked.response;

/**
 * A badge the user has earned; badges_id points into the badge catalogue.
 */
public class UserBadgeDetail {
	private String id;
	private String badges_id;

	public String getId() {
		return id;
	}

	public String getBadges_id() {
		return badges_id;
	}
}
