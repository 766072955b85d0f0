/*
 * Opens the wine tab with WineListActivity as the group's first child, under its class name as id.
 * Backing out of it closes the tab.
 */
package com.cynevex.uncorked.tabactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cynevex.uncorked.activity.WineListActivity;

public class TabGroup2Activity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startChildActivity("WineListActivity",
        		   new Intent(this, WineListActivity.class));
    }
}
