/*
 * Shows user comments, one per row, with the commenter's picture, a "says..." name line, a
 * formatted date and the comment text. Rows are reused through a ViewHolder kept in each row's
 * tag. Each map must hold userImage, commentDate, Username and Comment, because toString is called
 * on each of them. getItem and getItemId return null and 0 for every position, so callers cannot
 * get the map or a distinct id through them.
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

public class UserCommentsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Activity activity;
	ArrayList<HashMap<String, Object>> commentList = null;

	public UserCommentsListAdapter(Activity activity, ArrayList<HashMap<String, Object>> commentList) {
		this.activity = activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.seemorelistitem, null);
			holder = new ViewHolder();
			holder.userImage = (ImageView) convertView.findViewById(R.id.seemoreuserImage);
			holder.userName = (TextView) convertView.findViewById(R.id.seemoreUserName);
			holder.userTime = (TextView) convertView.findViewById(R.id.seemoreUsertime);
			holder.userComment = (TextView) convertView.findViewById(R.id.seemoreUserComment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgUrl = Constant.imagePath + commentList.get(position).get("userImage").toString();
		// FIT_XY stretches the loaded picture to fill the view in both directions without keeping
		// its aspect ratio.
		holder.userImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Any exception from the loader is caught and printed, so a failed image request still
		// leaves the name, date and comment filled in below.
		try {
			UncorkedApp.imageLoader.displayImage(imgUrl, holder.userImage, UncorkedApp.options, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The raw commentDate string is passed through UncorkedApp.dateFormatter, and its result
		// is shown as it is.
		String userDate = UncorkedApp.dateFormatter(commentList.get(position).get("commentDate").toString());
		// A Username of x produces the line "x says...".
		holder.userName
				.setText(commentList.get(position).get("Username").toString() + " says...");
		holder.userTime.setText(userDate);
		holder.userComment.setText(commentList.get(position).get("Comment").toString());
		return convertView;
	}

	static class ViewHolder {
		ImageView userImage;
		TextView userTime;
		TextView userName;
		TextView userComment;
	}

}
