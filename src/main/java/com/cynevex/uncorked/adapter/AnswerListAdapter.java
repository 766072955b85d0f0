/*
 * Shows one row per answered question from a list of string maps, reusing row views through a
 * ViewHolder kept in each row's tag so the text views are looked up only once. getView reads
 * Question, Answer, Description, UserAns and Status from the map at the row's position, and
 * colours the user's answer by Status. getItem and getItemId both return the position itself, not
 * the map.
 */
package com.cynevex.uncorked.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevex.uncorked.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;

	/**
	 * The constructor replaces this empty list with the caller's list, so getCount follows that
	 * list's current size.
	 */
	ArrayList<HashMap<String, String>> arrAnswerList = new ArrayList<HashMap<String, String>>();

	static class ViewHolder {
		TextView txtAnsNo;
		TextView txtQuestion;
		TextView txtSelectedAns;
		TextView txtCorrectAns;
		TextView txtAnsDescription;
	}

	public AnswerListAdapter(Context context, ArrayList<HashMap<String, String>> arrAnswerList) {

		mInflater = LayoutInflater.from(context);

		this.arrAnswerList = arrAnswerList;

	}

	@Override
	public int getCount() {

		return arrAnswerList.size();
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
			convertView = mInflater.inflate(R.layout.answerlist_item, null);
			holder = new ViewHolder();
			holder.txtAnsNo = (TextView) convertView.findViewById(R.id.txtAnsNo);
			holder.txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
			holder.txtSelectedAns = (TextView) convertView.findViewById(R.id.txtSelectedAns);
			holder.txtCorrectAns = (TextView) convertView.findViewById(R.id.txtCorrectAns);
			holder.txtAnsDescription = (TextView) convertView.findViewById(R.id.txtAnsDescription);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are numbered from 1, so position 0 shows "1"; the empty-string prefix turns the int
		// into text.
		holder.txtAnsNo.setText("" + (position + 1));
		holder.txtQuestion.setText(arrAnswerList.get(position).get("Question"));
		holder.txtCorrectAns.setText("Correct Answer: " + arrAnswerList.get(position).get("Answer"));
		holder.txtAnsDescription.setText(arrAnswerList.get(position).get("Description"));

		holder.txtSelectedAns.setText("Your Answer: " + arrAnswerList.get(position).get("UserAns"));
		// Status is compared ignoring case, so "true" or "TRUE" gives black text and any other
		// value gives red; each map needs a Status entry, because equalsIgnoreCase is called on
		// it.
		if (arrAnswerList.get(position).get("Status").equalsIgnoreCase("true"))
			holder.txtSelectedAns.setTextColor(Color.BLACK);
		else
			holder.txtSelectedAns.setTextColor(Color.RED);

		return convertView;
	}
}
