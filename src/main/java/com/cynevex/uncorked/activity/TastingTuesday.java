/*
 * Shows a countdown to the next wine tasting and links to month-by-month tasting lists, inside a
 * TabGroupActivity parent that hosts its child screens. Each onResume reads a location fix and
 * posts a getCurrDateTime request. Its GetTimeZone reply stores the current time and tasting time
 * in UncorkedApp and starts the listTast request. That TuesdayWineList reply fills
 * UncorkedApp.monthDates and mapWineList, labels the next five month buttons and calls
 * dateDiffernce. dateDiffernce starts a Timer whose task posts to mHandler once a minute; mHandler
 * moves the calendar cal forward, updates the day, hour and minute fields and picks which of the
 * two layouts shows.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.ConnectionDetector;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.JSONFormator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TastingTuesday extends Activity implements
		AsyncTaskCompleteListener<String> {

	private Header header;
	private String tag = "TastingTuesday";
	private Button btnMonth1, btnMonth2, btnMonth3, btnMonth4, btnMonth5;
	private TextView month, year;
	private TextView txtDay, txtHour, txtMinutes;
	/**
	 * Last fix delivered by a one-shot listener or read from getLastKnownLocation; it persists
	 * across resumes, so once set it is reused instead of reading the last known fix again.
	 */
	private Location location;
	ArrayList<String> arrMonthName;
	ProgressDialog progressDialog;
	/**
	 * Month index from the wine list reply's other_object string; it indexes UncorkedApp.months
	 * and months_short and is parsed with Integer.parseInt wherever it is used, staying "0" until
	 * the first reply.
	 */
	private String monthIndex = "0";
	/**
	 * The five months after monthIndex, each in the range 1 to 12 and wrapping from 12 back to 1;
	 * filled only when a wine list reply succeeds, so every entry is 0 before that.
	 */
	int setmonth[] = new int[5];
	HashMap<String, String> currentMonth = new HashMap<String, String>();

	// Today Tuesday
	private Button btntodayTuesdayMonth1, btntodayTuesdayMonth2,
			btntodayTuesdayMonth3, btntodayTuesdayMonth4,
			btntodayTuesdayMonth5;
	/**
	 * Set while mHandler shows the today layout, so the first tick that switches back reruns
	 * onResume once to reload the time and lists.
	 */
	Boolean ifTodaytuesdayView = false;

	LinearLayout todayTuesdayView;
	RelativeLayout tastingTuesdayView;
	TabGroupActivity tastingdate;
	/**
	 * Opens ShareActivity as a child of the tab group, using the month label's current text as its
	 * title; until a wine list reply sets the label, that is the layout's own text.
	 */
	private View.OnClickListener shareBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(TastingTuesday.this, ShareActivity.class);
			i.putExtra("ShareTitle", month.getText());
			tastingdate.startChildActivity("ShareActivity", i);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tastingtuesday);
		// The activity must be hosted by a TabGroupActivity, since the cast fails otherwise and
		// every screen change below goes through tastingdate.
		tastingdate = (TabGroupActivity) getParent();

		header = (Header) findViewById(R.id.ttHeader);
		header.setVisibility(Header.VISIBLE, Header.VISIBLE);
		header.init(this, shareBtnClickListener, "TASTING", "TUESDAYS");

		month = (TextView) findViewById(R.id.month_testing);
		year = (TextView) findViewById(R.id.year_testing);

		btnMonth1 = (Button) findViewById(R.id.btnmonth1);
		btnMonth2 = (Button) findViewById(R.id.btnmonth2);
		btnMonth3 = (Button) findViewById(R.id.btnmonth3);
		btnMonth4 = (Button) findViewById(R.id.btnmonth4);
		btnMonth5 = (Button) findViewById(R.id.btnmonth5);

		txtDay = (TextView) findViewById(R.id.txtDay);
		txtHour = (TextView) findViewById(R.id.txtHour);
		txtMinutes = (TextView) findViewById(R.id.txtMinute);

		btntodayTuesdayMonth1 = (Button) findViewById(R.id.btntodayTuesdaymonth1);
		btntodayTuesdayMonth2 = (Button) findViewById(R.id.btntodayTuesdaymonth2);
		btntodayTuesdayMonth3 = (Button) findViewById(R.id.btntodayTuesdaymonth3);
		btntodayTuesdayMonth4 = (Button) findViewById(R.id.btntodayTuesdaymonth4);
		btntodayTuesdayMonth5 = (Button) findViewById(R.id.btntodayTuesdaymonth5);

		todayTuesdayView = (LinearLayout) findViewById(R.id.todayTuesdayView);
		tastingTuesdayView = (RelativeLayout) findViewById(R.id.tastingTuesdayView);
	}

	@Override
	protected void onResume() {
		// These stay 0.0 when no fix is available and are sent to the server as they are.
		Double latitude = 0.0;
		Double longitude = 0.0;
		boolean gps_enabled = false;
		boolean network_enabled = false;
		
		LocationManager locationManager = (LocationManager) getParent().getSystemService(Context.LOCATION_SERVICE);
		 
		// If either check throws, both flags stay false and the no-provider toast is shown.
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			Log.e(tag, "Exception: "+ex.getMessage());
		}
 
		
		if (!gps_enabled && !network_enabled) {
			    Toast.makeText ( getParent(), "No Location Provider is enabled.Please turn on GPS.", Toast.LENGTH_SHORT).show();
		} else {
			 // The network provider is preferred when both are on; each listener removes itself
			 // after its first fix and stores it in the location field.
			 if (network_enabled) {
			        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
					        public void onStatusChanged(String provider, int status, Bundle extras) {}
					        public void onProviderEnabled(String provider) {}
					        public void onProviderDisabled(String provider) {}
					        public void onLocationChanged(Location loc) {
					            locationManager.removeUpdates(this);
							    location = loc;
					        }
			        });
			    } else if (gps_enabled) {
			        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
					        public void onStatusChanged(String provider, int status, Bundle extras) {}
					        public void onProviderEnabled(String provider) {}
					        public void onProviderDisabled(String provider) {}
					        public void onLocationChanged(Location loc) {
					            locationManager.removeUpdates(this);
							    location = loc;
					        }
			        });
			    }
			    // Fixes arrive later through the listener, so this pass uses the location already
			    // held from an earlier fix or, if none, the last known fix of the same provider
			    // chosen above.
			    if ( location == null ) {
			    	location = locationManager.getLastKnownLocation(network_enabled ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
			    }
			    if ( location != null ){
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				} else
					Toast.makeText ( getParent(), "Location can't retrieved.", Toast.LENGTH_SHORT).show();
			    
		}
		 
		ConnectionDetector checkConnection = new ConnectionDetector(
				getParent());
		Boolean isNetAvailable = checkConnection.isConnectingToInternet();
		// Without a connection no request is made and no dialog is shown, so the earlier countdown
		// and labels stay as they were.
		if (isNetAvailable) {
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			// The shared flag is cleared while this activity's own dialog is up and set back to
			// true at each point where onTaskComplete dismisses that dialog.
			ETechAsyncTask.showProgressDialog = false;

			// The reply to this request comes back to onTaskComplete under the callback name
			// GetTimeZone.
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("c", "wineTasting");
			param.put("op", "getCurrDateTime");
			param.put("lat", latitude);
			param.put("lon", longitude);

			ETechAsyncTask Timetask = new ETechAsyncTask(getParent(), this,
					"GetTimeZone", param);
			Timetask.execute(Constant.hostName);

		}

		super.onResume();
	}

	/**
	 * Second request of the chain, started only from a successful GetTimeZone reply so UncorkedApp
	 * already holds the current date; its reply arrives as TuesdayWineList.
	 */
	public void getTastingWineList() {
		HashMap<String, Object> paramValues = new HashMap<String, Object>();
		paramValues.put("c", "wineTasting");
		paramValues.put("op", "listTast");
		paramValues.put("start_date", UncorkedApp.getCurrentDate());

		ETechAsyncTask task = new ETechAsyncTask(getParent(), this,
				"TuesdayWineList", paramValues);
		task.execute(Constant.hostName);
	}

	/**
	 * The view buttons send monthIndex and the month buttons send the matching setmonth value as
	 * the Month extra; a view matching none of these ids still starts TastingDate without that
	 * extra, and a parse failure is only logged.
	 */
	public void monthClick(View v) {
		try {

			Intent i = new Intent(this, TastingDate.class);

			if (v.getId() == R.id.btnViewDate
					|| v.getId() == R.id.btntodayTuesdayViewWine) {
				i.putExtra("Month", Integer.parseInt(monthIndex));
			} else if (v.getId() == R.id.btnmonth1
					|| v.getId() == R.id.btntodayTuesdaymonth1) {
				i.putExtra("Month", setmonth[0]);
			} else if (v.getId() == R.id.btnmonth2
					|| v.getId() == R.id.btntodayTuesdaymonth2) {
				i.putExtra("Month", setmonth[1]);
			} else if (v.getId() == R.id.btnmonth3
					|| v.getId() == R.id.btntodayTuesdaymonth3) {
				i.putExtra("Month", setmonth[2]);
			} else if (v.getId() == R.id.btnmonth4
					|| v.getId() == R.id.btntodayTuesdaymonth4) {
				i.putExtra("Month", setmonth[3]);
			} else if (v.getId() == R.id.btnmonth5
					|| v.getId() == R.id.btntodayTuesdaymonth5) {
				i.putExtra("Month", setmonth[4]);
			}
			tastingdate.startChildActivity("", i);

		} catch (Exception e) {
			Log.e("TastingTuesday", "monthClick" + e, e);
		}
	}

	/**
	 * Every view other than the red button selects White; the current month index goes along under
	 * the key CurrentMotnhIndex, which the receiving activity must read with the identical key
	 * string.
	 */
	public void tastingTuesdaySelectWineType(View v) {
		Intent intent = new Intent(this, TodayTuesdayFinalActivity.class);
		if (v.getId() == R.id.btntodayTuesdayRed) {
			intent.putExtra("WineType", "Red");

		} else {
			intent.putExtra("WineType", "White");

		}
		intent.putExtra("CurrentMotnhIndex", Integer.parseInt(monthIndex));
		tastingdate.startChildActivity("TodayTuesdayFinalActivity", intent);
	}

	/**
	 * On success, the callback name decides between the server-time step and the wine-list step.
	 */
	public void onTaskComplete(int wsCode, String result, String webserviceCb) {
		// Canceled and failed requests show the message and close the loading dialog, whichever of
		// the two requests they belong to.
		if (wsCode == ETechAsyncTask.CANCELED) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", CANCELED");
			CustomAlertDialogue.showAlert(getParent(),
					"Vino Nights", result,
					Constant.BTN_TTL_OK, null, null, null, null);
			ETechAsyncTask.showProgressDialog = true;
			progressDialog.dismiss();
		} else if (wsCode == ETechAsyncTask.ERROR) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", ERROR");
			CustomAlertDialogue.showAlert(getParent(),
					"Vino Nights", result,
					Constant.BTN_TTL_OK, null, null, null, null);
			ETechAsyncTask.showProgressDialog = true;
			progressDialog.dismiss();
		} else if (wsCode == ETechAsyncTask.COMPLETED) {
			// A TuesdayWineList reply closes the dialog before parsing; a JSONException while
			// parsing is only printed, leaving earlier labels and lists in place.
			if (webserviceCb.equals("TuesdayWineList")) {
				ETechAsyncTask.showProgressDialog = true;
				progressDialog.dismiss();

				try {
					JSONObject jObj = new JSONObject(result);
					HashMap resultMap = new HashMap();
					resultMap = JSONFormator.convertToMap(jObj, resultMap);
					int i, j;
					Log.d("", "resultMap: " + resultMap.toString());

					// monthIndex is taken before res_code is checked, so it changes even when the
					// reply reports an error.
					monthIndex = jObj.getString("other_object");
					// res_code is compared as text, so any value other than 0 shows res_msg in an
					// alert instead.
					if (resultMap.get("res_code").toString()
							.equalsIgnoreCase("0")) {
						HashMap resObj = (HashMap) resultMap.get("res_object");
						// Key order comes from the map's key set, so the month and date lists have
						// no guaranteed order here; dateDiffernce later sorts only the current
						// month's dates.
						arrMonthName = new ArrayList(resObj.keySet());// month

						// log
						Log.d(tag, "onTaskComplete > arrMonthName.size: "
								+ arrMonthName.size());
						Log.d(tag, "onTaskComplete > arrMonthName: "
								+ arrMonthName.toString());

						for (i = 0; i < arrMonthName.size(); i++) {
							HashMap mapDate = (HashMap) resObj.get(arrMonthName
                                        .get(i));
							ArrayList<String> arrDates = new ArrayList(
									mapDate.keySet());

							// Each month key maps to its list of date keys; this same list object
							// is the one dateDiffernce sorts in place.
							UncorkedApp.monthDates.put(arrMonthName.get(i),
									arrDates);
						}

						for (i = 0; i < arrMonthName.size(); i++) {
							// This local month hides the month TextView field only inside this
							// loop; the setText call after the loop uses the field.
							String month = arrMonthName.get(i);

							// Red and white wines are read only from the first date in each
							// month's list and stored under month_Red_index or month_White_index,
							// so the first red wine of a month sits under that month key plus
							// _Red_0.
							ArrayList arrRed = (ArrayList) ((HashMap) ((HashMap) resObj.get(month))
									.get(UncorkedApp.monthDates.get(month).get(
											0))).get("Red");
							for (j = 0; j < arrRed.size(); j++) {
								UncorkedApp.mapWineList.put(
                                        month + "_" + "Red" + "_" + j,
										(HashMap) arrRed.get(j));
							}

							ArrayList arrWhite = (ArrayList) ((HashMap) ((HashMap) resObj.get(month))
                                        .get(UncorkedApp.monthDates.get(
											month).get(0))).get("White");
							for (j = 0; j < arrWhite.size(); j++) {
								UncorkedApp.mapWineList.put(
                                        month + "_" + "White" + "_" + j,
										(HashMap) arrWhite.get(j));
							}
						}

						month.setText(UncorkedApp.months[Integer
								.parseInt(monthIndex)]);
						// Worked example: monthIndex 10 gives 11, 12, 1, 2, 3, and monthIndex 12
						// gives 1, 2, 3, 4, 5, because j is reset to 0 before adding 1 once it
						// reaches 12.
						for (i = 0, j = Integer.parseInt(monthIndex); i < 5; i++) {
							if (j >= 12)
								j = 0;
							j = j + 1;
							setmonth[i] = j;
						}
						btnMonth1.setText(UncorkedApp.months[setmonth[0]]
								.substring(0, 3));
						btnMonth2.setText(UncorkedApp.months[setmonth[1]]
								.substring(0, 3));
						btnMonth3.setText(UncorkedApp.months[setmonth[2]]
								.substring(0, 3));
						btnMonth4.setText(UncorkedApp.months[setmonth[3]]
								.substring(0, 3));
						btnMonth5.setText(UncorkedApp.months[setmonth[4]]
								.substring(0, 3));

						btntodayTuesdayMonth1
								.setText(UncorkedApp.months[setmonth[0]]
										.substring(0, 3));
						btntodayTuesdayMonth2
								.setText(UncorkedApp.months[setmonth[1]]
										.substring(0, 3));
						btntodayTuesdayMonth3
								.setText(UncorkedApp.months[setmonth[2]]
										.substring(0, 3));
						btntodayTuesdayMonth4
								.setText(UncorkedApp.months[setmonth[3]]
										.substring(0, 3));
						btntodayTuesdayMonth5
								.setText(UncorkedApp.months[setmonth[4]]
										.substring(0, 3));

						// Runs only after the lists are stored, because it reads the current
						// month's dates from UncorkedApp.monthDates.
						dateDiffernce();

						Log.d(tag, "mapWineList.size"
								+ UncorkedApp.mapWineList.size());
						Log.d(tag,
								"mapWineList"
										+ UncorkedApp.mapWineList.toString());
						Log.d(tag,
								"onTaskComplete > monthDates.size: "
										+ UncorkedApp.monthDates.size());
						Log.d(tag,
								"onTaskComplete > monthDates.size: "
										+ UncorkedApp.monthDates.size());
						Log.d(tag, "onTaskComplete > monthDates: "
								+ UncorkedApp.monthDates.toString());

					} else {

						CustomAlertDialogue.showAlert(getParent(),
								"Vino Nights",
								resultMap.get("res_msg").toString(),
								"OK", null, null, null, null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (webserviceCb.equalsIgnoreCase("GetTimeZone")) {
				try {
					JSONObject jObject = new JSONObject(result);

					int resCode = jObject.getInt("res_code");
					String resMsg = jObject.getString("res_msg");
					if (resCode == 0) {
						JSONObject response = jObject.getJSONObject("res_object");
						// The bypass takes the device clock, formatted with the same pattern as
						// dateFormate, as the current date; tastingTime comes from the server in
						// both branches.
						if (Constant.byPassServerDate) {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							UncorkedApp.currentDate = sf.format(Calendar
									.getInstance().getTime());
							UncorkedApp.tastingTime = response
									.getString("tastingTime");

						} else {
							UncorkedApp.currentDate = response
									.getString("localtime");
							UncorkedApp.tastingTime = response
									.getString("tastingTime");
						}
						// Characters 5 to 7 are the MM part of the date. A shorter string throws
						// and the catch below closes the loading dialog.
						Log.e("Current Month Index:--------", UncorkedApp.currentDate.substring(5, 7));

						// The loading dialog stays up through this second request and is closed
						// when its reply arrives.
						getTastingWineList();
						if (UncorkedApp.currentDate != null && !UncorkedApp.currentDate.equals(""))
							year.setText(UncorkedApp.currentDate.substring(0, 4));

					} else {
						Log.e("TastingTuesday", "GetTimeZone " + resMsg);
						CustomAlertDialogue.showAlert(getParent(),
								"Vino Nights", resMsg,
								Constant.BTN_TTL_OK, null, null, null, null);
						ETechAsyncTask.showProgressDialog = true;
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					// Any JSON or substring failure lands here and closes the dialog; a failure
					// before getTastingWineList means no wine list request is made.
					Log.e("TastingTuesday", "GetTimeZone " + e, e);
					ETechAsyncTask.showProgressDialog = true;
					progressDialog.dismiss();
				}

			}
		}
	}

	/**
	 * Earliest tasting date of the current month, which must supply the yyyy-MM-dd part of
	 * dateFormate because mHandler joins it with UncorkedApp.tastingTime and parses the result;
	 * while it holds no date, each tick's parse fails and is only logged.
	 */
	String nextTestDate = "";
	String dateFormate = "yyyy-MM-dd HH:mm";
	TuesdayTimerTask myTask = null;
	Timer timer = null;
	/**
	 * Running clock for the countdown, set from UncorkedApp.currentDate in dateDiffernce and moved
	 * forward one minute per tick by mHandler on the main thread.
	 */
	Calendar cal = new GregorianCalendar();

	/**
	 * Picks the earliest date of the current month and restarts the minute timer from the server
	 * time; a month with no entry keeps the previous nextTestDate, and a currentDate that does not
	 * match dateFormate throws before the old timer is cancelled, so it keeps running.
	 */
	public void dateDiffernce() {
		try {
			ArrayList<String> currentMonthDates = UncorkedApp.monthDates.get(
                        UncorkedApp.months_short[Integer.parseInt(monthIndex)]);

			if (currentMonthDates != null) {
				// Plain string order matches date order because the dates are fixed-width
				// yyyy-MM-dd text.
				Collections.sort(currentMonthDates, new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
				nextTestDate = currentMonthDates.get(0);
			}

			SimpleDateFormat date = new SimpleDateFormat(dateFormate);
			Date currentDate = date.parse(UncorkedApp.currentDate);

			cal.setTime(currentDate);

			if (myTask != null) {
				myTask.cancel();
				timer.cancel();
			}

			myTask = new TuesdayTimerTask();
			timer = new Timer();
			// Each call makes a new Timer. The previous task and its Timer thread are stopped
			// above, so only the newest task keeps posting once a minute.
			timer.schedule(myTask, 0, 60000);

		} catch (ParseException e) {
			Log.e("TastindTuesday", "DateDifeerence " + e, e);
		} catch (Exception e) {
			Log.e("TastindTuesday", "DateDifeerence " + e, e);
		}
	}

	/**
	 * Runs on the Timer thread and only posts a message, so all view and calendar changes happen
	 * in mHandler on the main thread that created it.
	 */
	class TuesdayTimerTask extends TimerTask {
		public void run() {
			mHandler.sendEmptyMessage(1);
		}

	}

	// Advances the clock by one minute and refreshes the countdown to the next tasting
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				// The first tick runs at once, so the first countdown shown is already one minute
				// past the server time.
				cal.add(GregorianCalendar.MINUTE, 1);
				Date newDate = cal.getTime();

				SimpleDateFormat date = new SimpleDateFormat(dateFormate);

				Log.d("NextTuesday", nextTestDate + " "
						+ UncorkedApp.tastingTime);
				// The joined text must match dateFormate, so tastingTime is expected in HH:mm
				// form.
				Date nxtTuesday = date.parse(nextTestDate + " "
						+ UncorkedApp.tastingTime);

				long diffInMillisec = nxtTuesday.getTime() - newDate.getTime();
				// Whole minutes: milliseconds go to seconds, then divide by 60. For example, 90,061,000
				// ms gives 90061 s, then 1501 min, which splits into 1 day, 1 hour and 1 minute.
				long diffInMinutes = TimeUnit.MILLISECONDS
						.toSeconds(diffInMillisec) / 60;

				// With a negative difference, division and % both round toward zero, so every part
				// comes out zero or negative; for example 2 hours after the tasting start gives 0
				// days, -2 hours and 0 minutes.
				long minutes = diffInMinutes % 60;
				diffInMinutes = diffInMinutes / 60;
				long hours = diffInMinutes % 24;
				diffInMinutes = diffInMinutes / 24;
				long days = diffInMinutes;

				Log.e("TimeDifference", "diffInSec: " + diffInMinutes + " Minutes: "
						+ minutes + " Hours: " + hours + " Day" + days);

				txtDay.setText(String.valueOf(days));
				txtHour.setText(String.valueOf(hours));
				txtMinutes.setText(String.valueOf(minutes));

				// Tasting day: switch to the today view; otherwise reload once when leaving it
				if (!((days == 0) && (hours >= -7) && (minutes <= 0))) {
					// Leaving the today view reruns onResume, which fetches the time and lists
					// again and restarts this timer through dateDiffernce.
					if (ifTodaytuesdayView) {
						onResume();
						ifTodaytuesdayView = false;
					}
					todayTuesdayView.setVisibility(View.INVISIBLE);
					tastingTuesdayView.setVisibility(View.VISIBLE);
				} else {
					// Reached when days is 0, hours is at least -7 and minutes is not above 0,
					// such as the 0, -2, 0 split two hours after the start.
					ifTodaytuesdayView = true;
					todayTuesdayView.setVisibility(View.VISIBLE);
					tastingTuesdayView.setVisibility(View.INVISIBLE);

				}
			} catch (ParseException e) {
				Log.e(tag, "mHandler Error:" + e, e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown task and its Timer thread so it no longer posts to mHandler after
		// the activity is destroyed.
		if (myTask != null) {
			myTask.cancel();
			timer.cancel();
		}
	}

}
