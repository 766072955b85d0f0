/*
 * Opens the badges tab with BadgeListActivity as the group's first child, under its class name as
 * id. Backing out of it closes the tab.
 */
package com.cynevex.uncorked.tabactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cynevex.uncorked.activity.BadgeListActivity;

public class TabGroup5Activity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startChildActivity("BadgeListActivity",
        		   new Intent(this, BadgeListActivity.class));
    }
}
