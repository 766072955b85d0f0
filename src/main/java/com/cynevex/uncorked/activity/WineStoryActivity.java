/*
 * Shows one catalogue wine's name, varietal, label image, story and up to three fun facts, chosen
 * by the "wineIndex" extra.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.util.Header;

public class WineStoryActivity extends Activity{
	private TextView wineName;
	private TextView wineVarietal;
	private TextView txtfunfact1;
	private TextView txtfunfact2;
	private TextView txtfunfact3;
	private TextView story;
	private ImageView wineImage;
	Header header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winestory);
		
		header = (Header) findViewById(R.id.story_Header);
		wineName = (TextView)findViewById(R.id.storywinename);
		wineVarietal = (TextView)findViewById(R.id.storywinevarietal);
		txtfunfact1 = (TextView)findViewById(R.id.txtfact1);
		txtfunfact2 = (TextView)findViewById(R.id.txtfact2);
		txtfunfact3 = (TextView)findViewById(R.id.txtfact3);
		wineImage = (ImageView)findViewById(R.id.winestoryImage);
		story = (TextView)findViewById(R.id.winestory);
		header.init(this, null, "WINE","STORY");
		// The index arrives as a String extra and is parsed here, which matches what WineDiary's
		// story click sends; a missing or non-numeric extra throws.
		int index = Integer.parseInt(getIntent().getStringExtra("wineIndex"));
		wineName.setText(UncorkedApp.wineDetail[index].getWine_name());
		wineVarietal.setText(UncorkedApp.wineDetail[index].getWine_varietal());
		// The label URL is Constant.imagePath followed by the wine's label value;
		// UncorkedApp.imageLoader loads it with the shared UncorkedApp.options.
		String imgUrl = Constant.imagePath+UncorkedApp.wineDetail[index].getWine_label();
		story.setText(UncorkedApp.wineDetail[index].getWine_story());
		UncorkedApp.imageLoader.displayImage(imgUrl, wineImage, UncorkedApp.options,
				null);
		String[] funfact = UncorkedApp.wineDetail[index].getFun_fact();
		// With no fun facts the whole funfactView section is hidden; facts after the third are
		// never shown.
		if(funfact.length > 0)
		{
		// a wine may have fewer than three fun facts
		txtfunfact1.setText(funfact[0]);
		Log.d("Funfacts0", ""+funfact[0]);
		if(funfact.length > 1)
		{
		txtfunfact2.setText(funfact[1]);
		Log.d("Funfacts1", ""+funfact[1]);
		}
		if(funfact.length > 2)
		{
		txtfunfact3.setText(funfact[2]);
		Log.d("Funfacts2", ""+funfact[2]);
		}
		}
		else
		{
			((LinearLayout)findViewById(R.id.funfactView)).setVisibility(View.GONE);
		}
	}
}
