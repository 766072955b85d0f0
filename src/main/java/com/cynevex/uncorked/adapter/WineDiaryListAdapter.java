/*
 * Feeds a ListView with wine-diary rows, one per HashMap in the caller's list. getView inflates a
 * row once, caches its child views in a ViewHolder kept as the row's tag, then on every call
 * rebinds the image, text, star and taste icons and both buttons from the map at that position.
 * Each key it reads must be present and non-null, since every value goes through toString. The
 * days-since-added label comes from wineDateDifference, which measures against the app-wide
 * UncorkedApp.currentDate.
 */
package com.cynevex.uncorked.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class WineDiaryListAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so changes to it show after notifyDataSetChanged. Both
	 * listeners are shared by every row, and wineDiaryList must not be null because getCount reads its
	 * size.
	 */
	public WineDiaryListAdapter(Activity activity, View.OnClickListener listBtnClickListener, View.OnClickListener listDeleteClickListener, ArrayList<HashMap<String,  Object>> wineDiaryList) {
		super();
		this.activity = activity;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listBtnClickListener = listBtnClickListener;
		this.listDeleteClickListener = listDeleteClickListener;
		this.wineDiaryList = wineDiaryList;
	}

	private LayoutInflater mInflater = null;
	private Activity activity;
	/**
	 * One listener serves every rate button; the clicked row is found from the button's Integer
	 * tag set in getView.
	 */
	View.OnClickListener listBtnClickListener;
	View.OnClickListener listDeleteClickListener;
	ArrayList<HashMap<String,  Object>> wineDiaryList = null;
	
	@Override
	public int getCount() {
		
		return wineDiaryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map, and getItemId does the same, so ids
		// shift whenever rows are added or removed.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.winediarylistitem, null);
			holder = new ViewHolder();		
			holder.wine = (ImageView) convertView.findViewById(R.id.winediarywine);
			holder.wineName = (TextView)convertView.findViewById(R.id.winediarywinename);
			holder.wineState = (TextView)convertView.findViewById(R.id.winediarywinestate);
			holder.wineType = (TextView)convertView.findViewById(R.id.winediarywinetype);
			holder.txtwineAddedDate = (TextView)convertView.findViewById(R.id.txtwineaddedDate);
			holder.winestar=(ImageView)convertView.findViewById(R.id.star);
			
			holder.rateNote = (Button)convertView.findViewById(R.id.btnRate);
			holder.delete = (Button)convertView.findViewById(R.id.diarywinedelete);
			holder.wineTry = (ImageView)convertView.findViewById(R.id.winetryimage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The map's image path is appended to the shared prefix in Constant.imagePath and handed
		// to the app-wide image loader with its shared display options.
		String imgUrl = Constant.imagePath + wineDiaryList.get(position).get("wineimage").toString();
		holder.wine.setScaleType(ImageView.ScaleType.FIT_XY);
		UncorkedApp.imageLoader.displayImage(imgUrl, holder.wine, UncorkedApp.options, null);
		holder.wineName.setText(wineDiaryList.get(position).get("winename").toString());
		holder.wineState.setText(wineDiaryList.get(position).get("winestate").toString());
		holder.wineType.setText(wineDiaryList.get(position).get("winetype").toString());

		String addedDate = wineDiaryList.get(position).get("wineaddeddate").toString();
		String daysSinceAdded = wineDateDifference(addedDate);
		// Dates 36 hours apart show "1d"; a parse failure shows "0d".
		holder.txtwineAddedDate.setText(""+ daysSinceAdded+"d");
		
		String rating = wineDiaryList.get(position).get("rating").toString();
		String wineTastStatus = wineDiaryList.get(position).get("winetaststatus").toString();
		
		// Exact string match on the rating: any value other than "0" to "4", such as "5", "4.5" or
		// an empty string, falls through to the five-star image.
		if(rating.equalsIgnoreCase("0"))
			holder.winestar.setImageResource(R.drawable.star0);
		else if(rating.equalsIgnoreCase("1"))
			holder.winestar.setImageResource(R.drawable.star1);
		else if(rating.equalsIgnoreCase("2"))
			holder.winestar.setImageResource(R.drawable.star2);
		else if(rating.equalsIgnoreCase("3"))
			holder.winestar.setImageResource(R.drawable.star3);
		else if(rating.equalsIgnoreCase("4"))
			holder.winestar.setImageResource(R.drawable.star4);
		else
			holder.winestar.setImageResource(R.drawable.star5);
		
		// Case-sensitive; every status other than exactly "Tried" shows the will-try icon.
		if(wineTastStatus.equals("Tried"))
			holder.wineTry.setImageResource(R.drawable.tried);
		else
			holder.wineTry.setImageResource(R.drawable.willtry);
		
		
		// Listeners and tags are set on every bind because a recycled row still carries the
		// previous row's values.
		holder.rateNote.setOnClickListener(listBtnClickListener);
		holder.rateNote.setText(wineDiaryList.get(position).get("btntitle").toString());
		// The tag is the map's wineIndex parsed as an int, not the list position, so listeners
		// read the wine's own index; a non-numeric value throws NumberFormatException.
		holder.rateNote.setTag(Integer.parseInt(wineDiaryList.get(position).get("wineIndex").toString()));
		
		holder.delete.setOnClickListener(listDeleteClickListener);
		holder.delete.setTag(Integer.parseInt(wineDiaryList.get(position).get("wineIndex").toString()));
		
		return convertView;
	}
	
	// Whole days between the wine's added date and the app's current date.
	private String wineDateDifference(String addedDate){
		long days = 0;
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentDate;
		Date wineAddedDate;
		try {
			// Seconds are appended to UncorkedApp.currentDate, so it must hold the pattern only up
			// to minutes, while addedDate must already include seconds.
			currentDate = date.parse(UncorkedApp.currentDate+":00");
			wineAddedDate = date.parse(addedDate);
			long diffInMillisec =  currentDate.getTime() - wineAddedDate.getTime();
			Log.d("WineDiaryListAdapter","TimeDifference diffInMillisec: "+diffInMillisec);
			// The difference is positive when the wine was added before the current date; toDays
			// truncates toward zero, so 47 hours gives 1 and minus 36 hours gives minus 1.
			long diffInDay = TimeUnit.MILLISECONDS.toDays(diffInMillisec);
			days = diffInDay;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return String.valueOf(days);
	}
	
	static class ViewHolder{
		ImageView wine;
		TextView wineName;
		TextView wineState;
		TextView wineType;
		TextView txtwineAddedDate;
		Button rateNote;
		Button delete;
		ImageView winestar;
		ImageView wineTry;
	}
	
}
