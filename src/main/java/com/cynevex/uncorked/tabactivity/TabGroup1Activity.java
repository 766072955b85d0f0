/*
 * Opens the tasting tab by pushing TastingTuesday as the group's first child, under the id
 * "TastingTuesday". Leaving that child closes the tab.
 */
package com.cynevex.uncorked.tabactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cynevex.uncorked.activity.TastingTuesday;

public class TabGroup1Activity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startChildActivity("TastingTuesday",
        		   new Intent(this, TastingTuesday.class));
    }
}
