/*
 * Wraps an array of BadgeDetail that stays null until setResObject is called.
 */
package com.cynevex.uncorked.response;

public class BadgeList {
    private BadgeDetail[] res_object = null; 

	public BadgeDetail[] getResObject() {
		return res_object;
	}

	public void setResObject(BadgeDetail[] resObject) {
		this.res_object = resObject;
	}
    
}
