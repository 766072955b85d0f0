/*
 * Shows a URL from the intent in a WebView with JavaScript enabled, and the integer "value" extra
 * chooses how page events are handled. In mode 0 the header shows the page title. In mode 1 a
 * callback URL ends the screen and returns its oauth_verifier as the result. In mode 2 an access
 * token found in the URL fragment is saved to private preferences, and the places screen opens in
 * place of this one.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cynevex.uncorked.R;

public class WebActivity extends Activity
{	

	/**
	 * Selects the mode: 0 for the title, 1 for the verifier callback, 2 for the access token. Any
	 * other value gets none of these behaviours.
	 */
	int value=0;
	private TextView txtWebViewTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		
		WebView webView = (WebView) findViewById(R.id.webview);
		txtWebViewTitle = (TextView)findViewById(R.id.txtWebViewTitle);
		
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
				
		Intent mIntent = getIntent();
		// The URL is read from the extras bundle, so the caller must always supply a "URL" extra.
		String url = (String) mIntent.getExtras().get("URL");
		value = mIntent.getIntExtra("value", 0);		
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(value == 0)
					txtWebViewTitle.setText(view.getTitle());
			}
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			    // check if the login was successful and the access token returned 
			    if(value == 2){
			    String foundKey = "#access_token=";
			    // The token is everything after the marker to the end of the URL. For example,
			    // "cb#access_token=abc" gives "abc".
			    int hasToken = url.indexOf(foundKey); 
			    if (hasToken > -1) { 
			        String token = url.substring(hasToken + foundKey.length(), url.length()); 
			        Log.d("", "OAuth complete."); 
			          
			        // save the access token in the shared preferences
			        SharedPreferences fourSquarePrefs = getApplicationContext().getSharedPreferences("FourSquare", MODE_PRIVATE);
			        SharedPreferences.Editor edit = fourSquarePrefs.edit();
			        edit.putString("Access_Token",token); 
			        // commit writes the token synchronously before the next activity starts and
			        // can read it.
			        edit.commit(); 
			
			        Intent intent = new Intent(WebActivity.this, FourSquarePlacesActivity.class); 
			        startActivity(intent); 
			        WebActivity.this.finish(); 
			    } 
			}
		}
			// Returning true stops the WebView from loading the callback URL, which is only used
			// to pass the verifier back to the caller.
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean overrideLoading=false;
				if(value == 1){
					if(url.contains("x-oauthflow-foursquare://callback")){
						Uri uri = Uri.parse(url);
						String oauth_verifier = uri.getQueryParameter("oauth_verifier");
						
						Log.d("TwitterToken","TwitterToken received");
				        
				        Intent intent = new Intent();
				        intent.putExtra("oauth_verifier", oauth_verifier);
				        setResult(RESULT_OK, intent);
				        finish();
				        overrideLoading=true;
					}
				}
				
				return overrideLoading;
			}
		});
	}

	public void backButtonClick(View V) {
		finish();
	}
}
