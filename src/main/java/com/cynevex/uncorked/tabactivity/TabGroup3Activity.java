/*
 * Tab container that, on creation, opens the WineDiary screen as its first child under the id
 * "DiaryActivity".
 */
package com.cynevex.uncorked.tabactivity;

import android.content.Intent;
import android.os.Bundle;

import com.cynevex.uncorked.activity.WineDiary;

public class TabGroup3Activity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        startChildActivity("DiaryActivity", 
        		   new Intent(this, WineDiary.class));
    }
}
