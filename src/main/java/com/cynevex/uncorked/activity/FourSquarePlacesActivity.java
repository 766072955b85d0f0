/*
 * Lists nearby venues so one can be picked for a check-in. onCreate reads the stored token, builds
 * a venue search around the last known location and runs it through ETechAsyncTask. The
 * "foursquare" result is parsed into arrLocationList, and a copy of it, searchPlaceList, backs the
 * adapter. Typing in the search box rebuilds searchPlaceList from the full list by a
 * case-insensitive substring match on the venue name. Tapping a row opens FourSquareCheckIn with
 * that row's venue id and the token. Both the text watcher and the click handler depend on
 * searchPlaceList, which exists only after the first response has been parsed.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.adapter.FourSquareadapter;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.ETechAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourSquarePlacesActivity extends Activity implements AsyncTaskCompleteListener<String>
{
	private FourSquareadapter adapter = null;
	ListView list;
	EditText editsearchPlace;
	/**
	 * Only arrLocationList is initialised here; searchPlaceList stays null until a "foursquare"
	 * response parses.
	 */
	ArrayList<HashMap<String, Object>> searchPlaceList,arrLocationList = new ArrayList<HashMap<String,Object>>();
	String oauth_token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foursquare);
		
		list = (ListView)findViewById(R.id.foursquareList);
		editsearchPlace = (EditText) findViewById(R.id.editSearchPlace);
		
		SharedPreferences pref = getSharedPreferences("FourSquare", Context.MODE_PRIVATE);
		// When nothing has been saved under Access_Token, the fixed default is used as the token.
		oauth_token = pref.getString("Access_Token","as");
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Takes the network provider's last fix when that provider is on, else the GPS one. With no
		// last known fix, the search runs at 0.0,0.0.
		Location location = locationManager.getLastKnownLocation(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
		// These are boxed Doubles and are concatenated into the query, so with no fix the URL
		// carries "ll=0.0,0.0".
		Double latitude = 0.0,longitude = 0.0;
		if (location != null) 
		{
			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		Log.d("FourSquare", "latitude" + latitude);
		Log.d("FourSquare", "longitude" + longitude);
		
		// For example, a fix at 51.5,-0.12 gives
		// "search?ll=51.5,-0.12&intent=checkin&limit=30&oauth_token=…", which asks for at most 30
		// venues.
		String URL = Constant.fourSquareApi + "v2/venues/search?ll="+latitude+","+longitude+"&intent=checkin&limit=30&oauth_token="+oauth_token;
		
		// onTaskComplete matches the "foursquare" tag to know it should parse this response as
		// search results.
		ETechAsyncTask task = new ETechAsyncTask(FourSquarePlacesActivity.this,FourSquarePlacesActivity.this,"foursquare",null);
		task.execute(new String[] { URL });
		
		editsearchPlace.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
				// places are not loaded yet
				if (adapter == null)
				{
					return;
				}
				String searchString = s.toString();
				int textLength = searchString.length();
				// Each keystroke clears the list and refills it from the full list, so deleting
				// characters brings back venues that were filtered out. The adapter was built from
				// this same list object.
				searchPlaceList.clear();

				for (int i = 0; i < arrLocationList.size(); i++)
				{

					String placeName = arrLocationList.get(i).get("LocationName").toString();

					// Names shorter than the search text are skipped because they cannot contain
					// it. An empty search matches every name, so "pub" keeps "The Pub House" and
					// "" keeps everything.
					if (textLength <= placeName.length()) 
					{
						if (placeName.toLowerCase().contains(searchString.toLowerCase()))
						{
							searchPlaceList.add(arrLocationList.get(i));
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			}
		});
		
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				// position indexes the filtered searchPlaceList, so after filtering, row 0 is the
				// first match, not the first venue found.
				String venueid  =  searchPlaceList.get(position).get("VenueId").toString();
				
				Intent checkInIntent = new Intent(FourSquarePlacesActivity.this, FourSquareCheckIn.class);
				checkInIntent.putExtra("VenueId", venueid);
				checkInIntent.putExtra("oauth_token", oauth_token);
				startActivity(checkInIntent);
	           }
		});
	}

	public void CancelClick(View v)
	{
		finish();
	}
	
	@Override
	public void onTaskComplete(int responseCode, String response,String webserviceCb) 
	{
		Log.d("FourSquare", "Response"+response);
		
		// Only the venue search tag is parsed; any other callback is just logged.
		if (webserviceCb.equals("foursquare")) 
		{
			try 
			{
				// The parser expects response.groups[].items[], and each item needs id, name and
				// location. If any of these is missing, a JSONException stops parsing and leaves
				// earlier items in arrLocationList with no adapter set.
				JSONObject resultObject = new JSONObject(response);
				JSONObject responseObject = resultObject.getJSONObject("response");

				JSONArray groups = responseObject.getJSONArray("groups");
				
				for (int i = 0; i < groups.length(); i++)
				{
					JSONObject group = (JSONObject) groups.get(i);
					JSONArray items = group.getJSONArray("items");
					
					for (int j= 0; j < items.length();j++) 
					{
						JSONObject item = (JSONObject) items.get(j);
						String id = item.getString("id");
						String locationName = item.getString("name");
						Log.d("LoNAme", "LoNAme"+locationName);
						HashMap<String, Object> temp = new HashMap<String, Object>();
						temp.put("LocationName",locationName);
						temp.put("VenueId",id);
						
						String address = "";
						JSONObject location = item.getJSONObject("location");
						if (location.has("address"))
						{
							address = location.getString("address");
						}
						
						// Venues with no address get an empty string, so every entry has an
						// AddressName key.
						temp.put("AddressName",address);
						
						arrLocationList.add(temp);
						Log.d("LoNAme", "address"+address);
					}
				}
				
				// A separate copy is made so the filter can clear searchPlaceList without losing
				// the full set kept in arrLocationList.
				searchPlaceList  =  new ArrayList<HashMap<String,Object>>(arrLocationList);
				adapter = new FourSquareadapter(FourSquarePlacesActivity.this,searchPlaceList);
				list.setAdapter(adapter);
				
			} catch (JSONException e)
			{
				// After a parse failure the adapter stays null, so the text watcher keeps
				// returning early and the list shows nothing.
				e.printStackTrace();
			}
		}
	}
}
