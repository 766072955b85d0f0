/*
 * Holds the fixed strings shared across screens: button and dialog texts, preference and
 * wine-colour keys, operation names sent to the web service, and the base addresses from which
 * every request and image url is built. The address fields are computed once, when the class is
 * first loaded, so a system property takes effect only if it is set before any code touches
 * Constant.
 */
package com.cynevex.uncorked;

/**
 * Texts, operation names and server addresses. The addresses are settings: the system properties
 * uncorked.server, uncorked.foursquare.api and uncorked.foursquare.auth point them elsewhere, and
 * the app's own hosts are the defaults.
 */
public class Constant {

	public static final String BTN_TTL_OK = "OK";
	public static final String PREF_APP_UPDATE = "AppUpdate";
	public static final String WINE_RED = "Red";
	public static final String WINE_WHITE = "White";

	public static final String msg_term = "Please accept the terms and conditions.";
	public static final String msg_date = "You must be 21 or older to enter. Please select your birth date.";

	public static final String op_insert_or_update = "insertOrUpdate";
	public static final String op_wineList = "wineList";
	public static final String op_badgeList = "badgeList";
	public static final String op_userbadgeList = "userBadgeList";
	public static final String op_userwineList = "userWineList";

	/** When true, the current date is taken from the device clock instead of the server. */
	public static final boolean byPassServerDate = false;

	public static final String serverUrl = System.getProperty("uncorked.server", "http://www.app-host.example/mobile-app/");
	/**
	 * Ends in "&" because ETechAsyncTask's GET path appends each param straight after the url as
	 * key=value&.
	 */
	public static final String hostName = serverUrl + "api/apiController.php?debug=0&";
	public static final String postImageUrl = serverUrl + "api/apiController.php";
	/**
	 * Server image names are appended to this, as ActiveBadgeActivity and ShareBadge do.
	 */
	public static final String imagePath = serverUrl + "uploads/";

	public static final String fourSquareApi = System.getProperty("uncorked.foursquare.api", "https://api.foursquare.com/");
	public static final String fourSquareAuth = System.getProperty("uncorked.foursquare.auth", "https://foursquare.com/");
}
