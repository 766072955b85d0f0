/*
 * Builds the rows of a wine tasting list whose look depends on both the row's position and its
 * Enable flag. Counting from 1, odd rows use the right-hand layouts and even rows the left-hand
 * ones, each in an enabled or a disabled form. Enabled rows show name, state and type, and wire
 * notes and story buttons tagged with the wine's index value. Disabled rows wire only the
 * selection-number button, tagged with the row position. The three click listeners from the caller
 * are shared by all rows.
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

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayTuesdaywineListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Activity activity;

	View.OnClickListener listBtnNotesClickListener;
	View.OnClickListener listBtnWineSelectionNoClickListener;
	View.OnClickListener listBtnStoryClickListener;
	ArrayList<HashMap<String, Object>> wineList = null;

	public TodayTuesdaywineListAdapter(Activity activity, View.OnClickListener listBtnNoteClickListener,
			View.OnClickListener listBtnStoryClickListener, View.OnClickListener listBtnWineSelectionNoClickListener,
			ArrayList<HashMap<String, Object>> wineList) {
		this.activity = activity;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listBtnNotesClickListener = listBtnNoteClickListener;
		this.listBtnStoryClickListener = listBtnStoryClickListener;
		this.listBtnWineSelectionNoClickListener = listBtnWineSelectionNoClickListener;
		this.wineList = wineList;

	}

	@Override
	public int getCount() {
		return wineList.size();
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

		// Enable is read as text and compared ignoring case, so only "true", in any letter case,
		// counts as enabled.
		String isEnable = wineList.get(position).get("Enable").toString();
		// A fresh row is inflated on every call and convertView is not reused, because each row
		// picks one of four layouts and a reused view could be of another kind.
		View view = null;

		// Position 0 gives (0+1)%2 = 1, so the first row uses a right-hand layout; position 1
		// gives 0 and a left-hand layout, and the two alternate from there.
		if (((position + 1) % 2) == 0) {
			if (isEnable.equalsIgnoreCase("true"))
				view = mInflater.inflate(R.layout.tast_list_item_left, null);
			else
				view = mInflater.inflate(R.layout.tast_list_item_left_disable, null);
		} else {
			if (isEnable.equalsIgnoreCase("true"))
				view = mInflater.inflate(R.layout.tast_list_item_right, null);
			else
				view = mInflater.inflate(R.layout.tast_list_item_right_disable, null);
		}

		ViewHolder holder = new ViewHolder();
		// A disabled layout is searched only for the selection button and the path image, so the
		// other holder fields stay null in that case and are not used below.
		if (isEnable.equalsIgnoreCase("true")) {
			holder.wineName = (TextView) view.findViewById(R.id.tast_list_item_wineName);
			holder.wineState = (TextView) view.findViewById(R.id.tast_list_item_wineState);
			holder.wineType = (TextView) view.findViewById(R.id.tast_list_item_wineType);
			holder.notes = (Button) view.findViewById(R.id.btnNotes);
			holder.story = (Button) view.findViewById(R.id.btnStory);
			holder.imagePath = (ImageView) view.findViewById(R.id.imagePath);
			holder.selectionNo = (Button) view.findViewById(R.id.btnselectionNumber);
		} else {
			holder.selectionNo = (Button) view.findViewById(R.id.btnselectionNumber);
			holder.imagePath = (ImageView) view.findViewById(R.id.imagePath);
		}

		view.setTag(holder);

		if (isEnable.equalsIgnoreCase("true")) {
			holder.notes.setOnClickListener(listBtnNotesClickListener);
			// The notes and story buttons carry the map's index value parsed as an int, not the
			// row position, so the listeners receive the wine's own index; an index that is not
			// numeric throws NumberFormatException.
			holder.notes.setTag(Integer.parseInt(wineList.get(position).get("index").toString()));
			holder.story.setOnClickListener(listBtnStoryClickListener);
			holder.story.setTag(Integer.parseInt(wineList.get(position).get("index").toString()));

			holder.wineName.setText(wineList.get(position).get("winename").toString());
			holder.wineState.setText(wineList.get(position).get("winestate").toString());
			holder.wineType.setText(wineList.get(position).get("winetype").toString());
			// The selection background is taken from UncorkedApp.num_enable or num_disable by row
			// position, so those arrays need an entry for every row.
			holder.selectionNo.setBackgroundResource(UncorkedApp.num_enable[position]);
		} else {
			holder.selectionNo.setOnClickListener(listBtnWineSelectionNoClickListener);
			holder.selectionNo.setBackgroundResource(UncorkedApp.num_disable[position]);
			// For a disabled row the tag is the row position itself.
			holder.selectionNo.setTag(position);
		}

		// the last row has no connector image
		if (position == wineList.size() - 1)
			holder.imagePath.setVisibility(View.INVISIBLE);

		return view;
	}

	static class ViewHolder {
		TextView wineName;
		TextView wineState;
		TextView wineType;
		Button story;
		Button notes;
		Button selectionNo;
		ImageView imagePath;
	}

}
