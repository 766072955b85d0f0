/*
 * Builds one share message from the starting intent and shows it beside the title. The message is
 * posted to the wall through FacebookSharera when the share button is tapped.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.util.FacebookSharera;
import com.cynevex.uncorked.util.Header;

/**
 * Shares a tasting month ("ShareTitle") or a quiz score ("QuizScore") on the Facebook wall.
 */
public class ShareActivity extends Activity {

	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		((Header) findViewById(R.id.shareHeader)).init(this, null, "SHARE", "");

		CharSequence title = getIntent().getCharSequenceExtra("ShareTitle");
		// A QuizScore extra takes precedence over the title. getIntExtra falls back to 0 when the
		// extra is not an int.
		if (getIntent().hasExtra("QuizScore")) {
			message = "I scored " + getIntent().getIntExtra("QuizScore", 0) + " in the wine club quiz!";
		} else {
			message = "Join me for Tasting Tuesday in " + title + "!";
		}
		((TextView) findViewById(R.id.shareTitle)).setText(title);
		((TextView) findViewById(R.id.shareMessage)).setText(message);
	}

	public void shareClick(View v) {
		new FacebookSharera(this, this).wallpost(message);
	}
}
