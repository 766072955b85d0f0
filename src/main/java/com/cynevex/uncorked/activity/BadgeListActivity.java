/*
 * Lists every badge in the shared catalogue and picks each row's image by whether the user's
 * earned list holds the same badge id. The rows live in one list owned by the activity and shared
 * with the adapter. onResume therefore clears and refills that list in place and then notifies the
 * adapter, instead of building a new one.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.BadgeListAdapter;
import com.cynevex.uncorked.response.BadgeDetail;
import com.cynevex.uncorked.response.UserBadgeDetail;
import com.cynevex.uncorked.util.Header;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The badges tab: every badge of the catalogue, with its active image when the user has earned it
 * and its inactive image otherwise.
 */
public class BadgeListActivity extends Activity {

	private ArrayList<HashMap<String, Object>> badgeList = new ArrayList<HashMap<String, Object>>();
	private BadgeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badgelist);
		((Header) findViewById(R.id.badgeListHeader)).init(this, null, "MY", "BADGES");
		// getParent() is the hosting activity when this screen runs as a child of a
		// TabGroupActivity, so the adapter is given that activity as its context.
		adapter = new BadgeListAdapter(getParent(), badgeList);
		((ListView) findViewById(R.id.badgeList)).setAdapter(adapter);
	}

	/** Rebuilt on every return, since a tasting or a quiz may have earned a badge meanwhile. */
	@Override
	protected void onResume() {
		super.onResume();
		badgeList.clear();
		// A null catalogue leaves the list empty.
		if (UncorkedApp.badgeDetail != null) {
			for (BadgeDetail badge : UncorkedApp.badgeDetail) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("winename", badge.getBadge_name());
				row.put("wineimage", isEarned(badge) ? badge.getBadge_active_image() : badge.getBadge_inactive_image());
				badgeList.add(row);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans the earned list linearly and compares ids ignoring case. With no earned list, every
	 * badge counts as not earned and shows its inactive image. Each resume costs catalogue size
	 * times earned-list size comparisons.
	 */
	private boolean isEarned(BadgeDetail badge) {
		if (UncorkedApp.userbadgeDetail != null) {
			for (UserBadgeDetail earned : UncorkedApp.userbadgeDetail) {
				if (badge.getBadges_id().equalsIgnoreCase(earned.getBadges_id())) {
					return true;
				}
			}
		}
		return false;
	}
}
