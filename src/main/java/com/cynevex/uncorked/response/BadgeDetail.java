/*
 * Holds one badge's details and reward settings as plain String fields, each read and written
 * through a getter and setter pair with no checks or conversion. Every field starts null and stays
 * so until its setter is called.
 */
package com.cynevex.uncorked.response;

public class BadgeDetail {
	/**
	 * Ids, order, status and dates are all Strings, so numeric or date use requires parsing by the
	 * caller.
	 */
	private String badges_id;
	private String badge_name;
	private String badge_desc;
	private String badge_active_image;
	private String badge_inactive_image;
	/**
	 * To sort badges by this value, parse it first: compared as strings, "10" sorts before "2".
	 */
	private String badge_order;
	private String badge_status;
	private String reward_action;
	private String reward_offer;
	private String reward_source;
	private String reward_email_to_send;
	/**
	 * Kept as the raw text given to the setter; no date format is enforced here.
	 */
	private String created_date;
	private String updated_date;
	
	
	public String getBadges_id() {
		return badges_id;
	}
	public void setBadges_id(String badges_id) {
		this.badges_id = badges_id;
	}
	public String getBadge_name() {
		return badge_name;
	}
	public void setBadge_name(String badge_name) {
		this.badge_name = badge_name;
	}
	public String getBadge_desc() {
		return badge_desc;
	}
	public void setBadge_desc(String badge_desc) {
		this.badge_desc = badge_desc;
	}
	public String getBadge_active_image() {
		return badge_active_image;
	}
	public void setBadge_active_image(String badge_active_image) {
		this.badge_active_image = badge_active_image;
	}
	public String getBadge_inactive_image() {
		return badge_inactive_image;
	}
	public void setBadge_inactive_image(String badge_inactive_image) {
		this.badge_inactive_image = badge_inactive_image;
	}
	public String getBadge_order() {
		return badge_order;
	}
	public void setBadge_order(String badge_order) {
		this.badge_order = badge_order;
	}
	public String getReward_action() {
		return reward_action;
	}
	public void setReward_action(String reward_action) {
		this.reward_action = reward_action;
	}
	public String getReward_offer() {
		return reward_offer;
	}
	public void setReward_offer(String reward_offer) {
		this.reward_offer = reward_offer;
	}
	public String getReward_source() {
		return reward_source;
	}
	public void setReward_source(String reward_source) {
		this.reward_source = reward_source;
	}
	public String getReward_email_to_send() {
		return reward_email_to_send;
	}
	public void setReward_email_to_send(String reward_email_to_send) {
		this.reward_email_to_send = reward_email_to_send;
	}
	public String getCreated_date() {
		return created_date;
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public String getUpdated_date() {
		return updated_date;
	}
	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}
	public String getBadge_status() {
		return badge_status;
	}
	public void setBadge_status(String badge_status) {
		this.badge_status = badge_status;
	}
	
	
	
	
	
}
