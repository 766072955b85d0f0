/*
 * Home screen that gets a location fix on creation, then either sends a login request (when
 * remember-me is set) or goes straight to loading data, and a successful login leads to five more
 * requests: wine list, server date and time, badge list, user badges and user wines. Every result
 * comes back through onTaskComplete, which routes by callback name, parses the JSON into shared
 * static fields of UncorkedApp, and counts answers so the single progress dialog closes after
 * noOfRequests of them. Buttons open the tab screen with a static tab index, the Wine Wednesday
 * screen, the about screen after an out-animation, or a Foursquare flow chosen by a stored token.
 * ETechAsyncTask.showProgressDialog is a shared static flag, turned off while this batch loads and
 * turned back on once the dialog closes or a request fails.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.animation.ActivitySwitcher;
import com.cynevex.uncorked.response.BadgeList;
import com.cynevex.uncorked.response.LogInResponse;
import com.cynevex.uncorked.response.UserBadgeList;
import com.cynevex.uncorked.response.WineDetail;
import com.cynevex.uncorked.response.WineList;
import com.cynevex.uncorked.tabactivity.TabBarActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.ConnectionDetector;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.JSONFormator;
import com.cynevex.uncorked.util.JSonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class HomeActivity extends Activity implements
		AsyncTaskCompleteListener<String> {

	/**
	 * Static, so it outlives this activity; startTab sets it to 0 through 4 just before starting
	 * the tab screen.
	 */
	public static int selectedTab;
	String tag = "HomeActivity";
	private Location location;
	/**
	 * Both coordinates stay 0.0 when no fix is found, and those zeros are then sent to the server
	 * and the geocoder.
	 */
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	private Boolean rememberME = false;
	/**
	 * Incremented once per onTaskComplete call, whatever its status; compared against noOfRequests
	 * to decide when the shared dialog closes.
	 */
	private int requestCount = 0;
	/**
	 * Five matches the requests sent by getWineDetails; onCreate raises it to six when a login
	 * request goes out first.
	 */
	private int noOfRequests = 5;
	/**
	 * Created only when a connection is detected, so it can be null; every dismissal checks for
	 * that.
	 */
	ProgressDialog progressDialog;

	public static boolean diaryDialogflag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homescreen);

		boolean gps_enabled = false;
		boolean network_enabled = false;
		
		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		try {
			// isProviderEnabled can throw; the catch leaves both flags false, which leads to the
			// no-provider toast below.
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			Log.e(tag, "Exception: " + ex.getMessage());
		}

		if (!gps_enabled && !network_enabled) {
			// notify user
			Toast.makeText(this, "No location provider is enabled",
					Toast.LENGTH_SHORT).show();
		} else {

			// The network provider is preferred, and only one listener is registered; GPS is used
			// only when the network provider is off.
			if (network_enabled) {									
				// setup a location listener for locating.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, 
					new LocationListener() {
						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}
						@Override
						public void onProviderEnabled(String provider) {
						}
						@Override
						public void onProviderDisabled(String provider) {
						}
						@Override
						public void onLocationChanged(Location location) {
							// one fix is enough, stop listening
							locationManager.removeUpdates(this);
							// Stored for getWineDetails, which copies this fix into latitude and
							// longitude if it has arrived by the time that method runs.
							HomeActivity.this.location = location;
						}
					});
			}else if (gps_enabled) {									
				// setup a location listener for locating.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, 
					new LocationListener() {
						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}
						@Override
						public void onProviderEnabled(String provider) {
						}
						@Override
						public void onProviderDisabled(String provider) {
						}
						@Override
						public void onLocationChanged(Location location) {
							// one fix is enough, stop listening
							locationManager.removeUpdates(this);
							HomeActivity.this.location = location;
						}
					});
			}

			// Listener callbacks are delivered later on the main thread, so the field is still
			// null at this point in onCreate and the last cached fix of the chosen provider is
			// read instead.
			if (location == null) {
				// Retrieve the last cached location.
				location = locationManager
						.getLastKnownLocation(network_enabled ? LocationManager.NETWORK_PROVIDER
								: LocationManager.GPS_PROVIDER);
			}

			// If no cached fix exists either, the coordinates keep their 0.0 defaults.
			if (location != null) {
				// we found one!
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			} else {
				Toast.makeText(this, "Location can't retrieved.",
						Toast.LENGTH_SHORT).show();
			}
		}
		
		Intent intent = getIntent();
		if (intent.hasExtra("RememberMeChecked")) {
			// Without the extra, rememberME stays false and onCreate skips the login request and
			// loads data directly.
			rememberME = intent.getBooleanExtra("RememberMeChecked", false);
		}

		// Per-task dialogs are turned off so that only the one shared dialog shows while the batch
		// loads.
		ETechAsyncTask.showProgressDialog = false;

		if (rememberME) {

			TimeZone tz = TimeZone.getDefault();

			String user_current_timezone = tz.getID();
			Log.d("timezone", user_current_timezone);

			String GMT = tz.getDisplayName(false, TimeZone.SHORT);
			// Keeps the text after the first '+' and swaps ':' for '.': "GMT+05:30" becomes
			// "05.30". With a negative offset, indexOf returns -1, so the whole string is kept:
			// "GMT-08:00" becomes "GMT-08.00".
			String finalGmt = GMT.substring(GMT.indexOf("+") + 1).replace(":",
					".");

			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(TELEPHONY_SERVICE);
			String u_id = tm.getDeviceId();
			// A device without telephony has no device id; its Android id stands in, as at login.
			if (u_id == null) {
				// If the telephony manager also returns no id, the Android id from Settings.Secure
				// is sent instead.
				u_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			Log.d("uid", u_id);

			String statename = "";
			String countryname = "";
			Geocoder geoCoder = new Geocoder(getBaseContext(), Locale
					.getDefault());
			
		try {
				// With no fix, this looks up 0.0, 0.0. A failed lookup is logged, and the state
				// and country stay empty.
				List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
				if (addresses.size() > 0) {
					statename = addresses.get(0).getAdminArea();
					countryname = addresses.get(0).getCountryName();
					// An address may lack either name; it is then sent empty.
					if (statename == null) statename = "";
					if (countryname == null) countryname = "";
					Log.d("CIty", statename);
					Log.d("Country", countryname);
				}
			}catch (Exception ex) {
				Log.e(tag, "Exception: " + ex.getMessage());
			}

			// Every free-text value is URL-encoded as UTF-8 before it goes into the map.
			HashMap<String, Object> paramValues = new HashMap<String, Object>();

			try {

				paramValues.put("c", "users");
				paramValues.put("op",
						Constant.op_insert_or_update);
				paramValues.put("user_device_id", URLEncoder.encode(u_id,
						"UTF-8"));
				paramValues.put("user_current_lat", URLEncoder.encode(Double
						.toString(latitude), "UTF-8"));
				paramValues.put("user_current_long", URLEncoder.encode(Double
						.toString(longitude), "UTF-8"));
				paramValues.put("user_current_timezone", URLEncoder.encode(
						user_current_timezone, "UTF-8"));
				paramValues.put("user_current_gmt", URLEncoder.encode(finalGmt,
						"UTF-8"));
				paramValues.put("user_state", URLEncoder.encode(statename,
						"UTF-8"));
				paramValues.put("user_country", URLEncoder.encode(countryname,
						"UTF-8"));
				paramValues.put("os", "android");

				// The installed version name is sent as app_version; a res_code of 4 in the reply
				// is handled as a required update in onTaskComplete.
				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				Log.i("pInfo.versionName", pInfo.versionName);
				paramValues.put("app_version",
						pInfo.versionName);

			} catch (UnsupportedEncodingException ex) {
				Log.e(tag, "Exception: " + ex.getMessage());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// One login answer plus the five answers from getWineDetails.
			noOfRequests = 6;
			ETechAsyncTask task = new ETechAsyncTask(this, this,
					"Login", paramValues);
			// The callback name "Login" routes the reply in onTaskComplete, where success stores
			// the login response and only then calls getWineDetails.
			task.execute(Constant.hostName);			
		} else {
			getWineDetails();
		}
		
		// The dialog is shown after the tasks start, but their results arrive later on the main
		// thread, so they find it already showing.
		if ((new ConnectionDetector(this).isConnectingToInternet())) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
	}

	/**
	 * Sends five requests at once, each tagged with the callback name that onTaskComplete routes
	 * on; they may complete in any order. It reads the user id from UncorkedApp.loginResponse, so
	 * that field must already be set when this runs.
	 */
	public void getWineDetails() {
		
		//Get wine details
		
		HashMap<String, Object> paramValues = new HashMap<String, Object>();
		paramValues.put("c", "wines");
		paramValues.put("op", Constant.op_wineList);
		paramValues.put("detailed", "Yes");
		
		ETechAsyncTask task = new ETechAsyncTask(this, this,
				Constant.op_wineList, paramValues);
		task.execute(Constant.hostName);		
		
		//Get current date & tasting time
		
		if(location != null){
		// Refreshes the coordinates from a fix the listener may have delivered since onCreate;
		// otherwise the values from onCreate, possibly 0.0, are used.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		}
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("c", "wineTasting");
		param.put("op", "getCurrDateTime");
		// Unlike the login parameters, the coordinates go in as Double objects, without
		// URL-encoding.
		param.put("lat", latitude);
		param.put("lon", longitude);
		
		ETechAsyncTask Timetask = new ETechAsyncTask(this, this,
				"GetTimeZone", param);
		Timetask.execute(Constant.hostName);
		
		//Get badge list
		
		HashMap<String, Object> badgeListparamValues = new HashMap<String, Object>();
		badgeListparamValues.put("op",
				Constant.op_badgeList);
		badgeListparamValues.put("c",
				"badges");

		ETechAsyncTask badgeListtask = new ETechAsyncTask(this, this,
				Constant.op_badgeList, badgeListparamValues);
		badgeListtask.execute(Constant.hostName);

		// Get user badge list
		
		HashMap<String, Object> userBadgeparamValues = new HashMap<String, Object>();
		userBadgeparamValues.put("c",
				"badges");
		userBadgeparamValues.put("op",
				Constant.op_userbadgeList);
		userBadgeparamValues.put("user_id", UncorkedApp.loginResponse
				.getUser_id());

		ETechAsyncTask userBadgetask = new ETechAsyncTask(this, this,
				Constant.op_userbadgeList, userBadgeparamValues);
		userBadgetask.execute(Constant.hostName);

		// Get UserWine List

		HashMap<String, Object> userWineparamValues = new HashMap<String, Object>();
		userWineparamValues.put("c",
				"userWine");
		userWineparamValues.put("op",
				Constant.op_userwineList);
		userWineparamValues.put("user_id", UncorkedApp.loginResponse
				.getUser_id());

		ETechAsyncTask userWinetask = new ETechAsyncTask(this, this,
				Constant.op_userwineList, userWineparamValues);
		userWinetask.execute(Constant.hostName);
	}	

	private class GPSLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				String userCurrentlatitude = String.valueOf(location.getLatitude());
				String userCurrentlongitude = String.valueOf(location.getLongitude());
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/**
	 * Navigate to the next screens
	 * 
	 * @param V
	 */
	public void startTab(View V) {

		Intent intent = new Intent(this, TabBarActivity.class);

		// The first five buttons all start the same tab screen and differ only in the static index
		// they set first.
		switch (V.getId()) {
		case R.id.btnTastingTuesday: {
			selectedTab = 0;
			startActivity(intent);
			break;
		}
		case R.id.btnExploreList: {
			selectedTab = 1;
			startActivity(intent);
			break;
		}

		case R.id.btnTasteRate: {
			selectedTab = 2;
			startActivity(intent);
			break;
		}
		case R.id.btnTasteTest: {
			selectedTab = 3;
			startActivity(intent);
			break;
		}
		case R.id.btnBadge: {
			selectedTab = 4;
			startActivity(intent);
			break;
		}
		case R.id.btnWinewednesday: {

			// This screen is started directly, and selectedTab is left unchanged.
			Intent intent5 = new Intent(this, WineWednesday.class);
			startActivity(intent5);
			break;
		}
		}
	}

	/**
	 * Footer click: opens the about screen with an animation
	 * 
	 * @param v
	 */
	public void footerClick(View v) {
		animatedStartActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the in-animation finishes, the shared flag is cleared, so later resumes skip it
		// until some other code sets it again.
		if (UncorkedApp.shouldAnimate) {
			ActivitySwitcher.animationIn2(findViewById(R.id.homescreenLayout),
					getWindowManager(),
					new ActivitySwitcher.AnimationFinishedListener() {

						@Override
						public void onAnimationFinished() {
							UncorkedApp.shouldAnimate = false;
						}
					});
		}
	}

	/**
	 * Animates the screen out, then opens the about screen
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(),
				AboutAppActivity.class);
		// Suppresses the system transition, so that only the custom out-animation is seen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.homescreenLayout),
				getWindowManager(),
				new ActivitySwitcher.AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						// The about screen starts only after the out-animation finishes.
						startActivity(intent);
					}
				});
	}

	/***
	 * To check Access token exists or not if exists redirect to FoursquarePlacesActivity 
	 * otherwise open a web view to get Access token
	 * @param V
	 */
	public void FourSquare(View V) {
		// "as" is the default returned when no token is stored, so equality with it means there is
		// no token.
		String token = getSharedPreferences("FourSquare", MODE_PRIVATE)
				.getString("Access_Token", "as");
		Log.d("FourSquare", "token present: " + !token.equals("as"));
		if (token.equals("as")) {

			Intent intent = new Intent(this, WebActivity.class);
			// Without a token, the web screen is opened at the authentication URL; with one, the
			// places screen opens directly.
			intent.putExtra("value", 2);
			String url = Constant.fourSquareAuth + "oauth2/authenticate?client_id=YOUR_FOURSQUARE_CLIENT_ID&response_type=token&redirect_uri=x-oauthflow-foursquare://callback";
			intent.putExtra("URL", url);
			startActivity(intent);
		} else {

			Intent intent = new Intent(this, FourSquarePlacesActivity.class);
			startActivity(intent);
		}
	}
	

	@Override
	public void onTaskComplete(int statusCode, String result,
			String webserviceCb) {

		Log.d(tag, webserviceCb + " result: " + result);
		
	// Counted before the status check, so canceled and failed tasks also count toward
	// noOfRequests. The dismissal check below only runs for a completed request, and a canceled
	// or failed one closes the shared dialog itself.
	requestCount++;
		
		if (statusCode == ETechAsyncTask.CANCELED) {

			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", CANCELED");

			// A canceled task closes the shared dialog, turns per-task dialogs back on and shows
			// the result text in an alert.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			ETechAsyncTask.showProgressDialog = true;

			CustomAlertDialogue.showAlert(this, "Cynevex's Uncorked", result,
					Constant.BTN_TTL_OK, null, null, null, null);

		} else if (statusCode == ETechAsyncTask.ERROR) {

			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", ERROR");
			
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			ETechAsyncTask.showProgressDialog = true;

			CustomAlertDialogue.showAlert(this, "Cynevex's Uncorked", result,
					Constant.BTN_TTL_OK, null, null, null, null);

		} else if (statusCode == ETechAsyncTask.COMPLETED) {

			try {

				// Every reply is expected to be a JSON envelope with res_code and res_msg; if
				// either key is missing, getInt or getString throws and the outer catch handles
				// it.
				JSONObject jObject = new JSONObject(result);

				int resCode = jObject.getInt("res_code");
				String resMsg = jObject.getString("res_msg");

				Log.d(tag, "Res_code: " + resCode);
				Log.d(tag, "Name: " + resMsg);

				// 0 is success and is routed by callback name, and 4 means an update is required.
				// Any other code raises an alert only for Login; for other requests it is just
				// counted.
				if (resCode == 0) {
					
					if (webserviceCb.equalsIgnoreCase("Login")) {

						// The response class is loaded by name, and JSonParser.parse fills an
						// instance of it from the JSON object.
						Class responseClass = Class
								.forName("com.cynevex.uncorked.response.LogInResponse");
						// Login parses only the nested res_object, while the list requests below
						// parse the whole envelope.
						JSONObject resObj = jObject.getJSONObject("res_object");
						
						LogInResponse loginResObject = (LogInResponse) JSonParser
								.parse(responseClass, resObj);

						Log.d(tag, "loginResObject.getName: "
								+ loginResObject.getUser_id());

						UncorkedApp.loginResponse = loginResObject;

						getWineDetails();
						
					} else if (webserviceCb
							.equalsIgnoreCase(Constant.op_wineList)) {

						Class responseClass = Class
								.forName("com.cynevex.uncorked.response.WineList");
						
						WineList wineList = (WineList) JSonParser.parse(
								responseClass, jObject);

						Log.d(tag, "caseList.getRes_object().length: "
								+ wineList.getRes_object().length);

						WineDetail[] resObject = wineList.getRes_object();
						// The wines are sorted in place by WineDetail.WineNameComparator before
						// the shared array is replaced.
						Arrays.sort(resObject, WineDetail.WineNameComparator);						
						
						UncorkedApp.wineDetail = resObject;
						
					} else if (webserviceCb
							.equalsIgnoreCase(Constant.op_userwineList)) {

						try {
							JSONObject jObj = new JSONObject(result);

							// Converts the reply into nested HashMaps; userWines is read as a map
							// whose values are the per-wine records.
							HashMap resultMap = new HashMap();
							resultMap = JSONFormator.convertToMap(jObj,
									resultMap);
							Log.d(tag, "resultMap: " + resultMap.toString());

							HashMap wineList = (HashMap) ((HashMap) resultMap
									.get("res_object")).get("userWines");
							Log.d(tag, "===---wineList: " + wineList.toString());
							Log.d(tag, "===---wineList.keySet: "
									+ wineList.keySet().toString());

							// The keys come from a HashMap key set, so the order of the records in
							// arrUserWine follows that set's iteration order.
							ArrayList<Object> arrKeys = new ArrayList<Object>(
									wineList.keySet());

							Log.d(tag, "===---arrKeys: " + arrKeys.toString());
							
							// The list is cleared before refilling, so a repeated load replaces
							// the records instead of appending duplicates.
							UncorkedApp.arrUserWine.clear();

							for (int i = 0; i < arrKeys.size(); i++) {

								String key = arrKeys.get(i).toString();

								UncorkedApp.arrUserWine.add(wineList.get(key));

								// Index i lines up with the record just added, because the list
								// was cleared and is filled in order.
								String user_wine_tast_status = ((HashMap) UncorkedApp.arrUserWine.get(i))
										.get("user_wine_tast_status").toString();

							}

							// When userWines is empty, get(0) throws IndexOutOfBoundsException;
							// the inner catch logs it, and the count check below still runs.
							Object wine_id = ((HashMap) UncorkedApp.arrUserWine.get(0))
									.get("wine_id");

						} catch (Exception ex) {
							Log.e(tag, "Exception: " + ex, ex);
						}

					}  else if (webserviceCb
							.equalsIgnoreCase(Constant.op_badgeList)) {

						Class responseClass = Class
								.forName("com.cynevex.uncorked.response.BadgeList");
						
						BadgeList badgeList = (BadgeList) JSonParser.parse(
								responseClass, jObject);

						Log.d(tag, "caseList.getRes_object().length: "
								+ badgeList.getResObject().length);

						UncorkedApp.badgeDetail = badgeList.getResObject();

						Log.d("", "UncorkedApp.userWineDetail.length: "
								+ UncorkedApp.badgeDetail.length);
						
						
					} else if (webserviceCb
							.equalsIgnoreCase(Constant.op_userbadgeList)) {

						Class responseClass = Class
								.forName("com.cynevex.uncorked.response.UserBadgeList");

						UserBadgeList userBadgeList = (UserBadgeList) JSonParser
								.parse(responseClass, jObject);

						Log.d(tag, "caseList.getRes_object().length: "
								+ userBadgeList.getRes_object().length);

						UncorkedApp.userbadgeDetail = userBadgeList
								.getRes_object();

						Log.d("", "UncorkedApp.userWineDetail.length: "
								+ UncorkedApp.userbadgeDetail.length);

					} else if (webserviceCb.equalsIgnoreCase("GetTimeZone")) {

						// The server's localtime and tastingTime both come from res_object.
						JSONObject response = jObject
								.getJSONObject("res_object");
						
						// When set, the date comes from the device clock instead of the server,
						// and only tastingTime comes from the response. "HH" is the 24-hour field,
						// as in the server's localtime.
						if (Constant.byPassServerDate) {

							// The date comes from the device clock in the device's default time
							// zone, formatted with minute precision.
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String format = sf.format(Calendar.getInstance().getTime());
							UncorkedApp.currentDate = format;
							
							UncorkedApp.tastingTime = response.getString("tastingTime");
						}else {
							UncorkedApp.currentDate = response.getString("localtime");
							UncorkedApp.tastingTime = response.getString("tastingTime");
						}

						Log.i(webserviceCb+"--------------------", response.toString());
					}
				} else if(resCode == 4){
					
					// Update required: the dialog is closed, and the update message, button title,
					// link and current version are saved before the update screen opens.
					if (progressDialog != null) {
	                     progressDialog.dismiss();
	                } 				
					try {
						JSONObject resObj = jObject.getJSONObject("res_object");
						
						String msg = resObj.getString("update_msg");
						String btntitle = resObj.getString("btn_title");
						String app_link = resObj.getString("link");
						
						SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences(
								Constant.PREF_APP_UPDATE, MODE_PRIVATE).edit();
						PackageInfo pInfo;
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						edit.putString("app_version", pInfo.versionName);
						edit.putString("update_msg", msg);
						edit.putString("app_link", app_link);
						edit.putString("btn_title", btntitle);
						// commit writes synchronously, so the values are in place before the
						// update screen starts.
						edit.commit();
									
						Intent intent = new Intent(this, ApplicationUpdate.class);
						startActivity(intent);
						// Finishing removes the home screen, so going back from the update screen
						// does not return here.
						finish();
					} catch (Exception ex) {
						Log.e(tag, "OnComplete " + webserviceCb + ex, ex);				
					}
				} else if (webserviceCb.equalsIgnoreCase("Login")) {
					// A refused login sends none of the other requests, so the count never completes.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ETechAsyncTask.showProgressDialog = true;
					CustomAlertDialogue.showAlert(this, "Cynevex's Uncorked", resMsg,
							Constant.BTN_TTL_OK, null, null, null, null);
				}
				
				// Uses equality, so the dialog closes only on the answer that makes the count
				// exactly 6 after a login, or exactly 5 without one.
				if (requestCount == noOfRequests) {

					if(progressDialog != null){
						progressDialog.dismiss();
					}
					ETechAsyncTask.showProgressDialog = true;
				}
				
			} catch (Exception ex) {
				// A failure anywhere in handling a result lands here and skips the count check
				// above, so the shared dialog is closed here, as for a failed request.
				Log.e(tag, "Exception: " + ex.getMessage());
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				ETechAsyncTask.showProgressDialog = true;
			}
		}
	}
}
