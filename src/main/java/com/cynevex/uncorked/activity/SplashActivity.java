/*
 * Chooses the first real screen from the saved RememberME flag in the userLoginDetails preferences
 * and starts it. It then finishes so that back does not return here.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens Home straight away when "Remember me" was saved at login, otherwise Login.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean rememberMe = getSharedPreferences("userLoginDetails", MODE_PRIVATE).getBoolean("RememberME", false);
		Intent intent;
		if (rememberMe) {
			intent = new Intent(this, HomeActivity.class);
			// Marks this start as coming from a remembered login.
			intent.putExtra("RememberMeChecked", true);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
