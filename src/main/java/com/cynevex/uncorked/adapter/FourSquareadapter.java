/*
 * Shows a list of places, one per row, with a name line and an address line. Inflated rows are
 * reused through a ViewHolder kept in each row's tag, and getItem and getItemId return the
 * position.
 */
package com.cynevex.uncorked.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevex.uncorked.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FourSquareadapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Activity activity;
	/**
	 * getCount and getView read this list directly, so it must not be null. Each map must carry a
	 * LocationName value and an AddressName value.
	 */
	ArrayList<HashMap<String, Object>> placeList = null;

	public FourSquareadapter(Activity activity, ArrayList<HashMap<String, Object>> placeList) {
		this.activity = activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.placeList = placeList;
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.foursquarelistitem, null);
			holder = new ViewHolder();
			holder.LocationName = (TextView) convertView.findViewById(R.id.foursquareName);
			holder.LocationAddress = (TextView) convertView.findViewById(R.id.foursquareAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both values are turned into text with toString, so a map that lacks either key throws
		// rather than showing a blank line.
		holder.LocationName.setText(placeList.get(position).get("LocationName").toString());
		holder.LocationAddress.setText(placeList.get(position).get("AddressName").toString());
		return convertView;
	}

	static class ViewHolder {
		TextView LocationName, LocationAddress;
	}

}
