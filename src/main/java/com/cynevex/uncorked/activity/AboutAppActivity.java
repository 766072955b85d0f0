/*
 * Shows the about screen under a header. On closing, it raises the shared shouldAnimate flag so
 * the screen that opened it can run its slide-in.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.Header;

/**
 * About the app. Its caller slid itself out before starting it, so leaving asks the caller to
 * slide back in.
 */
public class AboutAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((Header) findViewById(R.id.aboutHeader)).init(this, null, "ABOUT", "THE CLUB");
	}

	@Override
	public void finish() {
		// Set before super.finish(), so the flag is already in place when the caller shows again.
		UncorkedApp.shouldAnimate = true;
		super.finish();
	}
}
