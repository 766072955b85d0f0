package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the Wine Wednesday title, description and image. The message is requested once in
 * onCreate, and this activity receives the result in onTaskComplete.
 */
public class WineWednesday extends Activity implements AsyncTaskCompleteListener<String> {
	Header header;
	TextView title, message;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winewednesday);
		header = (Header) findViewById(R.id.winewednesdayheader);
		title = (TextView) findViewById(R.id.winewednesdayTitle);
		message = (TextView) findViewById(R.id.winewednesdayMessage);
		image = (ImageView) findViewById(R.id.winewednesdayImage);
		header.init(this, null, "WINE", "WEDNESDAYS");

		/** request the Wine Wednesday message from the server **/
		HashMap<String, Object> paramValues = new HashMap<String, Object>();
		paramValues.put("c", "wine_wednesday");
		paramValues.put("op", "messageList");
		paramValues.put("detailed", "Yes");
		ETechAsyncTask task = new ETechAsyncTask(this, this, "WineWednesday",
				paramValues);
		task.execute(new String[] { Constant.hostName });
	}

	public void onTaskComplete(int statusCode, String result, String webserviceCb) {
		String image_url = null;

		// A canceled or failed request shows result as the alert text.
		if (statusCode == ETechAsyncTask.CANCELED) {
			Log.d("", "onTaskComplete > webserviceCb: " + webserviceCb + ", CANCELED");
			CustomAlertDialogue.showAlert(WineWednesday.this, "Cellar Club", result, Constant.BTN_TTL_OK, null,
					null, null, null);
		} else if (statusCode == ETechAsyncTask.ERROR) {
			Log.d("", "onTaskComplete > webserviceCb: " + webserviceCb + ", ERROR");
			CustomAlertDialogue.showAlert(WineWednesday.this, "Cellar Club", result,
					Constant.BTN_TTL_OK, null, null, null, null);
		} else if (statusCode == ETechAsyncTask.COMPLETED) {
			// Only a completed request reads result as JSON. The text views and image are filled only when
			// res_code is 0; any other res_code, or a JSONException, leaves them as the layout set them.
			try {
				JSONObject jObject = new JSONObject(result);
				int resCode = jObject.getInt("res_code");
				if (resCode == 0) {
					JSONObject resObject = jObject.getJSONObject("res_object");

					title.setText(resObject.getString("wine_wednesday_title"));
					message.setText(resObject.getString("wine_wednesday_description"));
					image_url = resObject.getString("wine_wednesday_image_url");
					// The image is asked for only once the reply has named it.
					String imgUrl = Constant.imagePath + image_url;
					UncorkedApp.imageLoader.displayImage(imgUrl, image, UncorkedApp.options, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
