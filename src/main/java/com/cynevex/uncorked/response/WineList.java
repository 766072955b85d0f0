/*
 * Wraps an array of WineDetail that stays null until setRes_object is called.
 */
package com.cynevex.uncorked.response;

public class WineList {
	
	private WineDetail[] res_object=null;

	public WineDetail[] getRes_object() {
		return res_object;
	}

	public void setRes_object(WineDetail[] res_object) {
		this.res_object = res_object;
	}

 
}
