/*
 * Posts a check-in for one venue, using the venue id and access token from the launching intent
 * and the edit field's text as the shout. The header gets the click listener that builds the POST
 * and runs it through ETechAsyncTask. That task reports back to this activity's onTaskComplete,
 * which closes the screen.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;

import java.util.HashMap;

public class FourSquareCheckIn extends Activity implements AsyncTaskCompleteListener<String>
{
	Header header;
	EditText edit;
	String venueId,oauth_token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foursquarehekin);
		
		header = (Header) findViewById(R.id.foursquarecheckin_Header);
		edit = (EditText) findViewById(R.id.editText1);

		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent, and that null would then go into
		// the request parameters unchanged.
		venueId = intent.getStringExtra("VenueId");
		oauth_token = intent.getStringExtra("oauth_token");
		
		header.init(FourSquareCheckIn.this,checkInBtnClickListener, "", "");
		header.setVisibility(Header.VISIBLE, Header.VISIBLE);
	}
	
	private View.OnClickListener checkInBtnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			String URL = Constant.fourSquareApi + "v2/checkins/add";
			HashMap<String, Object> paramValues = new HashMap<String, Object>();

			paramValues.put("venueId",venueId);
			paramValues.put("shout",edit.getText().toString());
			paramValues.put("oauth_token",oauth_token);
			// This activity is passed both as the context and as the completion listener, and
			// "foursquarePostResponse" comes back as webserviceCb in onTaskComplete.
			ETechAsyncTask task = new ETechAsyncTask(FourSquareCheckIn.this,FourSquareCheckIn.this,"foursquarePostResponse",paramValues,ETechAsyncTask.POST);
			task.execute(new String[] { URL });
			
		}
	};

	@Override
	public void onTaskComplete(int responseCode, String response,String webserviceCb) 
	{
		Log.d("FourSquareCheckIn", "onTaskComplete" + response);
		
		// The screen closes whatever the response code or body, so a failed check-in also returns
		// to the previous screen.
		finish();
	}

}
