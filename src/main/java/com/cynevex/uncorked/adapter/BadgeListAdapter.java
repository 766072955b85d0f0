/*
 * Lists badges as an image and a name per row, reusing row views through a ViewHolder kept in each
 * row's tag. Each row's map supplies wineimage, which is appended to Constant.imagePath and passed
 * to the shared UncorkedApp image loader, and winename for the label. getItem and getItemId return
 * the position.
 */
package com.cynevex.uncorked.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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

public class BadgeListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Activity activity;

	ArrayList<HashMap<String, Object>> badgeList = null;

	public BadgeListAdapter(Activity activity, ArrayList<HashMap<String, Object>> badgeList) {
		this.activity = activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.badgeList = badgeList;
	}

	@Override
	public int getCount() {
		// The list size is logged each time the list asks for its count.
		Log.d("", "" + Integer.toString(badgeList.size()));
		return badgeList.size();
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
			convertView = mInflater.inflate(R.layout.badgerow, null);
			holder = new ViewHolder();
			holder.badgeImage = (ImageView) convertView.findViewById(R.id.badgerowImage);
			holder.badgeName = (TextView) convertView.findViewById(R.id.badgeName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each map must hold wineimage and winename, because toString is called on both. For
		// example, a wineimage of "a.png" gives Constant.imagePath followed by "a.png" as the URL
		// loaded into this row's image.
		String imgUrl = Constant.imagePath + badgeList.get(position).get("wineimage").toString();
		Log.d("imgUrl", imgUrl);
		UncorkedApp.imageLoader.displayImage(imgUrl, holder.badgeImage, UncorkedApp.options, null);
		holder.badgeName.setText(badgeList.get(position).get("winename").toString());

		return convertView;
	}

	static class ViewHolder {
		ImageView badgeImage;
		TextView badgeName;
	}

}
