/*
 * Holds one wine's attributes, fun facts and comment fields as Strings, plus an array of
 * UserComment, each behind a getter and setter. Sorting by name goes through the static
 * WineNameComparator, since the Comparable implementation treats all instances as equal. toString
 * lists every field, formatting both arrays with Arrays.toString.
 */
package com.cynevex.uncorked.response;

import java.util.Arrays;
import java.util.Comparator;

public class WineDetail implements Comparable<WineDetail>{
	
	private String wine_id;
	private String wine_name;
	private String wine_varietal;
	private String wine_color;
	private String wine_type;
	private String wine_appelation;
	private String wine_flavours;
	private String wine_description;
	private String wine_story;
	private String wine_label;
	private String wine_status;
	private String wine_fun_fact_id;
	private String wine_fun_fact_desc;
	/**
	 * These single-comment fields sit alongside the user_wine_comment array; nothing here keeps
	 * the two in step.
	 */
	private String user_wine_comment_id;
	private String user_id;
	private String user_name;
	private String user_image;
	private String comment_desc;
	private String comment_date;
	
	/**
	 * Starts as an empty array, unlike user_wine_comment, which starts null; callers can iterate
	 * it without a null check unless setFun_fact is given null.
	 */
	private String[] fun_fact=new String[]{};

	/**
	 * Null until set, so callers must check before iterating.
	 */
	private UserComment[] user_wine_comment=null;
	

	public UserComment[] getUser_wine_comment() {
		return user_wine_comment;
	}

	public void setUser_wine_comment(UserComment[] user_wine_comment) {
		this.user_wine_comment = user_wine_comment;
	}

	public String getWine_id() {
		return wine_id;
	}

	public void setWine_id(String wine_id) {
		this.wine_id = wine_id;
	}

	public String getWine_name() {
		return wine_name;
	}

	public void setWine_name(String wine_name) {
		this.wine_name = wine_name;
	}

	public String getWine_varietal() {
		return wine_varietal;
	}

	public void setWine_varietal(String wine_varietal) {
		this.wine_varietal = wine_varietal;
	}

	public String getWine_color() {
		return wine_color;
	}

	public void setWine_color(String wine_color) {
		this.wine_color = wine_color;
	}

	public String getWine_type() {
		return wine_type;
	}

	public void setWine_type(String wine_type) {
		this.wine_type = wine_type;
	}

	public String getWine_appelation() {
		return wine_appelation;
	}

	public void setWine_appelation(String wine_appelation) {
		this.wine_appelation = wine_appelation;
	}

	public String getWine_flavours() {
		return wine_flavours;
	}

	public void setWine_flavours(String wine_flavours) {
		this.wine_flavours = wine_flavours;
	}

	public String getWine_description() {
		return wine_description;
	}

	public void setWine_description(String wine_description) {
		this.wine_description = wine_description;
	}

	public String getWine_story() {
		return wine_story;
	}

	public void setWine_story(String wine_story) {
		this.wine_story = wine_story;
	}

	public String getWine_label() {
		return wine_label;
	}

	public void setWine_label(String wine_label) {
		this.wine_label = wine_label;
	}

	public String getWine_status() {
		return wine_status;
	}

	public void setWine_status(String wine_status) {
		this.wine_status = wine_status;
	}

	public String getWine_fun_fact_id() {
		return wine_fun_fact_id;
	}

	public void setWine_fun_fact_id(String wine_fun_fact_id) {
		this.wine_fun_fact_id = wine_fun_fact_id;
	}

	public String getWine_fun_fact_desc() {
		return wine_fun_fact_desc;
	}

	public void setWine_fun_fact_desc(String wine_fun_fact_desc) {
		this.wine_fun_fact_desc = wine_fun_fact_desc;
	}

	public String getUser_wine_comment_id() {
		return user_wine_comment_id;
	}

	public void setUser_wine_comment_id(String user_wine_comment_id) {
		this.user_wine_comment_id = user_wine_comment_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getComment_desc() {
		return comment_desc;
	}

	public void setComment_desc(String comment_desc) {
		this.comment_desc = comment_desc;
	}

	public String getComment_date() {
		return comment_date;
	}

	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}


	public String[] getFun_fact() {
		return fun_fact;
	}

	/**
	 * Stores the given array itself; later changes to that array show through getFun_fact.
	 */
	public void setFun_fact(String[] fun_fact) {
		this.fun_fact = fun_fact;
	}
	
	
    /**
     * Orders wines by name ascending, ignoring case by upper-casing both names with the default
     * locale; both names must be non-null or compare throws NullPointerException. Example:
     * "merlot" and "Cabernet" become "MERLOT" and "CABERNET", so Cabernet sorts first.
     */
    public static Comparator<WineDetail> WineNameComparator = new Comparator<WineDetail>() {
		
		@Override
		public int compare(WineDetail WineObj1, WineDetail WineObj2) {
			
			String WineName1 = WineObj1.getWine_name().toUpperCase();
			String WineName2 = WineObj2.getWine_name().toUpperCase();
			
		   //Arrange ascending order
			return WineName1.compareTo(WineName2);
			
		}
   };    
	
	@Override
	public int compareTo(WineDetail another) {
		// Every pair compares equal, so sorting by natural order, as Arrays.sort without a
		// comparator, leaves the input order unchanged.
		return 0;
	}
	
	
	@Override
	public String toString() {
		// Arrays.toString prints "null" for a null array, so this works before user_wine_comment
		// is set; each comment appears through its own toString.
		return "WineDetail [wine_id=" + wine_id + ", wine_name=" + wine_name
				+ ", wine_varietal=" + wine_varietal + ", wine_color="
				+ wine_color + ", wine_type=" + wine_type
				+ ", wine_appelation=" + wine_appelation + ", wine_flavours="
				+ wine_flavours + ", wine_description=" + wine_description
				+ ", wine_story=" + wine_story + ", wine_label=" + wine_label
				+ ", wine_status=" + wine_status + ", wine_fun_fact_id="
				+ wine_fun_fact_id + ", wine_fun_fact_desc="
				+ wine_fun_fact_desc + ", user_wine_comment_id="
				+ user_wine_comment_id + ", user_id=" + user_id
				+ ", user_name=" + user_name + ", user_image=" + user_image
				+ ", comment_desc=" + comment_desc + ", comment_date="
				+ comment_date + ", fun_fact=" + Arrays.toString(fun_fact)
				+ ", user_wine_comment=" + Arrays.toString(user_wine_comment)
				+ "]";
	}
	 
}
