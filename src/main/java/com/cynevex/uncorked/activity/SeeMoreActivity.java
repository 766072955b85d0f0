/*
 * Shows the details and user comments of the wine at the intent's SelWineIndex in the global
 * UncorkedApp.wineDetail array, and lets the user add it to their diary. onCreate binds the views
 * and darkens the add button when the wine's id is already in UncorkedApp.arrUserWine. onResume
 * rebuilds the comment rows every time the screen returns, for example after PostCommentActivity.
 * addToDiary opens a dialog whose two choices each send a userWineInsert request. onTaskComplete
 * then replaces the shared user wine list from the reply and confirms the add. Dialogs, the
 * inflater and the task context all come from getParent(), so the activity expects a parent.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.UserCommentsListAdapter;
import com.cynevex.uncorked.response.UserComment;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.JSONFormator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SeeMoreActivity extends Activity implements AsyncTaskCompleteListener<String>{
	
	Header header;
	ImageView wineimage;
	TextView wineName,wineType,wineVarietal;
	Button addtoDiary,postComment;
	String tag="SEEMOREACTIVTY";
	/**
	 * Index into UncorkedApp.wineDetail read once in onCreate; it is used by onResume and by both
	 * diary requests, and is passed on to PostCommentActivity.
	 */
	int index ;
	TextView wineBorn,wineColor,wineFluff,wineflavors;
	ListView userComments;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	ArrayList<HashMap<String, Object>> arrCommentList = new ArrayList<HashMap<String,Object>>();
	private UserCommentsListAdapter adapter =null;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.seemore);
	
	header = (Header) findViewById(R.id.seemore_Header);
	wineimage = (ImageView) findViewById(R.id.seemorewineimg);
	wineName = (TextView) findViewById(R.id.seemoreWinename);
	wineVarietal = (TextView) findViewById(R.id.seemoreWinetype);
	addtoDiary =(Button) findViewById(R.id.btnaddtoDiary);
	userComments = (ListView) findViewById(R.id.userComments);
	// The header is inflated against the list for layout parameters but not attached (false);
	// addHeaderView attaches it.
	LayoutInflater inflater = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	ViewGroup listheader = (ViewGroup)inflater.inflate(R.layout.seemorelistheader, userComments,false);
	// The null data and false flag make the header row unselectable.
	userComments.addHeaderView(listheader, null, false);
	wineType = (TextView) findViewById(R.id.type);
	wineColor=(TextView) findViewById(R.id.color);
	wineBorn = (TextView) findViewById(R.id.born);
	wineflavors= (TextView) findViewById(R.id.flavors);
	wineFluff = (TextView) findViewById(R.id.fluff);
	postComment=(Button) findViewById(R.id.btnPostComment);

	addtoDiary.setText("ADD TO\n DIARY");
	
	Button btnaddtoDiary = (Button) findViewById(R.id.btnaddtoDiary);
	btnaddtoDiary.setText("ADD TO\nDIARY");
	
	//Header View
	header.init(this, null, "WINE" ,"NOTES");		
	
	// Falls back to 0, the first wine, when the extra is missing.
	index=getIntent().getIntExtra("SelWineIndex", 0);
	

	// Disable the button when the wine is already in the user's diary
	String WineId = UncorkedApp.wineDetail[index].getWine_id();
	// Wine ids are compared ignoring case, and the loop stops at the first match.
	for (int i=0; i<UncorkedApp.arrUserWine.size();i++) {
		String wineid = ((HashMap) UncorkedApp.arrUserWine.get(i)).get("wine_id").toString();
		
		if (wineid.equalsIgnoreCase(WineId)) {
			addtoDiary.setClickable(false);
			addtoDiary.setBackgroundResource(R.drawable.addtodiary_dark);
			break;
		}
	}
	
	String imgUrl = Constant.imagePath + UncorkedApp.wineDetail[index].getWine_label();
	UncorkedApp.imageLoader.displayImage(imgUrl, wineimage, UncorkedApp.options, null);
	wineName.setText(UncorkedApp.wineDetail[index].getWine_name());
	wineVarietal.setText(UncorkedApp.wineDetail[index].getWine_varietal());
	wineType.setText(UncorkedApp.wineDetail[index].getWine_varietal());
	wineColor.setText(UncorkedApp.wineDetail[index].getWine_color());
	wineBorn.setText(UncorkedApp.wineDetail[index].getWine_appelation());
	wineflavors.setText(UncorkedApp.wineDetail[index].getWine_flavours());
	wineFluff.setText(UncorkedApp.wineDetail[index].getWine_description());
	
	// The list starts empty here and is filled in onResume, which always follows onCreate.
	adapter = new UserCommentsListAdapter(getParent(), arrCommentList);
	userComments.setAdapter(adapter);

	
	postComment.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(SeeMoreActivity.this ,PostCommentActivity.class);
			// Started directly rather than through a tab group; when it returns, onResume reloads
			// comments from wineDetail[index].
			intent.putExtra("index", index);
			startActivity(intent);
		}
	});
}

@Override
protected void onResume() {
	super.onResume();
	
	// Clearing first keeps repeated resumes from duplicating rows; each UserComment then becomes
	// one row map.
	arrCommentList.clear();
	UserComment[] usercomment = UncorkedApp.wineDetail[index].getUser_wine_comment();
	for (int i=0; i<usercomment.length; i++) {
		HashMap<String,Object> temp = new HashMap<String, Object>();
		temp.put("Username", usercomment[i].getUser_name());
		temp.put("userImage", usercomment[i].getUser_image());
		temp.put("commentDate", usercomment[i].getComment_date());
		temp.put("Comment", usercomment[i].getComment_desc());
		arrCommentList.add(temp);
	}
	// Needed because the adapter's list was changed in place.
	adapter.notifyDataSetChanged();
}



public void addToDiary(View V){
	
	// The dialog is built on the parent activity with a custom theme, and being cancelable lets
	// Back dismiss it.
	final Dialog dialog = new Dialog(this.getParent(), R.style.Theme_CustomDialog);
	dialog.setCancelable(true);
	dialog.setContentView(R.layout.addtodiarydialog);
	
	Button close = (Button) dialog.findViewById(R.id.addtodiaryClose);
	close.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			dialog.dismiss();
			
		}
	});
	//btnhavetried
	Button btnhavetried = (Button) dialog.findViewById(R.id.btnhavetried);
	btnhavetried.setText("HAVE\nTRIED");
	btnhavetried.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			// The dialog closes before the request is sent; the reply comes back to onTaskComplete
			// under "ADDtoDiary".
			dialog.dismiss();
		
			HashMap<String, Object> paramValues = new HashMap<String, Object>();

			
			paramValues.put("c", "userWine");
			paramValues.put("op", "userWineInsert");
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("added_date", UncorkedApp.getCurrentDate());
			paramValues.put("tasting_status","Tried");
			paramValues.put("taste_flag","NO");
			// The same wine index shown on screen picks the wine id.
			paramValues.put("wine_id",UncorkedApp.wineDetail[index].getWine_id());
		
			ETechAsyncTask task = new ETechAsyncTask(getParent(), SeeMoreActivity.this, "ADDtoDiary", paramValues);
			task.execute(Constant.hostName);	
			
		}
	});
	
	Button willTry =(Button) dialog.findViewById(R.id.btnwilltry);
	willTry.setText("WILL\nTRY");
	willTry.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			// Same request as "have tried", differing only in tasting_status.
			dialog.dismiss();
			
			HashMap<String, Object> paramValues = new HashMap<String, Object>();

			
			paramValues.put("c", "userWine");
			paramValues.put("op", "userWineInsert");
			paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
			paramValues.put("added_date", UncorkedApp.getCurrentDate());
			paramValues.put("tasting_status","Will%20Try");
			paramValues.put("taste_flag","NO");
			paramValues.put("wine_id",UncorkedApp.wineDetail[index].getWine_id());
		
			ETechAsyncTask task = new ETechAsyncTask(getParent(), SeeMoreActivity.this, "ADDtoDiary", paramValues);
			task.execute(Constant.hostName);	
		
			
		}
	});
	
	
	dialog.show();
}

@Override
public void onTaskComplete(int statusCode, String result,
		String webserviceCb) {
	
	// Any other status code is ignored.
	if (statusCode == ETechAsyncTask.CANCELED) {
		Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", CANCELED");
				CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked",result,Constant.BTN_TTL_OK, null, null,null,null);	
		
		
	} else if (statusCode == ETechAsyncTask.ERROR) {
		Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb + ", ERROR");
				CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked",result,Constant.BTN_TTL_OK, null, null,null,null);	
		
	} else if (statusCode == ETechAsyncTask.COMPLETED) {
		try {
			// The reply is converted into nested HashMaps, so res_code is compared as the string
			// "0".
			JSONObject jObj = new JSONObject(result);
			
			HashMap resultMap = new HashMap();
			resultMap = JSONFormator.convertToMap(jObj, resultMap);
			
			String resCode = resultMap.get("res_code").toString();
			String resMsg = resultMap.get("res_msg").toString();
			
			if (resCode.equalsIgnoreCase("0")) {
				resultMap = JSONFormator.convertToMap(jObj, resultMap);
				Log.d(tag, "resultMap: " + resultMap.toString());
				
				// res_object is expected to map keys to wine entries; its values, in key-set
				// order, become the new user wine list.
				HashMap wineList = (HashMap) resultMap.get("res_object");
				Log.d(tag, "===---wineList: " + wineList.toString());
				Log.d(tag, "===---wineList.keySet: " + wineList.keySet().toString());
				
				ArrayList<Object> arrKeys = new ArrayList(wineList.keySet());
				// Cleared before refilling so the global list mirrors the server reply, which
				// onCreate consults for its duplicate check.
				UncorkedApp.arrUserWine.clear();
				
				for (int i=0; i < arrKeys.size();i++) {
					String key = arrKeys.get(i).toString();
					UncorkedApp.arrUserWine.add(wineList.get(key));
					((HashMap) UncorkedApp.arrUserWine.get(i)).get("user_wine_tast_status").toString();
					
				}
				
					// Shown only after the global list has been rebuilt.
					CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked","This wine has been succesfully added to your wine diary.",Constant.BTN_TTL_OK, null, null,null,null);	
				
				Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.size());
				Log.d(tag, "===---UncorkedApp.arrUserWine.size: " + UncorkedApp.arrUserWine.toString());

			} else {
				CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked",resMsg,Constant.BTN_TTL_OK, null, null,null,null);
			}
		} catch (Exception e) {
			Log.e(tag, "Exception: " + e, e);
		}
	}
	
	
}

}
