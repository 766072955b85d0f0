/*
 * Opens the quiz tab with QuizeListActivity as the group's first child, under its class name as
 * id. Backing out of it closes the tab.
 */
package com.cynevex.uncorked.tabactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cynevex.uncorked.activity.QuizeListActivity;

public class TabGroup4Activity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startChildActivity("QuizeListActivity",
        		   new Intent(this, QuizeListActivity.class));
    }
}
