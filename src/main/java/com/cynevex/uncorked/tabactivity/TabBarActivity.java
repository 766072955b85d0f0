/*
 * Hosts five tabs, each running its own tab-group activity, and keeps their icons and a sliding
 * arrow in step with whichever tab is selected. onCreate builds the tab indicators through
 * createTabView, which fills the imageView array in order, then selects the tab chosen on the home
 * screen and places the arrow under it. The tab-change listener repeats the icon swap and arrow
 * placement on each switch, using the same tabWidth and tabArrowPosition. An orientation-sensor
 * listener, registered in onCreate and removed in onDestroy, hides or shows the tab bar and locks
 * the screen orientation as the device tilts. Tapping the footer animates the layout out and then
 * opens the about screen.
 */
package com.cynevex.uncorked.tabactivity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.activity.AboutAppActivity;
import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.animation.ActivitySwitcher;

/** This is the container to manage all tab item activities.
 */
public class TabBarActivity extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.tabscreen);

			//Instantiate tabHost
			tabHost = (TabHost) findViewById(android.R.id.tabhost);

			//Get tabArrow
			tabArrow = (ImageView) findViewById(R.id.imgTabArrow);

			res = getResources(); // Resource object to get Drawables

			// Five slots, one per tab; they must exist before the createTabView calls below, which
			// fill them in order through count.
			imageView = new ImageView[5];

			//Create a tab view and an Intent to launch the Activity of each tab
			View tabView = createTabView(tabHost.getContext(), "Podcasts", res.getDrawable(tabImg[0]));
			// The ids "tab1" to "tab5" matter: onTabChanged turns their last character back into
			// the tab index.
			tabHost.addTab(tabHost.newTabSpec("tab1")
					.setIndicator(tabView)
					.setContent(new Intent(this, TabGroup1Activity.class)));


			tabView = createTabView(tabHost.getContext(), "ThinkTankBlog", res.getDrawable(tabImg[1]));
			tabHost.addTab(tabHost.newTabSpec("tab2")
					.setIndicator(tabView)
					.setContent(new Intent(this, TabGroup2Activity.class)));

			tabView = createTabView(tabHost.getContext(), "StudioMedia", res.getDrawable(tabImg[2]));
			tabHost.addTab(tabHost.newTabSpec("tab3")
					.setIndicator(tabView)
					.setContent(new Intent(this, TabGroup3Activity.class)));


			tabView = createTabView(tabHost.getContext(), "Resources", res.getDrawable(tabImg[3]));
			tabHost.addTab(tabHost.newTabSpec("tab4")
					.setIndicator(tabView)
					.setContent(new Intent(this, TabGroup4Activity.class)));

			tabView = createTabView(tabHost.getContext(), "StudioMed", res.getDrawable(tabImg[4]));
			tabHost.addTab(tabHost.newTabSpec("tab5")
					.setIndicator(tabView)
					.setContent(new Intent(this, TabGroup5Activity.class)));

			// The starting tab must be 0 to 4, since it indexes imageView and tabImgSel; a value
			// outside that range throws here and is caught below, so the arrow is never placed.
			selectedTab = HomeActivity.selectedTab;

			tabHost.setCurrentTab(selectedTab);

			//set selected tab image
			imageView[selectedTab].setImageDrawable(getResources().getDrawable(tabImgSel[selectedTab]));

			//get tabArrow width
			Drawable tabArrowImage = getResources().getDrawable(R.drawable.tabbar_arrow);

			//get Display width
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();  // deprecated

			//Set TabArrow position
			tabWidth = width/5;
			// Offset that centres the arrow within one tab, using integer division; e.g. a 480 px
			// screen gives tabWidth 96, and a 20 px arrow gives 48 - 10 = 38.
			tabArrowPosition = (tabWidth/2) - (tabArrowImage.getIntrinsicWidth()/2);


			// The arrow's x is the centring offset plus one tab width per position: tab 2 on that
			// screen gives 38 + 2 * 96 = 230.
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					tabArrowPosition+selectedTab*tabWidth, 0);

			tabArrow.setLayoutParams(params);
		} catch (Exception e) {
			Log.e("TabBarActivity Exception : ", e+"");
		}
		//Create TabChangeListener to change TabImages on tab changed
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId){

				//get current selected tab position(pos)
				String tabNumber =  tabId.substring(tabId.length() - 1, tabId.length());
				// An id of "tab3" yields "3", and 2 after the decrement, which matches the
				// zero-based order the tabs were added in; ids must therefore end in a single
				// digit.
				selectedTab = Integer.parseInt(tabNumber);
				selectedTab--;

				//reset all tab images to its normal state
				for(int i=0; i<5; i++){
					// Every icon is reset before the selected one is swapped in, so the previous
					// tab gets its normal image back without anyone tracking which tab it was.
					imageView[i].setImageDrawable(getResources().getDrawable(tabImg[i]));

				}

				//set selected Tab image
				imageView[selectedTab].setImageDrawable(getResources().getDrawable(tabImgSel[selectedTab]));


				// Same formula as in onCreate, so the arrow moves under the newly selected tab.
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						tabArrowPosition+selectedTab*tabWidth, 0);
				tabArrow.setLayoutParams(params);
			}
		});


		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// The orientation field is already set here because field initialisers run before
		// onCreate; onDestroy unregisters this same listener.
		sensorManager.registerListener(orientation, mySensor, SensorManager.SENSOR_DELAY_NORMAL);
	}


	/** Inflates a tab indicator view and registers its icon. */
	private View createTabView(final Context context, final String tabTitle, Drawable tabIcon) {

		View view = LayoutInflater.from(context).inflate(R.layout.tabbg, null);
		// count goes up once per call, so the nth tab created gets slot n; a sixth call would run
		// past the five-slot array.
		imageView[count] = (ImageView) view.findViewById(R.id.icon);
		imageView[count].setImageDrawable(tabIcon);
		count++;
		return view;
	}


	int m_nOrientation = -1;

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only when the entry animation finishes, so later resumes run no
		// animation until something sets the flag again.
		if (UncorkedApp.shouldAnimate) {
			ActivitySwitcher.animationIn2(findViewById(R.id.mainlayout), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
				@Override
				public void onAnimationFinished() {
					UncorkedApp.shouldAnimate = false;

				}
			});
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		sensorManager.unregisterListener(orientation);
	}

	public void footerClick(View v){
		animatedStartActivity();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);


	}


	private String TAG ="TabBarActivity";    
	private TabHost tabHost = null;
	private Resources res = null;
	private ImageView[] imageView = null;
	private ImageView tabArrow;
	int count = 0;
	int selectedTab = 0; //it is used to set selected tab number <tab position> 
	int tabArrowPosition = 0; // get initial TabArrow position
	int tabWidth = 0; //get single tab width
	/**
	 * Normal icons by tab position; tabImgSel holds the selected-state images at the same indices.
	 */
	private int[] tabImg = {R.drawable.tasting, R.drawable.winelist, R.drawable.diary, R.drawable.quiz, R.drawable.mybadges};
	private final static int sensor = 1;
	private int[] tabImgSel = {R.drawable.tabbar1, R.drawable.tabbar2, R.drawable.tabbar3, R.drawable.tabbar4, R.drawable.tabbar5};
	private SensorManager sensorManager;
	private Sensor mySensor;


	private SensorEventListener orientation = new SensorEventListener() {
		// Last state seen: 1 is landscape, 0 is portrait, -1 is before the first reading; it is
		// used only so the log fires on a change and not on every event.
		int orientation = -1;

		@Override
		public void onSensorChanged(SensorEvent event) { 

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			display.getRotation();
			float pitch, roll;
			// API level 13 reports the axes swapped
			if (Build.VERSION.SDK_INT == 13) {
				pitch = event.values[2];
				roll = event.values[1];
			} else {
				pitch = event.values[1];
				roll = event.values[2];

			}

			// Landscape when pitch lies from -45 up to under 45 degrees and roll is at least 45
			// degrees either way; e.g. pitch 10 with roll 80 counts as landscape, and pitch 10
			// with roll 20 as portrait.
			if ((pitch >= -45) && (pitch < 45) && ((roll >= 45) || (roll < -45))) {
				if (orientation != 1) {
					Log.d("Sensor", "Landscape");
				}
				orientation = 1;
				// The tab bar, image and moving arrow are hidden, and the screen follows
				// landscape, only while the app allows rotation; otherwise the screen is held in
				// portrait with the bar shown.
				if (UncorkedApp.shouldRotate) {
					((LinearLayout)findViewById(R.id.tabWidgetLayout)).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.img)).setVisibility(View.GONE);
					((AbsoluteLayout)findViewById(R.id.abMovingTabLayout)).setVisibility(View.GONE);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					((LinearLayout)findViewById(R.id.tabWidgetLayout)).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.img)).setVisibility(View.VISIBLE);
					((AbsoluteLayout)findViewById(R.id.abMovingTabLayout)).setVisibility(View.VISIBLE);
				}
			} else {
				if (orientation != 0) {
					Log.d("Sensor", "Portrait");
				}
				orientation = 0;
				// This branch always makes the three views visible again, so a bar hidden in
				// landscape comes back when the device returns upright.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				((LinearLayout)findViewById(R.id.tabWidgetLayout)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.img)).setVisibility(View.VISIBLE);
				((AbsoluteLayout)findViewById(R.id.abMovingTabLayout)).setVisibility(View.VISIBLE);

			}
		}



		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), AboutAppActivity.class);
		// The system transition is suppressed so only the custom out-animation is seen; the new
		// screen starts only after that animation finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.mainlayout), getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
			@Override
			public void onAnimationFinished() {
				startActivity(intent);
			}
		});
	}
}
