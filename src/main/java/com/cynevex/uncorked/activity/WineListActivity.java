/*
 * Lists catalogue wines from UncorkedApp.wineDetail, filtered by colour and varietal, with a
 * horizontal strip of varietal buttons above the list. onCreate builds one sorted varietal list
 * per colour once; setWineMenu picks one of them, addScrollButtons draws it, and
 * wineListItemDisplay builds a fresh adapter holding the matching wines. selWineType and isRed
 * hold the current colour and change together when the switch is tapped. Tapping a row opens
 * SeeMoreActivity inside the parent TabGroupActivity, and scroll events show or hide the arrow
 * images at the ends of the strip.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.WineListAdapter;
import com.cynevex.uncorked.response.WineDetail;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WineListActivity extends Activity implements ScrollViewListener {

	ListView wineList;
	private WineListAdapter adapter = null;
	LinearLayout linScrMenuView;
	private ObservableScrollView scrollView = null;
	/**
	 * Varietal names per colour, each including an "All" entry; arrVerital points at whichever
	 * list the strip currently shows.
	 */
	ArrayList<String> arrRedVerital = new ArrayList<String>();
	ArrayList<String> arrWhiteVerital = new ArrayList<String>();
	ArrayList<String> arrVerital = null;

	String selWineType = Constant.WINE_RED;
	boolean isRed = true;
	int scrollViewHeight; 
	Button curSelButton = null;
	ImageView left;
	ImageView right;
	Header header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winelist);
		header = (Header) findViewById(R.id.winelistHeader);
		linScrMenuView = (LinearLayout) findViewById(R.id.linScrMenuView);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollViewListener(this);
		left = (ImageView)findViewById(R.id.left);
		right = (ImageView)findViewById(R.id.right);
		header.init(this, null, "WINE","LIST");
		wineList = (ListView) findViewById(R.id.wineList);
		// The "All" labels are added before sorting, so they take their alphabetical place:
		// "Merlot", "All Red", "Cabernet" sorts to "All Red", "Cabernet", "Merlot".
		arrRedVerital.add("All Red");
		arrWhiteVerital.add("All White");
		if (UncorkedApp.wineDetail != null) {
			for (int i = 0; i < UncorkedApp.wineDetail.length; i++) {
				// Any type other than red goes to the white list. contains compares with exact
				// case, so "Merlot" and "merlot" become two entries.
				if (UncorkedApp.wineDetail[i].getWine_type().equalsIgnoreCase(
						Constant.WINE_RED)) {
					if (!arrRedVerital.contains(
							UncorkedApp.wineDetail[i].getWine_varietal()))
						arrRedVerital.add(UncorkedApp.wineDetail[i]
								.getWine_varietal());
				} else {
					if (!arrWhiteVerital.contains(
							UncorkedApp.wineDetail[i].getWine_varietal()))
						arrWhiteVerital.add(UncorkedApp.wineDetail[i]
								.getWine_varietal());
				}
			}

		}
		
		Collections.sort(arrRedVerital,
				new Comparator<String>() {
					@Override
					public int compare(String obj1,
							String obj2) {
						return obj1.compareToIgnoreCase(
								obj2);
					}
				});
		
		Collections.sort(arrWhiteVerital,
				new Comparator<String>() {
					@Override
					public int compare(String obj1,
							String obj2) {
						return obj1.compareToIgnoreCase(
								obj2);
					}
				});
		setWineMenu(selWineType);
		wineListItemDisplay("All Red");
		Log.d("redwine_verital", Integer.toString(arrRedVerital.size()));
		Log.d("Whitewine_verital", Integer.toString(arrWhiteVerital.size()));

	}

	/**
	 * arrVerital points at one of the two prebuilt lists, and its "All" label is highlighted.
	 */
	private void setWineMenu(String wineType) {
		arrVerital = null;
		if (wineType.equalsIgnoreCase(Constant.WINE_RED)) {
			arrVerital = arrRedVerital;
		} else
			arrVerital = arrWhiteVerital;

		// The button to highlight is found by looking up "All " + wineType, so that text must
		// match the labels added in onCreate; if it is absent, indexOf gives -1 and no button is
		// highlighted.
		addScrollButtons(arrVerital.indexOf("All " + wineType));
	}

	/**
	 * Removes and recreates every button on each call; only selectedIndex gets the img1 background
	 * and white text.
	 */
	private void addScrollButtons(int selectedIndex) {
		linScrMenuView.removeAllViews();
		Drawable fadeImage = getResources().getDrawable(R.drawable.faderight_blue);
		scrollViewHeight = fadeImage.getIntrinsicHeight();
		// Button height is two thirds of the fade drawable's intrinsic height, truncated by the
		// int cast: 45 px gives 30 px, and 40 px gives 26 px.
		scrollViewHeight = (int) (scrollViewHeight / 1.5);
		for (int i = 0; i < arrVerital.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, scrollViewHeight);
			Button eventView = new Button(this);
			eventView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			eventView.setTypeface(null, Typeface.BOLD);
			eventView.setText(arrVerital.get(i));
			if (i == selectedIndex) {
				eventView.setBackgroundResource(R.drawable.img1);
				eventView.setTextColor(Color.WHITE);
			} else {
				eventView.setBackgroundResource(R.drawable.img2);
				eventView.setTextColor(Color.BLACK);
			}
			eventView.setLines(1);
			// The tag holds the position in arrVerital, which btnClickListener parses to redraw
			// the strip with that button highlighted.
			eventView.setTag("" + i);
			eventView.setShadowLayer(1, 1, 1, Color.GRAY);
			eventView.setPadding(10, 0, 10, 0);
			eventView.setGravity(Gravity.CENTER_VERTICAL);
			eventView.setOnClickListener(btnClickListener);
			linScrMenuView.addView(eventView, params);
		}

	}
	
	

	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View btnwineType) {

			addScrollButtons(Integer.parseInt(btnwineType.getTag().toString()));

			// The button's text is the varietal name itself, and it is passed on unchanged as the
			// filter.
			String wineVarietal = ((Button) btnwineType).getText().toString();
			wineListItemDisplay(wineVarietal);
		}
	};

	/**
	 * Creates a new adapter on every call instead of updating the old one; each row keeps its
	 * catalogue position as the String "index".
	 */
	private void wineListItemDisplay(String wineVarietal) {
		ArrayList<HashMap<String, Object>> arrWineList = new ArrayList<HashMap<String, Object>>();

		Log.d("SelectedWineType", selWineType);
		Log.d("SelectedWineVarietal", wineVarietal);

		if (UncorkedApp.wineDetail != null) {
			for (int i = 0; i < UncorkedApp.wineDetail.length; i++) {
				WineDetail winedetail = UncorkedApp.wineDetail[i];
				// As in the menus, any type other than red is listed with the whites.
				if (winedetail.getWine_type().equalsIgnoreCase(Constant.WINE_RED) == selWineType
						.equalsIgnoreCase(Constant.WINE_RED)) {
					// An "All" label, matched ignoring case, keeps every wine of the colour; any
					// other label must equal the varietal exactly, including case.
					if (wineVarietal.equalsIgnoreCase("All " + selWineType)) {
						HashMap<String, Object> temp = new HashMap<String, Object>();
						temp.put("winename", winedetail.getWine_name());
						temp.put("winestate", winedetail.getWine_appelation());
						temp.put("winetype", winedetail.getWine_varietal());
						temp.put("wineimage", winedetail.getWine_label());
						temp.put("index", "" + i);
						arrWineList.add(temp);

					} else {
						if (winedetail.getWine_varietal().equals(
								wineVarietal)) {
							HashMap<String, Object> temp = new HashMap<String, Object>();
							temp.put("winename", winedetail.getWine_name());
							temp.put("winestate", winedetail.getWine_appelation());
							temp.put("winetype", winedetail.getWine_varietal());
							temp.put("wineimage", winedetail.getWine_label());
							temp.put("index", "" + i);
							arrWineList.add(temp);
							
						}
					}

				}

			}
		}
		adapter = new WineListAdapter(getParent(), Seemore, arrWineList);
		wineList.setAdapter(adapter);

	}

	/**
	 * Bound from the layout. The list is redrawn before the strip, but both read selWineType, so
	 * it must be updated first, as it is here.
	 */
	public void wineTypeSelected(View v) {
		isRed = !isRed;

		if (isRed) {
			((Button) findViewById(R.id.btnRedOrWhite))
					.setBackgroundResource(R.drawable.switch_left);
			selWineType = Constant.WINE_RED;
			wineListItemDisplay("All Red");
		} else {
			((Button) findViewById(R.id.btnRedOrWhite))
					.setBackgroundResource(R.drawable.switch_right);
			selWineType = Constant.WINE_WHITE;
			wineListItemDisplay("All White");
		}
		setWineMenu(selWineType);

	}

	private View.OnClickListener Seemore = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tag is parsed as an index into UncorkedApp.wineDetail and sent as the int extra
			// "SelWineIndex".
			int index = Integer.parseInt(v.getTag().toString());

			Log.d("", "Wine_name: " + UncorkedApp.wineDetail[index].getWine_name());

			TabGroupActivity tabparent = ((TabGroupActivity) WineListActivity.this
					.getParent());
			Intent intent = new Intent(WineListActivity.this,
					SeeMoreActivity.class);
			intent.putExtra("SelWineIndex", index);
			tabparent.startChildActivity("SeeMoreActivity", intent);

		}
	};

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// scrollWidth is the farthest x the strip can scroll: content 900 px wide on a 480 px
		// display gives 420.
		int scrollWidth = scrollView.getChildAt(0)
				.getMeasuredWidth()
				- getWindowManager().getDefaultDisplay().getWidth();

		// The left arrow hides only at x 0 and the right arrow only when x equals scrollWidth
		// exactly; any position in between shows both.
		if (x == 0) {
			left.setVisibility(View.INVISIBLE);
		} else
			left.setVisibility(View.VISIBLE);

		if (x == scrollWidth) {
			right.setVisibility(View.INVISIBLE);
		} else
			right.setVisibility(View.VISIBLE);

	}

}
