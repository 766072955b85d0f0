/*
 * Shows the signed-in user's saved wines as a diary with two views: all saved wines, and the ones
 * with a story enabled. Both are built by joining UncorkedApp.arrUserWine with the catalogue in
 * UncorkedApp.wineDetail. onResume clears and rebuilds both lists through setListAdapter, and
 * wineSort switches between name order and added-date order, with isName keeping the choice across
 * rebuilds. A delete tap stores the chosen index and asks for confirmation; YES sends a
 * deleteUserWine request whose reply reaches onTaskComplete, which refreshes arrUserWine and
 * rebuilds the lists. Row taps open note or story screens through the parent TabGroupActivity.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.WineDiaryListAdapter;
import com.cynevex.uncorked.adapter.WineStoryAdapter;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.JSONFormator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

public class WineDiary extends Activity implements  AsyncTaskCompleteListener<String> {
	
	/**
	 * Log tag used by onTaskComplete.
	 */
	String tag = "WineDiaryActivity";

	ListView myWineList;
	LinearLayout diaryList;
	private WineDiaryListAdapter adapter = null;
	private WineStoryAdapter storyadapter = null;
	LinearLayout dairypopup;
	Header header;
	Button mystory;
	Button mywine;
	/**
	 * Rows for the My Wines view; the same map objects may also sit in arruserWineStoryList, so a
	 * put on one shows in both.
	 */
	ArrayList<HashMap<String, Object>> arruserWineList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> arruserWineStoryList = new ArrayList<HashMap<String, Object>>();
	/**
	 * True while name order is applied; wineSort flips it before sorting, so after each call it
	 * names the order actually on screen.
	 */
	boolean isName = true;
	/**
	 * Catalogue index of the wine picked for deletion; DeleteNote sets it and AlertDalogDeleteYES
	 * reads it later, so the confirmation must follow a DeleteNote tap.
	 */
	int index;
	String wineId;
	String wineStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary);
		myWineList = (ListView) findViewById(R.id.winediarylist);
		dairypopup = (LinearLayout)findViewById(R.id.diarydialog);
		header = (Header) findViewById(R.id.winediaryHeader);
		mywine = (Button) findViewById(R.id.btnwinediarymywine);
		mystory = (Button) findViewById(R.id.btnwinediarystory);
		
		header.init(this,null,"WINE","DIARY");
		// HomeActivity.diaryDialogflag is static, and diarydialogclick clears it, so once the
		// popup is dismissed it stays hidden on later creations of this screen.
		if(HomeActivity.diaryDialogflag)
		{
			dairypopup.setVisibility(View.VISIBLE);
		}
		// Both adapters get the parent activity as context because this screen runs inside a
		// TabGroupActivity; the My Wines adapter is attached first and the story adapter only
		// after MyStories swaps it in.
		adapter = new WineDiaryListAdapter(getParent(), RateNote,DeleteNote,
				arruserWineList);
		myWineList.setAdapter(adapter);
		storyadapter= new WineStoryAdapter(getParent(), arruserWineStoryList);
		
	}

	/**
	 * Opens the note screen for a row: the view's tag is parsed as an index into
	 * UncorkedApp.wineDetail and sent as the int extra "SelWineIndex".
	 */
	private View.OnClickListener RateNote = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(v.getTag().toString());

			Log.d("", "Wine_name: " + UncorkedApp.wineDetail[index].getWine_name());

			TabGroupActivity tabparent = ((TabGroupActivity) WineDiary.this.getParent());
			Intent intent = new Intent(WineDiary.this, MyNotesActivity.class);
			intent.putExtra("SelWineIndex", index);
			tabparent.startChildActivity("MyNotesActivity", intent);
		}
	};
	
	private View.OnClickListener DeleteNote = new View.OnClickListener() {
		
		

		@Override
		public void onClick(View v) {
			// Kept in fields rather than locals because the YES listener runs later and reads
			// index from here.
			index = Integer.parseInt(v.getTag().toString());
			wineId = UncorkedApp.wineDetail[index].getWine_id();
			
			// The NO listener does nothing, so only YES leads to a request.
			CustomAlertDialogue.showAlert(WineDiary.this.getParent(), "Cellar Notes", "Are you sure you want to delete this wine from the diary?",
					"YES", "NO", null, AlertDalogDeleteYES, AlertDalogDeleteNO);
						
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// setListAdapter only appends, so without these clears each resume would duplicate every
		// row; rebuilding here also picks up changes made elsewhere to UncorkedApp.arrUserWine.
		arruserWineList.clear();
		arruserWineStoryList.clear();
		setListAdapter();
		
	}

	/**
	 * Joins each saved entry with every catalogue wine whose id matches ignoring case, so a saved
	 * id with no match adds no row. When arrUserWine is null nothing is rebuilt and neither
	 * adapter is notified.
	 */
	public void setListAdapter() {
		String btnTitle ="";
		if (UncorkedApp.arrUserWine != null) {
			for (int i = 0; i < UncorkedApp.arrUserWine.size(); i++) {
				HashMap<String, Object> list = (HashMap<String, Object>) UncorkedApp.arrUserWine.get(i);
				String wineId = list.get("wine_id").toString();
				String rating = list.get("user_wine_overall_rate").toString();
				String sweetrating= list.get("user_wine_sweetness_rate").toString();
				String acidrating= list.get("user_wine_acidity_rate").toString();
				String note = list.get("user_wine_note").toString();
		
				
				// Example: overall "0", sweetness "0", acidity "0" and note "" give "Rate & Note";
				// any other rating text or any note text gives "My Notes". Ratings are compared as
				// strings, so "0.0" counts as rated.
				if(rating.equalsIgnoreCase("0") && sweetrating.equalsIgnoreCase("0") && acidrating.equalsIgnoreCase("0") && note.equalsIgnoreCase(""))
				{
					btnTitle = "Rate & Note";
				}
				else
				{
					btnTitle = "My Notes";
				}
				
				
				String addedDate = list.get("user_wine_added_date").toString();
				String userwinestory= list.get("user_wine_story_enabled").toString();
				String winetrystatus= list.get("user_wine_tast_status").toString();
				Log.d("WineStatus", ""+winetrystatus);
				// The scan covers the whole catalogue instead of stopping at the first match, so
				// each matching entry adds its own row.
				for (int j = 0; j < UncorkedApp.wineDetail.length; j++) {
					if (UncorkedApp.wineDetail[j].getWine_id().equalsIgnoreCase(
							wineId)) {
						HashMap<String, Object> temp = new HashMap<String, Object>();
						temp.put("winename", UncorkedApp.wineDetail[j]
								.getWine_name());
						temp.put("wineaddeddate",addedDate);
						temp.put("winestate", UncorkedApp.wineDetail[j]
								.getWine_appelation());
						temp.put("winetype", UncorkedApp.wineDetail[j]
								.getWine_varietal());
						temp.put("wineimage", UncorkedApp.wineDetail[j]
								.getWine_label());
						// The catalogue position travels with the row so the story click can
						// reopen this wine in WineStoryActivity.
						temp.put("wineIndex", j);
						temp.put("rating", rating);
						temp.put("winetaststatus", winetrystatus);
						temp.put("btntitle",btnTitle);

						arruserWineList.add(temp);
						// This map was already added to arruserWineList, so putting "story"
						// here also sets it on the main-list row. Both lists share these map
						// objects.
						if(userwinestory.equalsIgnoreCase("Yes"))
						{
							temp.put("story", UncorkedApp.wineDetail[j]
									.getWine_story());
							arruserWineStoryList.add(temp);
						}
						

					}
				}

			}
			
			// Rows start in case-insensitive name order, then take date order again if isName
			// says it was chosen.
			Collections.sort(arruserWineList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							return obj1.get("winename").toString().compareToIgnoreCase(
									obj2.get("winename").toString());
						}
					});
			adapter.notifyDataSetChanged();
			
			Collections.sort(arruserWineStoryList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							return obj1.get("winename").toString().compareToIgnoreCase(
									obj2.get("winename").toString());
						}
					});
			storyadapter.notifyDataSetChanged();
			// Trace: if date order was chosen, isName is false; setting it to true and calling
			// wineSort flips it back to false, which sorts both lists by date and restores the
			// right-hand switch image.
			if (!isName) {
				isName = true;
				wineSort(null);
			}

		}
		

	}
	

	/**
	 * Called from the layout's switch button and from setListAdapter with null; v is not read.
	 * Each call toggles the order, sorts both lists and updates the switch background.
	 */
	public void wineSort(View v) {
		isName = !isName;
		if (isName) {
			((Button) findViewById(R.id.btnNameOrDate))
					.setBackgroundResource(R.drawable.switch_left);
			Collections.sort(arruserWineList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							return obj1.get("winename").toString()
									.compareToIgnoreCase(
											obj2.get("winename").toString());
						}
					});
			Collections.sort(arruserWineStoryList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							return obj1.get("winename").toString()
									.compareToIgnoreCase(
											obj2.get("winename").toString());
						}
					});
		} else {
			((Button) findViewById(R.id.btnNameOrDate))
					.setBackgroundResource(R.drawable.switch_right);
			Collections.sort(arruserWineList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							// Added dates are compared as text, not parsed, so the result is
							// chronological only when the stored format sorts that way as text,
							// such as year-first, zero-padded values.
							return obj1.get("wineaddeddate").toString()
									.compareToIgnoreCase(
											obj2.get("wineaddeddate")
													.toString());
						}
					});
			Collections.sort(arruserWineStoryList,
					new Comparator<HashMap<String, Object>>() {
						@Override
						public int compare(HashMap<String, Object> obj1,
								HashMap<String, Object> obj2) {
							return obj1.get("wineaddeddate").toString()
									.compareToIgnoreCase(
											obj2.get("wineaddeddate")
													.toString());
						}
					});
		}
		// Both adapters are notified even though only one is attached, so switching views later
		// shows the current order.
		adapter.notifyDataSetChanged();
		storyadapter.notifyDataSetChanged();
	}

	/**
	 * A cancelled or failed request shows the result text as an alert, and a completed one parses
	 * the JSON reply. Only a res_code of "0" replaces UncorkedApp.arrUserWine, but both lists are rebuilt either way from
	 * whatever that list then holds. Any parse or cast error is only logged.
	 */
	@Override
	public void onTaskComplete(int statuscode, String result, String webserviceCb) {

		// A cancelled task returns here, so the lists are left as they were.
		if (statuscode == ETechAsyncTask.CANCELED) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", CANCELED");
			CustomAlertDialogue.showAlert(getParent(), "Cellar Notes", result, Constant.BTN_TTL_OK, null, null, null, null);
			return;
		}
		
		// An error shows the result text and, unlike a completed reply, leaves the lists
		// unchanged.
		if (statuscode == ETechAsyncTask.ERROR) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", ERROR");
			CustomAlertDialogue.showAlert(getParent(), "Cellar Notes", result, Constant.BTN_TTL_OK, null, null, null, null);

		} else if (statuscode == ETechAsyncTask.COMPLETED) {

			// Parse response here
			try {
				JSONObject jObj = new JSONObject(result);
				HashMap<String, Object> resultMap = new HashMap<String, Object>();
				resultMap = JSONFormator.convertToMap(jObj, resultMap);
				// A reply without res_code or res_msg throws here; the catch only logs it, so the
				// lists keep their old rows.
				String resCode = resultMap.get("res_code").toString();
				String resMsg = resultMap.get("res_msg").toString();
				
				if (resCode.equalsIgnoreCase("0")) {
					resultMap = JSONFormator.convertToMap(jObj, resultMap);
					Log.d(tag, "resultMap: " + resultMap.toString());
					// Expected shape: res_object holds a userWines object whose values are the
					// saved-wine maps; only the values are kept, and the keys are dropped.
					HashMap<String, Object> resObjct = (HashMap<String, Object>) resultMap.get("res_object");
					HashMap<String, Object> wineList = (HashMap<String, Object>) resObjct.get("userWines");
					Log.d(tag, "===---wineList: " + wineList.toString());
					Log.d(tag, "===---wineList.keySet: " + wineList.keySet().toString());
										
					
					// Key order follows HashMap iteration, which has no fixed order, but
					// setListAdapter sorts afterwards, so this order never reaches the screen.
					ArrayList<Object> arrKeys = new ArrayList<Object>(wineList.keySet());
					
					// The shared list is emptied and refilled in place rather than replaced by a
					// new list.
					UncorkedApp.arrUserWine.clear();
										
					for (int i = 0; i < arrKeys.size(); i++) {
						String key = arrKeys.get(i).toString(); 
												
						UncorkedApp.arrUserWine.add((HashMap<String, Object>) wineList.get(key));
												
						((HashMap<String, Object>) UncorkedApp.arrUserWine.get(i)).get("user_wine_tast_status").toString();
					}
					Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.size());
					Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.toString());
				
				} else {
					CustomAlertDialogue.showAlert(getParent(), "Cellar Notes", resMsg, Constant.BTN_TTL_OK, null, null, null, null);

				}
				arruserWineList.clear();
				arruserWineStoryList.clear();
				setListAdapter();
				

			} catch (Exception e) {
				Log.e(tag, "Exception: " + e, e);
			}

			
		}
	
	}
	public void diarydialogclick(View V)
	{
		dairypopup.setVisibility(View.GONE);
		HomeActivity.diaryDialogflag = false;
	}
	
	/**
	 * Attaches the story adapter and gives its rows a click that opens WineStoryActivity; MyWines
	 * removes this listener again.
	 */
	public void MyStories(View V)
	{
		mystory.setBackgroundResource(R.drawable.calnderdategreen);
		mywine.setBackgroundResource(R.drawable.calnderdategray);
		myWineList.setAdapter(storyadapter);
		mystory.setTextColor(Color.WHITE);
		mywine.setTextColor(Color.GRAY);
		myWineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes arruserWineStoryList because that list backs the story
				// adapter. wineIndex is sent as a String because WineStoryActivity reads it with
				// getStringExtra and parses it.
				String wineIndex = arruserWineStoryList.get(position).get("wineIndex").toString();
				TabGroupActivity tabparent = (TabGroupActivity) WineDiary.this
						.getParent();
				Intent intent = new Intent(WineDiary.this,
						WineStoryActivity.class);
				intent.putExtra("wineIndex", wineIndex);
				tabparent.startChildActivity("WineStoryActivity", intent);
			}
		});
	}
	
	public void MyWines(View V)
	{
		mywine.setBackgroundResource(R.drawable.calnderdategreen);
		mystory.setBackgroundResource(R.drawable.calnderdategray);
		mywine.setTextColor(Color.WHITE);
		mystory.setTextColor(Color.GRAY);
		// Restores the main adapter, which is the same instance created in onCreate, so no rebuild
		// is needed.
		myWineList.setAdapter(adapter);
		// My Wines rows open nothing; the story click listener must not stay on them.
		myWineList.setOnItemClickListener(null);
	}
	
	private DialogInterface.OnClickListener AlertDalogDeleteNO = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface alert, int arg1) {
			
		}
	};
	
	
	/**
	 * Sends deleteUserWine for the wine at index together with the logged-in user id; the
	 * ETechAsyncTask has this activity as its listener, so the reply reaches onTaskComplete under
	 * the callback name "deleteUserWine".
	 */
	private DialogInterface.OnClickListener AlertDalogDeleteYES = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface alert, int arg1) {
						
			HashMap<String, Object> paramValues = new HashMap<String, Object>();
			paramValues.put("c", "userWine");
			paramValues.put("op", "deleteUserWine");
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("wine_id", UncorkedApp.wineDetail[index].getWine_id());
					
			ETechAsyncTask task = new ETechAsyncTask(WineDiary.this.getParent(), WineDiary.this,
					"deleteUserWine", paramValues);
			task.execute(Constant.hostName);

		
			
			
		}
	};

}
