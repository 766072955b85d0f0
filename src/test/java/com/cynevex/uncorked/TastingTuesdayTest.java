package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevex.uncorked.activity.ShareBadge;
import com.cynevex.uncorked.activity.TastingDate;
import com.cynevex.uncorked.activity.TastingTuesday;
import com.cynevex.uncorked.activity.TodayTuesdayFinalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TastingTuesdayTest extends AppHarness {

    @Test
    public void showsMonthsAndCountdownFromServerTime() {
        signIn();
        SERVER.setNow("2026-12-14 17:00"); // a Monday; the next tasting is Tuesday 18:00
        TastingTuesday screen = openTab(0);
        await(() -> ((TextView) screen.findViewById(R.id.txtMinute)).getText().toString().equals("59"));
        assertEquals("December", ((TextView) screen.findViewById(R.id.month_testing)).getText().toString());
        assertEquals("2026", ((TextView) screen.findViewById(R.id.year_testing)).getText().toString());
        assertEquals("Jan", ((Button) screen.findViewById(R.id.btnmonth1)).getText().toString());
        assertEquals("May", ((Button) screen.findViewById(R.id.btnmonth5)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtDay)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.txtHour)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tastingTuesdayView).getVisibility());
    }

    @Test
    public void tastingDayUnlocksThreeWinesAndFinishingEarnsBadge() {
        signIn();
        SERVER.setNow("2026-12-15 17:59"); // Tasting Tuesday, a minute before 18:00
        TastingTuesday screen = openTab(0);
        await(() -> screen.findViewById(R.id.todayTuesdayView).getVisibility() == View.VISIBLE);
        click(screen, R.id.btntodayTuesdayRed);
        TodayTuesdayFinalActivity today = (TodayTuesdayFinalActivity) current(screen);
        click(today, R.id.btnTodayDialogOk);
        ListView list = today.findViewById(R.id.todaytuesdayTastList);
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Ridge Top Cabernet", wineName(list, 0));
        Button finish = today.findViewById(R.id.btnimfinish);
        for (int row = 1; row <= 2; row++) {
            assertTrue(!finish.isEnabled());
            list.getAdapter().getView(row, null, list).findViewById(R.id.btnselectionNumber).performClick();
            int unlocked = row;
            await(() -> UncorkedApp.arrUserWine.size() == unlocked);
        }
        assertEquals("Old Mission Pinot Noir", wineName(list, 2));
        assertTrue(finish.isEnabled());
        finish.performClick();
        await(() -> current(today) instanceof ShareBadge);
        Activity badge = current(today);
        assertEquals("First Sip", ((TextView) badge.findViewById(R.id.shareBadgeName)).getText().toString());
        assertTrue(((TextView) badge.findViewById(R.id.shareBadgeReward)).getText().toString().contains("10% off"));
        assertEquals(3, UncorkedApp.arrUserWine.size());
    }

    @Test
    public void monthButtonShowsThatMonthsDatesAndWines() {
        TastingTuesday tasting = openTastingMonday();
        click(tasting, R.id.btnmonth1);
        TastingDate date = (TastingDate) current(tasting);
        assertEquals("January", ((TextView) date.findViewById(R.id.tastingDateMonth)).getText().toString());
        assertTrue(((TextView) date.findViewById(R.id.tastingDateDates)).getText().toString().startsWith("Jan 05, 2027"));
        assertEquals("Sun Valley Syrah\nCanyon Zinfandel\nRiverbend Malbec",
                ((TextView) date.findViewById(R.id.tastingDateRed)).getText().toString());
        assertFalse(((TextView) date.findViewById(R.id.tastingDateWhite)).getText().toString().isEmpty());
    }

    private static String wineName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tast_list_item_wineName)).getText().toString();
    }
}
