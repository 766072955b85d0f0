/*
 * Lists quizzes from two parallel string lists, one for titles and one for descriptions, with a
 * numbered picture and a take-quiz button on each row. The row count comes from the title list, so
 * the description list must be at least as long. Every button shares the one click listener passed
 * in. The button's tag holds its row position, so the listener can tell which quiz was chosen.
 */
package com.cynevex.uncorked.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevex.uncorked.R;

import java.util.ArrayList;

public class QuizListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	ArrayList<String> arrQuizNameList = new ArrayList<String>();
	ArrayList<String> arrQuizDescList = new ArrayList<String>();

	/**
	 * Holds three drawables indexed by position, so rows 0, 1 and 2 get the first, second and
	 * third picture; a fourth row would index past this array.
	 */
	int img[] = { R.drawable.one, R.drawable.two, R.drawable.three };

	View.OnClickListener btnTakeQuizClick;

	static class ViewHolder {
		TextView txtQuizTitile;
		TextView txtQuizDesc;
		Button takeQuiz;
		ImageView imgQuizNo;
	}

	public QuizListAdapter(Context context, ArrayList<String> arrQuizNameList, ArrayList<String> arrQuizDescList,
			android.view.View.OnClickListener btnTakeQuizClick) {

		mInflater = LayoutInflater.from(context);
		this.arrQuizNameList = arrQuizNameList;
		this.arrQuizDescList = arrQuizDescList;
		this.btnTakeQuizClick = btnTakeQuizClick;

	}

	@Override
	public int getCount() {

		return arrQuizNameList.size();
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
			convertView = mInflater.inflate(R.layout.quize_list_item, null);
			holder = new ViewHolder();
			holder.txtQuizTitile = (TextView) convertView.findViewById(R.id.txtQuizTitle);
			holder.txtQuizDesc = (TextView) convertView.findViewById(R.id.txtQuizDesc);
			holder.imgQuizNo = (ImageView) convertView.findViewById(R.id.imageQuizNo);
			holder.takeQuiz = (Button) convertView.findViewById(R.id.btnTakeQuiz);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtQuizTitile.setText(arrQuizNameList.get(position));
		holder.txtQuizDesc.setText(arrQuizDescList.get(position));
		holder.imgQuizNo.setImageResource(img[position]);
		// The listener and tag are set on every bind, not only when the row is inflated, so a
		// reused row reports its new position. For example, a row reused for position 2 now
		// carries tag 2.
		holder.takeQuiz.setOnClickListener(btnTakeQuizClick);
		holder.takeQuiz.setTag(position);
		return convertView;
	}

}
