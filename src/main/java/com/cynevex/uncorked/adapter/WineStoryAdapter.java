/*
 * Feeds a ListView with one row per story map, showing the wine image, its name and its story
 * text. A row is inflated only when no recycled view is passed in; its child views are cached in a
 * ViewHolder tag and rebound from the map at each position.
 */
package com.cynevex.uncorked.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;

import java.util.ArrayList;
import java.util.HashMap;

public class WineStoryAdapter extends BaseAdapter {

	public WineStoryAdapter(Activity activity, ArrayList<HashMap<String, Object>> storyList) {
		super();
		this.activity = activity;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.storyList = storyList;
	}

	private LayoutInflater mInflater = null;
	private Activity activity;
	ArrayList<HashMap<String, Object>> storyList = null;
	
	@Override
	public int getCount() {
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item or id here, so callers read storyList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.mystorylistitem, null);
			holder = new ViewHolder();
			holder.wine = (ImageView)convertView.findViewById(R.id.mystorywineimage);
			holder.wineName = (TextView)convertView.findViewById(R.id.mystorywinename);
			holder.wineStory = (TextView)convertView.findViewById(R.id.mystorywinestory);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reads wineimage, winename and story; each must be present and non-null, since toString
		// is called on each value.
		String imgUrl = Constant.imagePath + storyList.get(position).get("wineimage").toString();
		holder.wine.setScaleType(ImageView.ScaleType.FIT_XY);
		UncorkedApp.imageLoader.displayImage(imgUrl, holder.wine, UncorkedApp.options, null);
		holder.wineName.setText(storyList.get(position).get("winename").toString());
		holder.wineStory.setText(storyList.get(position).get("story").toString());
		return convertView;
	}
	
	
	/**
	 * Kept as the row's tag so lookups happen once per inflated row.
	 */
	static class ViewHolder{
		ImageView wine;
		TextView wineName;
		TextView wineStory;
	}
}
