/*
 * Reads the update message, button title and link from the PREF_APP_UPDATE preferences when
 * created, and shows the first two. Tapping the button hands the link to whichever app handles
 * ACTION_VIEW.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;

/**
 * Shown when the server requires a newer app: its message, and a button that opens the update
 * link. Login and Home save both in the PREF_APP_UPDATE preferences.
 */
public class ApplicationUpdate extends Activity {

	private String appLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicationupdate);
		SharedPreferences prefs = getSharedPreferences(Constant.PREF_APP_UPDATE, MODE_PRIVATE);
		// Each value falls back to its default when nothing was saved. The link is kept in a field
		// for updateClick.
		appLink = prefs.getString("app_link", "");
		((TextView) findViewById(R.id.txtUpdateMsg)).setText(prefs.getString("update_msg", ""));
		((Button) findViewById(R.id.btnUpdate)).setText(prefs.getString("btn_title", "Update"));
	}

	/**
	 * Has the public, single-View signature that Android requires for a click handler named in a
	 * layout.
	 */
	public void updateClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
	}
}
