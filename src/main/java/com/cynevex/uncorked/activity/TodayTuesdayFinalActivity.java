/*
 * Shows three wines for the current month and wine type, lets the user mark each as tasted and
 * then finish the tasting, and reports the outcome. The wine rows come from the global maps in
 * UncorkedApp. Each mark sends a userWineInsert request, and every completed reply replaces the
 * global user-wine list and raises a counter that enables the finish button. The finish button
 * records the last wine, then sends compSingleTast. When that reply has res_code 3, badges are
 * parsed and ShareBadge opens inside the parent tab group. UncorkedApp.shouldRotate is enabled
 * only after the intro dialog is dismissed and is cleared again on pause or exit.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.TodayTuesdaywineListAdapter;
import com.cynevex.uncorked.response.UserEarnedBadgeList;
import com.cynevex.uncorked.response.WineDetail;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.JSONFormator;
import com.cynevex.uncorked.util.JSonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayTuesdayFinalActivity extends Activity implements AsyncTaskCompleteListener<String>
{
	/**
	 * Starts disabled and faded, and is enabled in onTaskComplete once enough insert replies have
	 * arrived.
	 */
	Button btnImfinish;

	/**
	 * Counts completed replies tagged userWineInsert or imFinished, whether or not the server
	 * reported success.
	 */
	int imfinishClickable = 0;
	private TodayTuesdaywineListAdapter adapter = null;	
	ListView tasteWineList;
	/**
	 * Holds three entries from UncorkedApp.mapWineList; each entry is read for its wine_id and
	 * wine_tasting_type_id.
	 */
	ArrayList<HashMap<String,String>> arrSelectedWine = new ArrayList<HashMap<String,String>>();
	/**
	 * Holds the adapter rows. "index" is the row's position in UncorkedApp.wineDetail as a string,
	 * and "Enable" marks which rows can be acted on.
	 */
	ArrayList<HashMap<String, Object>> arrWineList = new ArrayList<HashMap<String, Object>>();
	String wineType;
	/**
	 * Starts as VISIBLE so the tasting dialog shows on create; TodayTuesdaydialogclick sets it to
	 * GONE.
	 */
	int monthIndex, viewVisibility = View.VISIBLE;
	/**
	 * Stays true until the dialog is dismissed, so onResume does not allow rotation while the
	 * dialog is showing.
	 */
	private boolean isDialog = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todaytuesdayfinal);
		
		tasteWineList  = (ListView)findViewById(R.id.todaytuesdayTastList);
		
		LinearLayout todayTastingDialog = (LinearLayout)findViewById(R.id.todayTastingdialog);
		todayTastingDialog.setVisibility(viewVisibility);			
		
		Intent intent = getIntent();
	    wineType = intent.getStringExtra("WineType");
	    monthIndex  = intent.getIntExtra("CurrentMotnhIndex", 0);
				
		// The inflater comes from the parent activity, which elsewhere is cast to TabGroupActivity
		// because this screen runs inside a tab group.
		LayoutInflater inflater = (LayoutInflater)getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewGroup listfooter = (ViewGroup)inflater.inflate(R.layout.tast_list_footer, tasteWineList,false);
	    // The footer is added as not selectable, so taps on it are not treated as wine rows.
	    tasteWineList.addFooterView(listfooter,null,false);
		
	    btnImfinish = (Button)findViewById(R.id.btnimfinish);
	    // An alpha of 50 out of 255 makes the disabled button look faded until it is enabled at
	    // full alpha.
	    btnImfinish.setEnabled(false);
	    btnImfinish.getBackground().setAlpha(50);
	    
		wineListItemDisplay(wineType);
		
		btnImfinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing records the last row. With three rows this is index 2, and that row's
				// "index" value selects the entry in wineDetail that supplies the wine id.
				int index = (arrWineList.size() - 1);
				int wineIndex = Integer.parseInt(arrWineList.get(index).get("index").toString());
				
				HashMap<String,Object> paramValues = new HashMap<String,Object>();
				paramValues.put("c", "userWine");
				paramValues.put("op", "userWineInsert");
				paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
				paramValues.put("added_date", UncorkedApp.getCurrentDate());
				paramValues.put("tasting_status", "tried");
				paramValues.put("taste_flag", "Yes");
				paramValues.put("wine_id", UncorkedApp.wineDetail[wineIndex].getWine_id());
				
				// The "imFinished" tag makes onTaskComplete handle this like a normal insert and
				// then chain the compSingleTast request.
				ETechAsyncTask task = new ETechAsyncTask(getParent(),TodayTuesdayFinalActivity.this,"imFinished",paramValues);			
				task.execute(Constant.hostName);
			}
		});
	}
	@Override
	protected void onPause() {	
		super.onPause();
		UncorkedApp.shouldRotate = false;
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		// Rotation comes back on resume only when the intro dialog has already been dismissed.
		if (!isDialog)
			UncorkedApp.shouldRotate = true;
	}
	
	public void appLogoClick(View v)
	{
		Intent i = new Intent(this,WebActivity.class);
		i.putExtra("URL", "http://www.winebar.example");
		i.putExtra("value", 0);
		startActivity(i);
	}
	
	/**
	 * The tag holds a position that is passed as SelWineIndex. Starting the screen as a tab-group
	 * child keeps it inside the same tab.
	 */
	private View.OnClickListener notesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			int index = Integer.parseInt(v.getTag().toString());			
			
			TabGroupActivity tabparent = (TabGroupActivity)getParent();
			Intent i = new Intent(TodayTuesdayFinalActivity.this,MyNotesActivity.class);
			i.putExtra("SelWineIndex", index);
			tabparent.startChildActivity("MyNotesActivity", i);
		}
	};
	
	private View.OnClickListener wineTastSelectionComplete = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(v.getTag().toString());
			// The tag is the row position. The wine recorded is the one in the previous row, while
			// the tapped row is enabled. For example, tag 1 records the wine from row 0 and
			// enables row 1.
			int wineIndex = Integer.parseInt(arrWineList.get(index - 1).get("index").toString());
			
			arrWineList.get(index).put("Enable", true);
			adapter.notifyDataSetChanged();
			
			HashMap<String,Object> paramValues = new HashMap<String,Object>();
			paramValues.put("c", "userWine");
			paramValues.put("op", "userWineInsert");
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("added_date", UncorkedApp.getCurrentDate());
			paramValues.put("tasting_status", "tried");
			paramValues.put("taste_flag", "Yes");
			paramValues.put("wine_id", UncorkedApp.wineDetail[wineIndex].getWine_id());
			
			ETechAsyncTask task = new ETechAsyncTask(getParent(),TodayTuesdayFinalActivity.this,"userWineInsert",paramValues);			
			task.execute(Constant.hostName);		
		}
	};
	
	
	private View.OnClickListener storyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			
			TabGroupActivity tabparent = (TabGroupActivity) getParent();
			Intent intent = new Intent(TodayTuesdayFinalActivity.this, WineStoryActivity.class);			
			// The row tag is passed on as a string extra named wineIndex.
			intent.putExtra("wineIndex", v.getTag().toString());			
			tabparent.startChildActivity("WineStoryActivity", intent);					
		}
	};
	
	public void TodayTuesdaydialogclick(View V)
	{
		((LinearLayout)findViewById(R.id.todayTastingdialog)).setVisibility(View.GONE);
		// Storing GONE keeps the dialog hidden if onCreate runs again with this instance state.
		viewVisibility = View.GONE;		
		tasteWineList.setVisibility(View.VISIBLE);
		UncorkedApp.shouldRotate = true;
		isDialog = false;
	}	

	private void wineListItemDisplay(String wineType)						
	{
		// Builds keys as the month's short name, the wine type and the slot 0 to 2, joined by
		// underscores, and adds whatever the global map holds for each key.
		for (int i=0; i<3; i++)
			arrSelectedWine.add(i,UncorkedApp.mapWineList.get(UncorkedApp.months_short[monthIndex]+"_"+wineType+"_"+i));
		Log.d("", "" + arrSelectedWine.toString());
		
		WineDetail winedetail;
		arrWineList.clear();
		
		// Each selected wine is matched against the whole catalogue by a case-insensitive
		// comparison of wine ids. Every catalogue match adds a row, and only rows for the first
		// selected wine start enabled.
		for(int j=0;j<arrSelectedWine.size();j++)
		{
			for(int i=0;i<UncorkedApp.wineDetail.length;i++)
			{
				winedetail = UncorkedApp.wineDetail[i];
				if (winedetail.getWine_id().equalsIgnoreCase(arrSelectedWine.get(j).get("wine_id")))
				{
					HashMap<String,Object> temp = new HashMap<String, Object>();
					temp.put("wineid", winedetail.getWine_id()+"");
					temp.put("winename", winedetail.getWine_name());
					temp.put("winestate", winedetail.getWine_appelation());
					temp.put("winetype", winedetail.getWine_varietal());
					if(j==0)
						temp.put("Enable", "true");
					else
						temp.put("Enable", "false");
					// This stores the catalogue position i, not the selection position j, so click
					// handlers can look the wine up in wineDetail.
					temp.put("index",i+"");
					arrWineList.add(temp);									
				}
			}
		}
		Log.d("", "TodayTastingTuesdayWineList" + arrWineList.toString());
		// The adapter gets the parent as its context, along with the notes, story and tasted-click
		// listeners that read row tags.
		adapter = new TodayTuesdaywineListAdapter(getParent() ,notesClickListener,storyClickListener,wineTastSelectionComplete,arrWineList);
		tasteWineList.setAdapter(adapter);
	}
	
	@Override
    public void onTaskComplete(int statusCode, String result, String webserviceCb) {
		Log.d("Result", webserviceCb + " " + result);
		if(statusCode == ETechAsyncTask.CANCELED){
			Log.d("TodayTuesdayFinal", "onTaskComplete > webserviceCb: " + webserviceCb + ", CANCELED");
			CustomAlertDialogue.showAlert(getParent(), "Wine Club", result, 
        			Constant.BTN_TTL_OK,null,null, null,null);
		} else if(statusCode == ETechAsyncTask.ERROR){
			Log.d("TodayTuesdayFinal", "onTaskComplete > webserviceCb: " + webserviceCb + ", ERROR");
			CustomAlertDialogue.showAlert(getParent(), "Wine Club", result, 
        			Constant.BTN_TTL_OK,null,null, null,null);
		} else if(statusCode == ETechAsyncTask.COMPLETED) {
			if(webserviceCb.equalsIgnoreCase("userWineInsert") || webserviceCb.equalsIgnoreCase("imFinished")) {
				// The counter rises before the reply is parsed, so a failed or malformed reply
				// still counts toward enabling the button.
				imfinishClickable++;
				try {
					JSONObject jObj = new JSONObject(result);
					HashMap resultMap = new HashMap();
					// Converts the JSON into nested maps. A res_code of "0" means the server
					// returned the user's wine list.
					resultMap = JSONFormator.convertToMap(jObj, resultMap);
					String resCode = resultMap.get("res_code").toString();
					resultMap.get("res_msg").toString();	
					if(resCode.equalsIgnoreCase("0")){
						resultMap = JSONFormator.convertToMap(jObj, resultMap);
						Log.d("tag", "resultMap: "+resultMap.toString());
						HashMap wineList = (HashMap) resultMap.get("res_object");
							Log.d("", "===---wineList: "+wineList.toString());
							Log.d("", "===---wineList.keySet: "+wineList.keySet().toString());
							// The global arrUserWine is cleared and refilled from the res_object
							// values, in the order the HashMap's key set returns them.
							ArrayList<Object> arrKeys = new ArrayList<Object>(wineList.keySet());
							UncorkedApp.arrUserWine.clear();
							for(int i =0;i<arrKeys.size();i++){
								String key = arrKeys.get(i).toString();
								UncorkedApp.arrUserWine.add(wineList.get(key));
							}
							Log.d("tag", arrSelectedWine.size()+","+imfinishClickable);
						}
						
					}catch(JSONException e){
						e.printStackTrace();	
					}
					
					if(webserviceCb.equalsIgnoreCase("imFinished"))
					{
						HashMap<String,Object> paramValues = new HashMap<String,Object>();
						paramValues.put("c", "wineTasting");
						paramValues.put("op", "compSingleTast");
						paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
						// The tasting type id is taken from the first selected wine only.
						paramValues.put("wine_tasting_type_id", arrSelectedWine.get(0).get("wine_tasting_type_id"));
						paramValues.put("tast_date", UncorkedApp.getCurrentDate());
						ETechAsyncTask task = new ETechAsyncTask(getParent(),this,"CompleteTasting",paramValues);			
						task.execute(Constant.hostName);
					}	
					
					
					// With three selected wines, the button is enabled after the second insert
					// reply (count 2 equals 3 - 1). The finish reply raises the count to 3, which
					// no longer matches.
					if(imfinishClickable==arrSelectedWine.size()-1) {
						btnImfinish.setEnabled(true);
						btnImfinish.getBackground().setAlpha(255);
					}
				
			} else if(webserviceCb.equalsIgnoreCase("CompleteTasting")) {
	        	try {
					JSONObject jObject = new JSONObject(result);
					int resCode = jObject.getInt("res_code");
					String resMsg = jObject.getString("res_msg");
					
					// Only res_code 3 leads to the badge screen; any other code shows res_msg in
					// an alert.
					if(resCode == 3){
						btnImfinish.setEnabled(false);
						
						JSONObject response = jObject.getJSONObject("res_object");
						// The class is loaded by name, and JSonParser fills a UserEarnedBadgeList
						// from res_object.
						Class<?> responseClass = Class.forName("com.cynevex.uncorked.response.UserEarnedBadgeList");			
						UserEarnedBadgeList userBadge =(UserEarnedBadgeList)JSonParser.parse(responseClass,response);
						UncorkedApp.userbadgeDetail = userBadge.getUserBadges();
						Log.d("", "UncorkedApp.userWineDetail.length: "+UncorkedApp.userbadgeDetail.length);
						// The list is empty when no badge was ever earned, e.g. a reward alone.
						if (UncorkedApp.userbadgeDetail.length > 0)
							Log.d("", "UncorkedApp.userWineDetail.length: "+UncorkedApp.userbadgeDetail[0].getId());
						
						// gotBadgesOrReward carries "Yes" flags for badge and reward. Reward
						// details and badge details are added to the intent independently, so both
						// can be present.
						String badge = response.getJSONObject("gotBadgesOrReward").getString("badge");
						String reward = response.getJSONObject("gotBadgesOrReward").getString("reward");
						
						Intent intent = new Intent(getParent(),ShareBadge.class);
						
						if (reward.equalsIgnoreCase("Yes")){
							intent.putExtra("reward_action", response.getJSONObject("gotBadgesOrReward").getString("reward_action"));
							intent.putExtra("reward_offer", response.getJSONObject("gotBadgesOrReward").getString("reward_offer"));
							intent.putExtra("reward_source", response.getJSONObject("gotBadgesOrReward").getString("reward_source"));
							intent.putExtra("reward_email_to_send", response.getJSONObject("gotBadgesOrReward").getString("reward_email_to_send"));
						}
						if(badge.equalsIgnoreCase("Yes")){
							String badge_id = response.getJSONObject("gotBadgesOrReward").getString("badge_id");
							// Searches the badge catalogue for badge_id; if several entries match,
							// the last one supplies the image and name.
							for(int i=0;i<UncorkedApp.badgeDetail.length;i++){
								if(UncorkedApp.badgeDetail[i].getBadges_id().equalsIgnoreCase(badge_id)){

									intent.putExtra("badgeImage", UncorkedApp.badgeDetail[i].getBadge_active_image());
									intent.putExtra("BadgeName", UncorkedApp.badgeDetail[i].getBadge_name());
								}
							}
						}
						TabGroupActivity tabparent = (TabGroupActivity) getParent();
						tabparent.startChildActivity("ShareBadge", intent);
					}else{
						CustomAlertDialogue.showAlert(getParent(), "Wine Club", resMsg, 
				    			Constant.BTN_TTL_OK,null,null, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}
		
	}
		
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Rotation is cleared after the default back handling has finished this screen.
		UncorkedApp.shouldRotate = false;
}
	
	public void btnBackClick(View V) {
		UncorkedApp.shouldRotate = false;
		finish();
	}
}
