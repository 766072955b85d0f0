/*
 * Stand-in for the Facebook Android SDK's Facebook class (a sign-in service, not rebuilt here).
 * authorize grants a session at once, with no dialog and no network; the token and expiry are kept
 * in this object as the real class keeps them.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	/** How long a granted stand-in session lasts. */
	private static final long SESSION_MILLIS = 60 * 60 * 1000L;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * No null check here; the SDK throws IllegalArgumentException for a null appId.
	 */
	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Permissions and activityCode are ignored, so FORCE_DIALOG_AUTH has no effect.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "stand-in-" + appId + "-" + System.nanoTime();
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
