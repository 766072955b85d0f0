/*
 * Keeps the ids of the children it started, in order, in mIdList and lets LocalActivityManager run
 * them. The top id's window is always the content view. Going back destroys the top child, drops
 * its id, and restarts the child beneath it from that child's own intent.
 */
package com.cynevex.uncorked.tabactivity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts the screens of one tab as child activities. startChildActivity shows a new child; finishing
 * a child, or pressing back, returns to the previous one, and leaving the first one closes the tab.
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Index 0 holds the tab's first screen. An id is added only when its window was actually
	 * created.
	 */
	private ArrayList<String> mIdList = new ArrayList<String>();

	/**
	 * Called by the framework when a child calls finish(). The previous child is started again
	 * under its id without FLAG_ACTIVITY_CLEAR_TOP, so its existing instance comes back.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		// With one child or none there is nothing to return to, so the whole group finishes.
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		index--;
		String lastId = mIdList.get(index);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		// The restored child's window replaces the destroyed one as the group's content.
		setContentView(newWindow.getDecorView());
	}

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		// A null window means nothing was started, so the id list and the view stay unchanged.
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void onBackPressed() {
		if (mIdList.size() > 1) {
			finishFromChild(getCurrentActivity());
		} else {
			finish();
		}
	}
}
