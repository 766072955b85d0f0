/*
 * Feeds a ListView with one wine row per HashMap in the caller's list, showing image, name, state
 * and type. Rows are inflated once and their child views cached in a ViewHolder stored as the
 * row's tag; each getView rebinds them from the map at that position. One listener handles every
 * see-more button, which carries the row's "index" value as an Integer tag.
 */
package com.cynevex.uncorked.adapter;

import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;

public class WineListAdapter extends BaseAdapter {

	public WineListAdapter(Activity activity, View.OnClickListener listSeeMoreClickListener, ArrayList<HashMap<String,  Object>> wineList) {
		super();
		this.activity = activity;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listBtnClickListener = listSeeMoreClickListener;
		this.wineList = wineList;
	}

	private LayoutInflater mInflater = null;
	private Activity activity;
	View.OnClickListener listBtnClickListener;
	ArrayList<HashMap<String,  Object>> wineList = null;
	
	@Override
	public int getCount() {
		
		return wineList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row's map; getItemId also returns the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.winelistitem, null);
			holder = new ViewHolder();		
			holder.wine = (ImageView) convertView.findViewById(R.id.wine);
			holder.wineName = (TextView)convertView.findViewById(R.id.winename);
			holder.wineState = (TextView)convertView.findViewById(R.id.winestate);
			holder.wineType = (TextView)convertView.findViewById(R.id.winetype);
			holder.seemore = (Button)convertView.findViewById(R.id.btnSeemore);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String imgUrl = Constant.imagePath + wineList.get(position).get("wineimage").toString();
		holder.wine.setScaleType(ImageView.ScaleType.FIT_XY);
		UncorkedApp.imageLoader.displayImage(imgUrl, holder.wine, UncorkedApp.options, null);
		holder.seemore.setOnClickListener(listBtnClickListener);
		// Parsed from the map's "index" key, so a missing or non-numeric value fails here; set on
		// every bind because recycled rows keep the previous tag.
		holder.seemore.setTag(Integer.parseInt(wineList.get(position).get("index").toString()));
		holder.wineName.setText(wineList.get(position).get("winename").toString());
		holder.wineState.setText(wineList.get(position).get("winestate").toString());
		holder.wineType.setText(wineList.get(position).get("winetype").toString());
		
		return convertView;
	}
	
	
	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		ImageView wine;
		Button seemore;
		TextView wineName;
		TextView wineState;
		TextView wineType;
	}
	
}
