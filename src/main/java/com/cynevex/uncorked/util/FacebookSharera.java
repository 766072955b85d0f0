/*
 * Wraps the Facebook SDK client to log in, post to the user's wall and log out, keeping the
 * session in the "Facebook" SharedPreferences file. The constructor restores the saved token and
 * expiry, and onComplete writes them after a login under the keys "accesstoken" and
 * "accessexpire". The logout listener removes the same keys. wallpost either posts to "me/feed"
 * or, with no session, starts a login instead.
 */
package com.cynevex.uncorked.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookSharera extends Activity implements Facebook.DialogListener {
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	Context context;
	Activity activity;

	public FacebookSharera(Activity activity, Context con){
		context = con;
		this.activity = activity;
		// context must be assigned before this call, because restore reads preferences through it;
		// wallpost branches on this stored result.
		facebookSession = restore(facebook);
	}
	Boolean facebookSession;
	String[] permissions = {"offline_access", "publish_stream","read_stream"};

	public void LogIn(String afterLogInmethod) {
		this.afterLogInmethod = afterLogInmethod;
		// FORCE_DIALOG_AUTH makes the SDK show its own login dialog; the outcome comes back to
		// this object's DialogListener methods, with onComplete called on success.
		facebook.authorize(activity,permissions,Facebook.FORCE_DIALOG_AUTH, this);

	}
	public void Logout(){
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		// When logout completes, the listener clears the stored token, so the next restore finds
		// none.
		asyncRunner.logout(context, LogoutRequestListener);
	}



	//-----------------------------Save AccessToken in local--------------
	public boolean sessionvalid(){
		return facebook.isSessionValid();
	}

	public  boolean restore(Facebook facebook) {

		SharedPreferences savedSession = context.getSharedPreferences("Facebook", Context.MODE_PRIVATE);
		// Missing keys give a null token and an expiry of zero.
		facebook.setAccessToken(savedSession.getString("accesstoken", null));
		facebook.setAccessExpires(savedSession.getLong("accessexpire", 0));



		// Report whether the restored session is valid
		return facebook.isSessionValid();
	}
	//------------------------Callback to receive after api Authorize---------
	String afterLogInmethod;


	@Override
	public void onComplete(Bundle values) {

		SharedPreferences preference = context.getSharedPreferences("Facebook", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Saved under the same keys that restore reads, so a later instance starts with this
		// session.
		editor.putString("accesstoken", facebook.getAccessToken());
		editor.putLong("accessexpire", facebook.getAccessExpires());
		editor.commit();

	}
	@Override
	public void onFacebookError(FacebookError e) {
	}
	@Override
	public void onError(DialogError e) {
	}
	@Override
	public void onCancel() {
	}






	//--------------------------------posting on wall---------------
	public void wallpost(String message) {
		if (facebookSession) {
			Bundle params = new Bundle();
			params.putString("message", message);
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
			// The post runs asynchronously and its result arrives in PostRequestListener; without
			// a session a login starts instead, and this message is not sent.
			asyncRunner.request("me/feed", params, "POST",
					PostRequestListener, null);	
		}	
		else {
			LogIn("wallpost");
		}
	}


	//--------facebook request listener for LogOut


	private AsyncFacebookRunner.RequestListener LogoutRequestListener = new AsyncFacebookRunner.RequestListener() {
		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}
		@Override
		public void onComplete(String arg0, Object arg1) {

			SharedPreferences preference = context.getSharedPreferences("Facebook", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			// Removing both keys makes a later restore find no token.
			editor.remove("accesstoken");
			editor.remove("accessexpire");
			editor.commit();
		}
	};
	//----------facebook request listener for Posting on wall--
	private AsyncFacebookRunner.RequestListener PostRequestListener = new AsyncFacebookRunner.RequestListener() {
		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}


		@Override
		public void onComplete(String response, Object state) {
			// AsyncFacebookRunner calls back off the UI thread, so the toast is handed to the
			// activity's UI thread to be shown.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Message posted on wall successfully", Toast.LENGTH_SHORT).show();
				}
			});
		}

	};
}
