/*
 * Runs the app's entry screen. The user picks a birth date, accepts the terms and taps the agree
 * button, and enterClick checks the terms box and an age of at least 21 before LogIn runs. LogIn
 * gathers the device id, time zone, offset, coordinates, state and country into a parameter map
 * and hands it to ETechAsyncTask, which reports back through onTaskComplete. The date picker
 * writes the selected_ fields and clears flag, which enterClick reads, while LogIn and its
 * location listeners share the location field. onTaskComplete stores the login result and moves to
 * the home or update screen, or shows the server message.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.response.LogInResponse;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.ConnectionDetector;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.JSonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LoginActivity extends Activity implements AsyncTaskCompleteListener<String>{
	
	private CheckBox checkTerms,checkRememberMe;
	private TextView txtTermLink;
	Button btnDate;
	/**
	 * Today's date, captured in onCreate; the month is zero-based, as Calendar returns it.
	 */
	int day;
	int month;
	int year;
	/**
	 * Birth date from the picker; these stay zero until a date is chosen.
	 */
	int selected_day;
	int selected_month;
	int selected_year;
	/**
	 * Stays true until a date is picked, and enterClick refuses to log in while it is true.
	 */
	boolean flag = true;
	String tag = "LoginActivity";
	/**
	 * The last fix, written by LogIn and by the listeners it registers. It is kept across calls,
	 * so a later LogIn reuses an earlier fix instead of asking for the last known one.
	 */
	Location location;
	/**
	 * Shown by LogIn and dismissed in onTaskComplete, or by LogIn itself when there is no
	 * connection.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		checkTerms = (CheckBox)findViewById(R.id.check_terms);
		btnDate = (Button)findViewById(R.id.btnbirthdate);
		txtTermLink = (TextView)findViewById(R.id.text2);
		checkRememberMe = (CheckBox)findViewById(R.id.check_remember);
		
		// capture current system date and time
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		txtTermLink.setMovementMethod(LinkMovementMethod.getInstance());
		txtTermLink.setOnClickListener(linkClickListener);	
		
		// Static flag on ETechAsyncTask, cleared here and set back to true in onTaskComplete,
		// while this screen shows its own progress dialog from LogIn.
		ETechAsyncTask.showProgressDialog = false;
	}
	
	
	/*
	 * Method for what will happen when user click on "I agree" Button. 
	 */
	public void enterClick(View v){
		
		// Both dates are built with zero-based months; until a date is picked, every selected
		// value is zero.
		Date firstdate = UncorkedApp.intToDate(year,month,day);
		Date secondDate = UncorkedApp.intToDate(selected_year,selected_month,selected_day);
		
		int difference = UncorkedApp.getDiffYears(secondDate, firstdate);
		
		if(checkTerms.isChecked()==false){
			CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", Constant.msg_term, Constant.BTN_TTL_OK,  null, null, null, null);
		} else {
			// Login needs both a difference of at least 21 and a picked date; a missing date or a
			// difference below 21 shows the date message instead.
			if(difference >=21 && flag==false){
				LogIn();
			} else {
				CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", Constant.msg_date, Constant.BTN_TTL_OK,  null, null, null, null);
			}
		}
	}
	
	
	/*
	 * Method for Log In with web service
	 */
	public void LogIn(){
		// The dialog cannot be canceled, so the screen stays blocked until onTaskComplete
		// dismisses it, or until the offline branch below does.
		progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		Boolean isConnectionPresent = new ConnectionDetector(LoginActivity.this).isConnectingToInternet();
		if(isConnectionPresent){
			TimeZone tz = TimeZone.getDefault();
			String user_current_timezone = tz.getID();
			
			/* Fetch GMT */
			String GMT = tz.getDisplayName(false, TimeZone.SHORT);
			// For a display name such as GMT+05:30, the text after the plus sign is kept and the
			// colon becomes a dot, giving 05.30. With no plus sign, indexOf gives -1, so the whole
			// name is kept, and GMT-08:00 becomes GMT-08.00.
			String finalGmt = GMT.substring(GMT.indexOf("+")+1).replace(":", ".");
			
			/* Fetch Unique Device Id */
			TelephonyManager tManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String u_id = tManager.getDeviceId();
			// A device without telephony has no device id; its Android id stands in.
			if (u_id == null) {
				u_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			
			/* Fetch Device Latitude & Longitude */
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The coordinates stay 0.0 when no provider is enabled or no fix is found, and 0.0 is
			// then geocoded and sent.
			Double latitude = 0.0;
			Double longitude = 0.0;
			// getting GPS status
	        boolean isGPSEnabled = false;
	        // getting network status
	        boolean isWifiEnabled = false; 
	        // A provider check that throws leaves its flag false, so that provider counts as
	        // disabled.
	        try {
	           //  getting GPS status
	        	isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	             // getting network status
	        	isWifiEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                
	        } catch (Exception e) {
					Log.e(tag,"Exception: "+e.getMessage());
	        }
	        // With neither provider on, only a toast is shown and the login goes on with zero
	        // coordinates.
	        if (!isGPSEnabled && !isWifiEnabled) {
	              Toast.makeText(LoginActivity.this, "No location provider is enabled", Toast.LENGTH_SHORT).show();
	         } else {
	             // if loc provider is enabled then get current location of user
				if (isWifiEnabled) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							0, 0, new LocationListener() {

								@Override
								public void onStatusChanged(String provider, int status,
										Bundle extras) {
								}

								@Override
								public void onProviderEnabled(String provider) {
								}

								@Override
								public void onProviderDisabled(String provider) {
								}

								@Override
								public void onLocationChanged(Location location) {
									// Unregisters after the first fix, so each listener delivers
									// one location into the shared field.
									locationManager.removeUpdates(this);
									LoginActivity.this.location = location;
								}
							});
				} else if (isGPSEnabled) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							0, 0, new LocationListener() {

								@Override
								public void onStatusChanged(String provider, int status,
										Bundle extras) {
								}

								@Override
								public void onProviderEnabled(String provider) {
								}

								@Override
								public void onProviderDisabled(String provider) {
								}

								@Override
								public void onLocationChanged(Location location) {
									// Same one-shot pattern as the network listener.
									locationManager.removeUpdates(this);
									LoginActivity.this.location = location;
								}
							});
				} 			
								
				// This check runs right after the listener is registered, so it sees a fix from an
				// earlier call or none; the last known location of the chosen provider fills that
				// gap.
				if (LoginActivity.this.location == null) {
					// Falls back to the last known location of the provider asked above.
					LoginActivity.this.location = locationManager.getLastKnownLocation(isWifiEnabled ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
				}															
				if (LoginActivity.this.location != null) {
					latitude = LoginActivity.this.location.getLatitude();
					longitude = LoginActivity.this.location.getLongitude();
				}
			}
			/* Fetch User's State & Country */
			Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
			String statename = "";
			String countryname = "";
			try {
				// Asks for at most one address. Any failure, such as a missing geocoding backend,
				// is logged and both names stay empty.
				List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
				if (addresses.size() > 0) {
					statename = addresses.get(0).getAdminArea();
			        countryname = addresses.get(0).getCountryName();
			        // An address may lack either name; it is then sent empty.
			        if (statename == null) statename = "";
			        if (countryname == null) countryname = "";
			        Log.d(tag, "LogIn > CIty" + statename);
			        Log.d(tag, "LogIn > Country" + countryname);
				}
		        
		    } catch (Exception e) {
		    	Log.e(tag, "Exception: "+e);
			}
					
			HashMap<String, Object> paramValues = new HashMap<String, Object>();
			// The device id, coordinates, time zone, offset, state and country are URL-encoded as
			// UTF-8 before they go into the map; c, op, os and app_version go in as they are.
			try {
				paramValues.put("c", "users"); 
				paramValues.put("op", Constant.op_insert_or_update);	
				paramValues.put("user_device_id", URLEncoder.encode(u_id,"UTF-8"));  
				paramValues.put("user_current_lat", URLEncoder.encode(Double.toString(latitude),"UTF-8"));
				paramValues.put("user_current_long", URLEncoder.encode(Double.toString(longitude),"UTF-8"));
				paramValues.put("user_current_timezone", URLEncoder.encode(user_current_timezone,"UTF-8"));
				paramValues.put("user_current_gmt", URLEncoder.encode(finalGmt,"UTF-8"));
				paramValues.put("user_state", URLEncoder.encode(statename,"UTF-8"));
				paramValues.put("user_country", URLEncoder.encode(countryname,"UTF-8"));
				paramValues.put("os", "android");
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				Log.i("pInfo.versionName",pInfo.versionName );
				paramValues.put("app_version", pInfo.versionName);
			}catch (UnsupportedEncodingException e) {
				Log.e(tag, "Exception: "+e);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 				
			// The Login tag comes back as webserviceCb in onTaskComplete, and the host name is
			// passed as the task's argument.
			ETechAsyncTask webServiceCallTask = new ETechAsyncTask(LoginActivity.this, this, "Login", paramValues);
			webServiceCallTask.execute(new String[] { Constant.hostName});
		}else{
			// When offline, the dialog shown above is dismissed before the alert appears.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			
			CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", "No Internet Connection is available.Please Check your Internet Connection.", "OK",  null, null, null, null);
		}
	}
	
	
	/*
	 * Method for what will happen when user click on "btnDate".  
	 */
	public void birthdateClick(View v){
		// Id 1 is the only id for which onCreateDialog builds a dialog.
		showDialog(1);
	}

	/*
	 *  Listener of the terms TextView, opens the terms and conditions page
	 */
	private View.OnClickListener linkClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// WebActivity gets the terms page address under URL and a value of 0.
			Intent i = new Intent(LoginActivity.this ,WebActivity.class);
			i.putExtra("URL", "http://www.restaurant.example/Content/terms-conditions");
			i.putExtra("value",0);
			startActivity(i);
		}
	};
	
    /*
     * DatePickerDialog, returned for every dialog id
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // The date picker opens on today's date, captured in onCreate.
        switch (id) {
        // Any other id skips the case, and null is returned.
        case 1:
            dialog = new DatePickerDialog(LoginActivity.this, datePickerListener, year, month, day);
        }
        return dialog;
    }
    
    private DatePickerDialog.OnDateSetListener datePickerListener = 
    		new DatePickerDialog.OnDateSetListener() {
    	public void onDateSet(DatePicker view, int selectedYear,
    			int selectedMonth, int selectedDay) {
    		selected_year = selectedYear;
    		selected_month = selectedMonth;
    		selected_day = selectedDay;
    		// Marks the date as chosen, which enterClick needs before it allows login.
    		flag = false;
    		   		
    		// The month is zero-based, so 1 is added for display: the first month, day 15 of 2000,
    		// shows as 1/15/2000.
    		btnDate.setText(selected_month+1+"/"+selected_day+"/"+selected_year);
    		
    	}
    };

    /*
     * Callback of the web service call. The result is a JSON string and
     * status tells whether the call completed, failed or was canceled.
     */
	@Override
	public void onTaskComplete(int status, String result, String webserviceCb) {
		// The dialog is dismissed before any branch, so the screen is unblocked whatever the
		// status.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		ETechAsyncTask.showProgressDialog = true;
		Log.d(tag,"onTaskComplete > webserviceCb: "+webserviceCb+", result: "+result);				
		// The canceled and error cases both show the result text as the alert message.
		if(status == ETechAsyncTask.CANCELED){
			Log.d(tag,"onTaskComplete > webserviceCb: "+webserviceCb+", CANCELED");
			CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", result, Constant.BTN_TTL_OK, null, null, null, null);	
		}else if(status == ETechAsyncTask.ERROR){
			Log.d(tag,"onTaskComplete > webserviceCb: "+webserviceCb+", ERROR");
			CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", result, Constant.BTN_TTL_OK, null, null, null, null);	
		}else if(status == ETechAsyncTask.COMPLETED){
			Log.d(tag,"onTaskComplete > webserviceCb: "+webserviceCb+", COMPLETED");
				
			try{
				// res_code and res_msg are read first. A missing key or bad JSON throws into the
				// catch below, which only logs, so the user sees no alert in that case.
				JSONObject jObject = new JSONObject(result);
				int resCode = jObject.getInt("res_code");
					String resMsg = jObject.getString("res_msg");
					Log.d(tag, "Res_code: "+resCode);
					Log.d(tag, "Name: "+resMsg);
					if(resCode==0){
						// res_object is parsed into a LogInResponse and stored in
						// UncorkedApp.loginResponse for use across the app.
						Class responseClass = Class.forName("com.cynevex.uncorked.response.LogInResponse");
						JSONObject resObj = jObject.getJSONObject("res_object");
						LogInResponse loginResObject = (LogInResponse) JSonParser.parse(responseClass, resObj);
						Log.d(tag, "loginResObject.getName: "+loginResObject.getUser_id());
						
						UncorkedApp.loginResponse = loginResObject; // saving User Object to access all over application
						
						// If "checkRememberMe" is checked then save the flag in preferences; either way move to Home Activity
						if(checkRememberMe.isChecked()){
							SharedPreferences prefer = getApplicationContext().getSharedPreferences("userLoginDetails", MODE_PRIVATE);
							SharedPreferences.Editor edit = prefer.edit();
							edit.putBoolean("RememberME", true);
							edit.commit();
						
				    	}
						Intent i = new Intent(this ,HomeActivity.class);
						startActivity(i);
						// Calling finish removes this screen, so pressing back from the home
						// screen does not return here.
						finish();
					}else if(resCode==4){
						JSONObject resObj = jObject.getJSONObject("res_object");
						String msg = resObj.getString("update_msg");
						String btntitle = resObj.getString("btn_title");
						String app_link = resObj.getString("link");
						SharedPreferences prefer = getApplicationContext().getSharedPreferences(Constant.PREF_APP_UPDATE, MODE_PRIVATE);
						SharedPreferences.Editor edit = prefer.edit();
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						edit.putString("app_version", pInfo.versionName);
						edit.putString("update_msg", msg);
						edit.putString("app_link", app_link);
						edit.putString("btn_title", btntitle);
						edit.commit();
						Intent i = new Intent(this, ApplicationUpdate.class);
						startActivity(i);
						finish();
					}else{
						// Any other code shows the server's res_msg as the alert text.
						CustomAlertDialogue.showAlert(LoginActivity.this, "Restaurant Club", resMsg, "OK",  null, null, null, null);
					}
			} catch(Exception e){
				Log.e(tag, "Exception: "+e);
			}
		}
	}
	
}
