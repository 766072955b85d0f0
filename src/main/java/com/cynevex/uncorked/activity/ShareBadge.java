/*
 * Reads the won badge, if any, and optional reward details from the intent, then lays out the
 * screen to match. It also builds the text that the share button posts through FacebookSharera.
 * With no BadgeName, the badge views are hidden and a general tasting message is shared instead.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.FacebookSharera;
import com.cynevex.uncorked.util.Header;

/**
 * A badge just won ("badgeImage", "BadgeName"), when one was, and any reward that came with it,
 * with a button that shares it on the Facebook wall.
 */
public class ShareBadge extends Activity {

	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharebadge);
		((Header) findViewById(R.id.shareBadgeHeader)).init(this, null, "BADGE", "EARNED");

		Intent intent = getIntent();
		String badgeName = intent.getStringExtra("BadgeName");
		// BadgeName alone decides the branch, and badgeImage is read only when a name is present.
		if (badgeName != null) {
			message = "I earned the " + badgeName + " badge at the wine club!";
			((TextView) findViewById(R.id.shareBadgeName)).setText(badgeName);
			UncorkedApp.imageLoader.displayImage(Constant.imagePath + intent.getStringExtra("badgeImage"),
					(ImageView) findViewById(R.id.shareBadgeImage), UncorkedApp.options, null);
		} else {
			message = "I finished a wine tasting at the wine club!";
			// GONE rather than INVISIBLE, so the hidden views take no space in the layout.
			findViewById(R.id.shareBadgeName).setVisibility(View.GONE);
			findViewById(R.id.shareBadgeImage).setVisibility(View.GONE);
		}

		// Only reward_offer controls this block. The text reads "action: offer", then the source
		// and the email each on their own line.
		if (intent.hasExtra("reward_offer")) {
			TextView reward = (TextView) findViewById(R.id.shareBadgeReward);
			reward.setText(intent.getStringExtra("reward_action") + ": " + intent.getStringExtra("reward_offer") + "\n"
					+ intent.getStringExtra("reward_source") + "\n" + intent.getStringExtra("reward_email_to_send"));
			reward.setVisibility(View.VISIBLE);
		}
	}

	public void shareClick(View v) {
		new FacebookSharera(this, this).wallpost(message);
	}
}
