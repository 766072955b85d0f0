/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner. Graph requests are not sent
 * anywhere: each one made with a valid session is kept in WALL, in order, and answered on a
 * background thread as the real runner answers.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncFacebookRunner {

	/** Every request received: the graph path, then the params (e.g. "me/feed", message=...). */
	public static final List<Bundle> WALL = new CopyOnWriteArrayList<Bundle>();

	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!facebook.isSessionValid()) {
					// The SDK's runner sends the request anyway and gives the service's error
					// reply to onComplete.
					listener.onFacebookError(new FacebookError("An active access token must be used."), state);
					return;
				}
				Bundle post = new Bundle(params);
				post.putString("graph_path", graphPath);
				post.putString("method", httpMethod);
				WALL.add(post);
				listener.onComplete("{\"id\":\"" + WALL.size() + "\"}", state);
			}
		}.start();
	}

	public void logout(final Context context, final RequestListener listener) {
		// Cleared at once, context unused; the SDK clears it in its thread after expiring the
		// session.
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("true", null);
			}
		}.start();
	}
}
