/*
 * Keeps the app-wide state in static fields that screens read and overwrite directly, and sets up
 * the shared image loader once the process starts. The catalogues and the diary are filled
 * elsewhere and may still be null or empty when a screen opens, so readers such as
 * BadgeListActivity check them first. The date helpers bridge the Calendar API, whose months are
 * 0-based, and the "yyyy-MM-dd" text the server uses. getCurrentDate prefers the server clock held
 * in currentDate.
 */
package com.cynevex.uncorked;

import android.app.Application;

import com.cynevex.uncorked.response.BadgeDetail;
import com.cynevex.uncorked.response.LogInResponse;
import com.cynevex.uncorked.response.UserBadgeDetail;
import com.cynevex.uncorked.response.WineDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Application state shared by every screen: the logged-in user, the wine and badge catalogues, the
 * user's diary, the tasting schedule and the server's clock.
 */
public class UncorkedApp extends Application {

	public static LogInResponse loginResponse;
	public static WineDetail[] wineDetail;
	public static BadgeDetail[] badgeDetail;
	public static UserBadgeDetail[] userbadgeDetail;
	/** The user's diary entries, one map of user_wine_* values per wine. */
	public static ArrayList<Object> arrUserWine = new ArrayList<Object>();
	/** Tasting dates ("yyyy-MM-dd") by short month name. */
	public static HashMap<String, ArrayList<String>> monthDates = new HashMap<String, ArrayList<String>>();
	/** Tasting wines by "<short month>_<Red|White>_<n>". */
	public static HashMap<String, HashMap> mapWineList = new HashMap<String, HashMap>();
	/** Server time, "yyyy-MM-dd HH:mm". */
	public static String currentDate;
	/** Tasting time of day, "HH:mm". */
	public static String tastingTime;
	public static String quizId;
	/**
	 * AboutAppActivity raises this when it closes.
	 */
	public static boolean shouldAnimate = false;
	public static boolean shouldRotate = false;

	/** Index 1 is January. */
	public static String[] months = { "", "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	/**
	 * These names form the keys of monthDates and mapWineList, so index 0 is blank and index 1 is
	 * "Jan".
	 */
	public static String[] months_short = { "", "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	/** Number images of the tasting rows, by row position. */
	public static int[] num_enable = { R.drawable.one, R.drawable.two, R.drawable.three };
	public static int[] num_disable = { R.drawable.one_disable, R.drawable.two_disable, R.drawable.three_disable };

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		// isInited prevents a second init of the process-wide loader singleton.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// The placeholder shows while an image loads and again if the load fails, and loaded
		// images stay cached in memory across screens.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wineplaceholder)
				.showImageOnFail(R.drawable.wineplaceholder).cacheInMemory(true).build();
	}

	/** month is 0-based, as Calendar and DatePicker give it. */
	public static Date intToDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear() wipes the time of day and milliseconds, so the result is midnight of the given
		// date in the default time zone. For example, (year, 0, 15) gives the 15th of January.
		cal.clear();
		cal.set(year, month, day);
		return cal.getTime();
	}

	/** Whole years from first to last, e.g. a birth date and today. */
	public static int getDiffYears(Date first, Date last) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(last);
		// This subtracts one year when last's month and day fall before first's, so a birthday not
		// yet reached does not count. Born on day 15 of month 5, with today on day 14 of month 5
		// and 21 years between them, gives 21 - 1 = 20.
		int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
		if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
				|| (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
			diff--;
		}
		return diff;
	}

	/** Today as "yyyy-MM-dd", by the server's clock once it is known, else by the device's. */
	public static String getCurrentDate() {
		// The length check skips a missing or short server value. A "yyyy-MM-dd HH:mm" value is
		// cut to its first ten characters.
		if (currentDate != null && currentDate.length() >= 10) {
			return currentDate.substring(0, 10);
		}
		// Uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** "yyyy-MM-dd..." to "MMM dd, yyyy"; text that does not parse is returned as it is. */
	public static String dateFormatter(String date) {
		try {
			// parse reads only the leading date and ignores trailing text such as a time. The
			// output month name follows the default locale.
			Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return new SimpleDateFormat("MMM dd, yyyy").format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}
}
