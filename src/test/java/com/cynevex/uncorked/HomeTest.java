/*
 * Tests of the home screen and the tab bar it opens. A refused or malformed server reply must
 * still close the loading dialog. Each home button opens TabBarActivity at its own tab, and
 * changing tabs slides the arrow by a fifth of the screen per tab. The footer slides out to About
 * and back in. Each test signs in first so the static app data is loaded.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.TabHost;

import com.cynevex.uncorked.activity.AboutAppActivity;
import com.cynevex.uncorked.activity.BadgeListActivity;
import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.QuizeListActivity;
import com.cynevex.uncorked.activity.TastingTuesday;
import com.cynevex.uncorked.activity.WineDiary;
import com.cynevex.uncorked.activity.WineListActivity;
import com.cynevex.uncorked.activity.WineWednesday;
import com.cynevex.uncorked.tabactivity.TabBarActivity;
import com.cynevex.uncorked.util.ETechAsyncTask;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

    @Test
    public void refusedOrBrokenReplyClosesTheLoadingDialog() {
        signIn();
        // A reply missing its message must not leave the progress dialog open.
        SERVER.answer("userWine/userWineList", "{\"res_code\":0}"); // the last reply, lacking res_msg
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> ETechAsyncTask.showProgressDialog && !loading());

        SERVER.answer("users/insertOrUpdate", "{\"res_code\":1,\"res_msg\":\"This device is blocked.\"}");
        // The remember-me path sends users/insertOrUpdate, and the refusal message from that call
        // must appear in an alert.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("RememberMeChecked", true)).setup();
        await(() -> ETechAsyncTask.showProgressDialog && !loading());
        assertEquals("This device is blocked.", alertMessage());
    }

    @Test
    public void buttonsOpenTheirTabsAndWineWednesday() {
        HomeActivity home = signIn();
        int[] buttons = { R.id.btnTastingTuesday, R.id.btnExploreList, R.id.btnTasteRate, R.id.btnTasteTest, R.id.btnBadge };
        Class<?>[] screens = { TastingTuesday.class, WineListActivity.class, WineDiary.class, QuizeListActivity.class,
                BadgeListActivity.class };
        // The loop index is both the tab number the button selects and the index into screens.
        for (int tab = 0; tab < buttons.length; tab++) {
            click(home, buttons[tab]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(TabBarActivity.class.getName(), next.getComponent().getClassName());
            // Home records the tab in this static before starting the tab bar, which reads it.
            assertEquals(tab, HomeActivity.selectedTab);
            TabBarActivity tabBar = Robolectric.buildActivity(TabBarActivity.class, next).setup().get();
            assertEquals(tab, ((TabHost) tabBar.findViewById(android.R.id.tabhost)).getCurrentTab());
            assertEquals(screens[tab], current(tabBar).getClass());
        }
        click(home, R.id.btnWinewednesday);
        assertEquals(WineWednesday.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabChangeMovesTheArrow() {
        signIn();
        HomeActivity.selectedTab = 0;
        TabBarActivity tabBar = Robolectric.buildActivity(TabBarActivity.class).setup().get();
        TabHost tabHost = tabBar.findViewById(android.R.id.tabhost);
        int start = ((AbsoluteLayout.LayoutParams) tabBar.findViewById(R.id.imgTabArrow).getLayoutParams()).x;
        tabHost.setCurrentTab(3);
        assertEquals(QuizeListActivity.class, current(tabBar).getClass());
        int moved = ((AbsoluteLayout.LayoutParams) tabBar.findViewById(R.id.imgTabArrow).getLayoutParams()).x;
        // Each tab is width/5 pixels wide in integer division, so moving from tab 0 to tab 3
        // shifts the arrow by three of those: on a 480-pixel display, 3 × 96 = 288.
        assertEquals(3 * (tabBar.getWindowManager().getDefaultDisplay().getWidth() / 5), moved - start);
    }

    @Test
    public void footerSlidesOutToAboutAndBackIn() {
        HomeActivity home = signIn();
        click(home, R.id.btnFooter);
        // Idles one second so the slide animation ends and Home starts About.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutScreen = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        click(aboutScreen, R.id.btnBack);
        // Going back from About sets the flag that tells Home to animate back in.
        assertTrue(UncorkedApp.shouldAnimate);
        // onResume is protected, so it is invoked by reflection; the return animation then clears
        // the flag.
        ReflectionHelpers.callInstanceMethod(home, "onResume");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UncorkedApp.shouldAnimate);
    }
}
