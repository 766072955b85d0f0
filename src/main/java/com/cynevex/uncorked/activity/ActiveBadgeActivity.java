/*
 * Fills a detail screen for one earned badge from the extras of its starting intent. The badge
 * image is loaded from the server's uploads path through the shared image loader and its
 * placeholder options.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.Header;

/**
 * One earned badge in detail: "badgeImage", "BadgeName" and "Description".
 */
public class ActiveBadgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activebadge);
		((Header) findViewById(R.id.activeBadgeHeader)).init(this, null, "MY", "BADGE");
		((TextView) findViewById(R.id.activeBadgeName)).setText(getIntent().getStringExtra("BadgeName"));
		((TextView) findViewById(R.id.activeBadgeDescription)).setText(getIntent().getStringExtra("Description"));
		// The image name extra is appended to Constant.imagePath. The placeholder from
		// UncorkedApp.options shows while the image loads and stays if the load fails.
		UncorkedApp.imageLoader.displayImage(Constant.imagePath + getIntent().getStringExtra("badgeImage"),
				(ImageView) findViewById(R.id.activeBadgeImage), UncorkedApp.options, null);
	}
}
