/*
 * Shows and edits the user's tasting record for one wine, chosen by index into
 * UncorkedApp.wineDetail. onCreate fills the stars, the sweetness and acidity bars and the note
 * from the matching entry in the shared UncorkedApp.arrUserWine list. Star clicks and bar moves
 * update the rate fields and make the submit button visible, and backButtonClick reads that
 * visibility as the sign of unsaved changes. Saving, marking as tried and deleting each post a
 * parameter map through ETechAsyncTask with a tag. onTaskComplete uses that tag to choose how to
 * read the reply, rebuild arrUserWine and decide whether to close the screen.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.JSONFormator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyNotesActivity extends Activity implements AsyncTaskCompleteListener<String> {

	String userNotes, notes;
	/**
	 * overallrate holds 0 to 5 stars, and sweetRate and acidRate hold the last progress of their
	 * seek bars. All three are sent as decimal strings when saving.
	 */
	int overallrate, sweetRate, acidRate;
	int index;
	String tag = "MyNotesActivity";
	private TextView wineName, wineType,txtwineaddedDateDiff; 
	ImageView wineimage;
	EditText myNotes;
	private SeekBar sweetnessSeekBar, aciditySeekBar;
	private Button star1, star2, star3, star4, star5, trywine;
	private Button submitData = null;
	private String wineId;
	/**
	 * This is only compared with "Tried", so any other value, including this default, leaves the
	 * tried button clickable.
	 */
	private String wineTried = "a";
	/**
	 * A saved entry for this wine replaces this default, and the day counter is measured from
	 * whichever value remains.
	 */
	private String addedDate = UncorkedApp.getCurrentDate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynotes);

		wineimage = (ImageView) findViewById(R.id.mynoteswine);
		wineName = (TextView) findViewById(R.id.mynoteswinename);
		sweetnessSeekBar = (SeekBar) findViewById(R.id.sweetsekBar);
		aciditySeekBar = (SeekBar) findViewById(R.id.acidseekBar);
		wineType = (TextView) findViewById(R.id.mynoteswinetype);
		submitData = (Button) findViewById(R.id.submitData);
		myNotes = (EditText) findViewById(R.id.editMyNote);
		star1 = (Button) findViewById(R.id.star1);
		star2 = (Button) findViewById(R.id.star2);
		star3 = (Button) findViewById(R.id.star3);
		star4 = (Button) findViewById(R.id.star4);
		star5 = (Button) findViewById(R.id.star5);
		trywine = (Button) findViewById(R.id.btntrywine);
		txtwineaddedDateDiff = (TextView)findViewById(R.id.wineaddedDate);
		// A missing extra falls back to index 0, so the first wine in wineDetail is shown.
		index = getIntent().getIntExtra("SelWineIndex", 0);

		String imgUrl = Constant.imagePath + UncorkedApp.wineDetail[index].getWine_label();
		wineId = UncorkedApp.wineDetail[index].getWine_id();

		// Load the user's saved rating and notes for this wine, if any
		for (int i = 0; i < UncorkedApp.arrUserWine.size(); i++) {
			HashMap list = (HashMap) UncorkedApp.arrUserWine.get(i);
			String wineid = list.get("wine_id").toString();
			if (wineid.equalsIgnoreCase(wineId)) {
				wineTried = list.get("user_wine_tast_status").toString();
				// The saved rates are parsed with Integer.parseInt, and a non-numeric value throws
				// here because nothing catches it.
				overallrate = Integer.parseInt(list.get("user_wine_overall_rate").toString());
				sweetRate = Integer.parseInt(list.get("user_wine_sweetness_rate").toString());
				acidRate = Integer.parseInt(list.get("user_wine_acidity_rate").toString());
				userNotes = list.get("user_wine_note").toString();
				addedDate = list.get("user_wine_added_date").toString();
				break;
			}
		}
		txtwineaddedDateDiff.setText(wineDateDifference(addedDate)+"d");
		setStarRate(overallrate);
		// Both bars get their saved values before any listener is attached, so loading does not
		// trigger onProgressChanged and the submit button stays as the layout left it.
		sweetnessSeekBar.setProgress(sweetRate);
		aciditySeekBar.setProgress(acidRate);
		myNotes.setText(userNotes);

		if (wineTried.equals("Tried")) {
			trywine.setBackgroundResource(R.drawable.checkboxchecked);
			trywine.setClickable(false);
		}

		UncorkedApp.imageLoader.displayImage(imgUrl, wineimage, UncorkedApp.options, null);

		wineName.setText(UncorkedApp.wineDetail[index].getWine_name());

		wineType.setText(UncorkedApp.wineDetail[index].getWine_varietal());

		sweetnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Any change, whether from the user or from code, records the value and marks the
				// screen as changed by showing the submit button.
				sweetRate = progress;

				submitData.setVisibility(View.VISIBLE);
			}
		});
		aciditySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This mirrors the sweetness listener: it stores the progress and reveals the
				// submit button.
				acidRate = progress;
				submitData.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	public void appLogoClick(View v) {
		// Opens WebActivity with a fixed address in the "URL" extra and 0 in the "value" extra.
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("URL", "http://www.vineyard-notes.example");
		intent.putExtra("value", 0);
		startActivity(intent);
	}

	/** Shows 5 rate stars: the given rate in greenstar, the rest in graystar */
	public void setStarRate(int rate) {

		// Any rate outside 0 to 5 matches no branch and leaves the stars as they were.
		if (rate == 0) {
			star1.setBackgroundResource(R.drawable.graystar);
			star2.setBackgroundResource(R.drawable.graystar);
			star3.setBackgroundResource(R.drawable.graystar);
			star4.setBackgroundResource(R.drawable.graystar);
			star5.setBackgroundResource(R.drawable.graystar);

		} else if (rate == 1) {
			star1.setBackgroundResource(R.drawable.greenstar);
			star2.setBackgroundResource(R.drawable.graystar);
			star3.setBackgroundResource(R.drawable.graystar);
			star4.setBackgroundResource(R.drawable.graystar);
			star5.setBackgroundResource(R.drawable.graystar);
		}

		else if (rate == 2) {
			star1.setBackgroundResource(R.drawable.greenstar);
			star2.setBackgroundResource(R.drawable.greenstar);
			star3.setBackgroundResource(R.drawable.graystar);
			star4.setBackgroundResource(R.drawable.graystar);
			star5.setBackgroundResource(R.drawable.graystar);
		}

		else if (rate == 3) {
			star1.setBackgroundResource(R.drawable.greenstar);
			star2.setBackgroundResource(R.drawable.greenstar);
			star3.setBackgroundResource(R.drawable.greenstar);
			star4.setBackgroundResource(R.drawable.graystar);
			star5.setBackgroundResource(R.drawable.graystar);
		}

		else if (rate == 4) {
			star1.setBackgroundResource(R.drawable.greenstar);
			star2.setBackgroundResource(R.drawable.greenstar);
			star3.setBackgroundResource(R.drawable.greenstar);
			star4.setBackgroundResource(R.drawable.greenstar);
			star5.setBackgroundResource(R.drawable.graystar);
		}

		else if (rate == 5) {
			star1.setBackgroundResource(R.drawable.greenstar);
			star2.setBackgroundResource(R.drawable.greenstar);
			star3.setBackgroundResource(R.drawable.greenstar);
			star4.setBackgroundResource(R.drawable.greenstar);
			star5.setBackgroundResource(R.drawable.greenstar);
		}
	}

	/**
	 * A single click handler serves all five stars and picks the rate from the view id. A click on
	 * star3, for example, sets overallrate to 3 and turns stars 1 to 3 green. The submit button is
	 * shown before the switch, so even an unmatched id marks the screen as changed.
	 */
	public void StarRate(View V) {

		submitData.setVisibility(View.VISIBLE);

		int id = V.getId();
		switch (id) {
		case R.id.star1:

			overallrate = 1;
			setStarRate(overallrate);

			break;

		case R.id.star2:

			overallrate = 2;
			setStarRate(overallrate);
			break;

		case R.id.star3:

			overallrate = 3;
			setStarRate(overallrate);
			break;

		case R.id.star4:
			overallrate = 4;
			setStarRate(overallrate);
			break;

		case R.id.star5:

			overallrate = 5;
			setStarRate(overallrate);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the current rates and note with op userWineRateNote. The "Rate&Note" tag makes
	 * onTaskComplete close the screen only when res_code is "2". The note is URL-encoded as UTF-8
	 * before it is put into the map, and the wine id is read again from wineDetail rather than
	 * from the wineId field.
	 */
	public void SubmitData(View V) {
		HashMap<String, Object> paramValues = new HashMap<String, Object>();

		try {
			paramValues.put("c", "userWine");
			paramValues.put("op", "userWineRateNote");
			paramValues.put("wine_id", UncorkedApp.wineDetail[index].getWine_id());
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("overall_rate", Integer.toString(overallrate));
			paramValues.put("sweet_rate", Integer.toString(sweetRate));
			paramValues.put("acidity_rate", Integer.toString(acidRate));
			paramValues.put("note", URLEncoder.encode(myNotes.getText().toString(), "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d(tag, "SubmitData " + UncorkedApp.wineDetail[index].getWine_name());

		// The parent activity is passed as the context, while this activity receives the callback.
		ETechAsyncTask task = new ETechAsyncTask(this.getParent(), this, "Rate&Note", paramValues);
		task.execute(Constant.hostName);

	}

	public void backButtonClick(View V) {

		// The submit button being shown is the only test for unsaved edits.
		if (submitData.isShown()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
			builder.setTitle("Vineyard Notes").setMessage("Values have been changed.Do you want to save it?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							HashMap<String, Object> paramValues = new HashMap<String, Object>();

							try {
								paramValues.put("c", "userWine");
								paramValues.put("op", "userWineRateNote");
								paramValues.put("wine_id", UncorkedApp.wineDetail[index].getWine_id());
								paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
								paramValues.put("overall_rate", Integer.toString(overallrate));
								paramValues.put("sweet_rate", Integer.toString(sweetRate));
								paramValues.put("acidity_rate", Integer.toString(acidRate));
								paramValues.put("note", URLEncoder.encode(myNotes.getText().toString(), "UTF-8"));

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							Log.d(tag, UncorkedApp.wineDetail[index].getWine_name() + "");

							ETechAsyncTask task = new ETechAsyncTask(getParent(), MyNotesActivity.this, "Rate&Note",
									paramValues);
							task.execute(Constant.hostName);

						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {

					finish();
				}
			});

			final AlertDialog alert = builder.create();
			alert.show();
		} else {
			finish();
		}
	}

	/**
	 * Any other status code is ignored. webserviceCb is the tag passed to ETechAsyncTask and chooses the branch.
	 */
	@Override
	public void onTaskComplete(int statusCode, String result, String webserviceCb) {
		// CANCELED and ERROR both show result as the alert text, and the screen stays open.
		if (statusCode == ETechAsyncTask.CANCELED) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", CANCELED");
			CustomAlertDialogue.showAlert(MyNotesActivity.this, "Vineyard Notes", result, Constant.BTN_TTL_OK,
					null, null, null, null);
		} else if (statusCode == ETechAsyncTask.ERROR) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", ERROR");
			CustomAlertDialogue.showAlert(MyNotesActivity.this, "Vineyard Notes", result, Constant.BTN_TTL_OK,
					null, null, null, null);
		} else if (statusCode == ETechAsyncTask.COMPLETED) {

			try {
				// Creating JSON object from JSON string
				JSONObject jObj = new JSONObject(result);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				resultMap = JSONFormator.convertToMap(jObj, resultMap);
				String resCode = resultMap.get("res_code").toString();
				String resMsg = resultMap.get("res_msg").toString();
				Log.d(tag, "ResponeMyNote" + result);
				if (webserviceCb.equals("Rate&Note")) {
					// A save succeeds on code "2", while the other two tags treat "0" as success.
					if (resCode.equalsIgnoreCase("2")) {
						resultMap = JSONFormator.convertToMap(jObj, resultMap);
						Log.d(tag, "resultMap: " + resultMap.toString());

						HashMap<String, Object> wineList = (HashMap) resultMap.get("res_object");
						Log.d(tag, "===---wineList: " + wineList.toString());
						Log.d(tag, "===---wineList.keySet: " + wineList.keySet().toString());
						ArrayList<Object> arrKeys = new ArrayList<Object>(wineList.keySet());

						// The shared list is emptied and refilled with one map per key of
						// res_object. HashMap key order is not defined, so the entries keep no
						// particular order.
						UncorkedApp.arrUserWine.clear();
						for (int i = 0; i < arrKeys.size(); i++) {

							String key = arrKeys.get(i).toString();

							UncorkedApp.arrUserWine.add((HashMap<String, String>) wineList.get(key));

							String tastStatus = ((HashMap) UncorkedApp.arrUserWine.get(i)).get("user_wine_tast_status").toString();

						}
						// Because finish comes after the list has been rebuilt, the screen that
						// opens next can read the updated arrUserWine.
						finish();
						Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.size());
						Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.toString());

					} else {
						CustomAlertDialogue.showAlert(this.getParent(), "Vineyard Notes", resMsg,
								Constant.BTN_TTL_OK, null, null, null, null);

					}

				} else if (webserviceCb.equals("WineTried")) {

					try {
						// The list is refreshed only on code "0", yet the button is checked and
						// disabled for any code, as long as nothing threw first.
						if (resCode.equalsIgnoreCase("0")) {
							resultMap = JSONFormator.convertToMap(jObj, resultMap);
							Log.d(tag, "resultMap: " + resultMap.toString());

							HashMap<String, Object> wineList = (HashMap) resultMap.get("res_object");
							Log.d(tag, "===---wineList: " + wineList.toString());
							Log.d(tag, "===---wineList.keySet: " + wineList.keySet().toString());
							ArrayList<Object> arrKeys = new ArrayList<Object>(wineList.keySet());

							UncorkedApp.arrUserWine.clear();
							for (int i = 0; i < arrKeys.size(); i++) {

								String key = arrKeys.get(i).toString();

								UncorkedApp.arrUserWine.add((HashMap<String, String>) wineList.get(key));

								String tastStatus = ((HashMap) UncorkedApp.arrUserWine.get(i)).get("user_wine_tast_status").toString();

							}

							Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.size());
							Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.toString());

						}
						trywine.setBackgroundResource(R.drawable.checkboxchecked);
						trywine.setClickable(false);

					} catch (Exception e) {
						Log.e(tag, "Exception: " + e, e);
					}
				}

				else {

					// The last branch handles every other tag, which in this class is
					// "deleteUserWine" from AlertDalogDeleteYES. Here the wine maps sit one level
					// deeper, under res_object.userWines.
					try {
						if (resCode.equalsIgnoreCase("0")) {
							resultMap = JSONFormator.convertToMap(jObj, resultMap);
							Log.d(tag, "resultMap: " + resultMap.toString());

							HashMap<String, Object> userWinesMap = (HashMap) resultMap.get("res_object");

							HashMap<String, Object> wineList = (HashMap) userWinesMap.get("userWines");
							Log.d(tag, "===---wineList: " + wineList.toString());
							Log.d(tag, "===---wineList.keySet: " + wineList.keySet().toString());
							ArrayList<Object> arrKeys = new ArrayList<Object>(wineList.keySet());

							UncorkedApp.arrUserWine.clear();
							for (int i = 0; i < arrKeys.size(); i++) {

								String key = arrKeys.get(i).toString();

								UncorkedApp.arrUserWine.add((HashMap<String, String>) wineList.get(key));

								String tastStatus = ((HashMap) UncorkedApp.arrUserWine.get(i)).get("user_wine_tast_status").toString();

							}

							Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.size());
							Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.toString());

						}
					} catch (Exception e) {
						Log.e(tag, "Exception: " + e, e);
					}

					// A refused delete keeps the screen open and tells why.
					if (resCode.equalsIgnoreCase("0")) {
						finish();
					} else {
						CustomAlertDialogue.showAlert(this.getParent(), "Vineyard Notes", resMsg,
								Constant.BTN_TTL_OK, null, null, null, null);
					}

				}

			} catch (Exception e) {
				// Malformed JSON or a missing key ends up here: it is logged, and the screen stays
				// open with no alert.
				Log.e(tag, "Exception: " + e, e);
			}
		}
	}

	/**
	 * Posts op userWineInsert with tasting_status "Tried" and taste_flag "NO" for this wine. The
	 * "WineTried" tag lets onTaskComplete check and lock the button.
	 */
	public void wineTried(View v) {

		HashMap<String, Object> paramValues = new HashMap<String, Object>();

		paramValues.put("c", "userWine");
		paramValues.put("op", "userWineInsert");
		paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
		paramValues.put("tasting_status", "Tried");
		paramValues.put("taste_flag", "NO");
		paramValues.put("wine_id", wineId);

		ETechAsyncTask task = new ETechAsyncTask(this.getParent(), this, "WineTried", paramValues);
		task.execute(Constant.hostName);

	}

	/**
	 * Declining the delete still closes the screen, and the diary entry is left as it is.
	 */
	private DialogInterface.OnClickListener AlertDalogDeleteNO = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	/**
	 * Sends op deleteUserWine for this user and wine. The reply goes to the final else branch of
	 * onTaskComplete, which closes the screen only on code "0".
	 */
	private DialogInterface.OnClickListener AlertDalogDeleteYES = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			HashMap<String, Object> paramValues = new HashMap<String, Object>();
			paramValues.put("c", "userWine");
			paramValues.put("op", "deleteUserWine");
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("wine_id", UncorkedApp.wineDetail[index].getWine_id());

			ETechAsyncTask task = new ETechAsyncTask(getParent(), MyNotesActivity.this, "deleteUserWine", paramValues);
			task.execute(Constant.hostName);
		}
	};

	public void mynoteWineDelete(View v) {

		// NO is passed before YES, and the two listeners follow in that same order.
		CustomAlertDialogue.showAlert(this.getParent(), "Vineyard Notes",
				"Are you sure you wamt to delete this wine from the diary?", "NO", "YES", null, AlertDalogDeleteNO,
				AlertDalogDeleteYES);
	}
	
	/**
	 * Returns the whole days between addedDate and UncorkedApp.currentDate as text. A gap of 3
	 * days 5 hours is 277,200,000 ms, which becomes 277,200 s, then 77 h, then 3 days. Integer
	 * division drops the remainder, so anything under 24 h gives "0".
	 */
	private String wineDateDifference(String addedDate) {

		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentDate;
		long days = 0;
		try {
			// UncorkedApp.currentDate carries no seconds, so ":00" is appended to fit the
			// "yyyy-MM-dd HH:mm:ss" pattern that addedDate already has.
			currentDate = date.parse(UncorkedApp.currentDate + ":00");
			Date wineAddedDate = date.parse(addedDate);
			// A future addedDate gives a negative difference, and truncation toward zero turns
			// gaps under a day into 0.
			long diffInMillisec = currentDate.getTime() - wineAddedDate.getTime();
			Log.d("TimeDifference", "diffInMillisec: " + diffInMillisec);
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

			long diffInHrs = diffInSec / 60 / 60;
			days = diffInHrs / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// days keeps its initial 0 when either date fails to parse, so a bad date shows as "0d".
		return String.valueOf(days);
	}

}
