/*
 * Tests the Tasting Tuesday tab against the test server's clock and answers. It covers the
 * countdown and month buttons before a tasting, error handling of the server-time call, and the
 * tasting-day flow from opening Red or White through unlocking wines to the ShareBadge screen.
 * openTodaysTasting sets the clock to a minute before the 18:00 start and opens today's tasting.
 * finish unlocks rows 1 and 2 and waits for ShareBadge, checking that the finish button stays
 * disabled until both rows are unlocked. UncorkedApp.arrUserWine is shared state that grows by one
 * entry per unlocked wine.
 */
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
import com.cynevex.uncorked.util.ETechAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TastingTuesdayTest extends AppHarness {

    @Test
    public void showsMonthsAndCountdownFromServerTime() {
        signIn();
        SERVER.setNow("2026-12-14 12:40"); // a Monday, 24-hour time; the next tasting is Tuesday 18:00
        TastingTuesday screen = openTab(0);
        // From Monday 12:40 to Tuesday 18:00 is 1 day 5 hours 20 minutes; the test waits for the
        // minute field to read 19 before checking day 1 and hour 5.
        await(() -> ((TextView) screen.findViewById(R.id.txtMinute)).getText().toString().equals("19"));
        assertEquals("December", ((TextView) screen.findViewById(R.id.month_testing)).getText().toString());
        assertEquals("2026", ((TextView) screen.findViewById(R.id.year_testing)).getText().toString());
        // The month buttons run from January onward, Jan on the first and May on the fifth, while
        // the heading shows the current month.
        assertEquals("Jan", ((Button) screen.findViewById(R.id.btnmonth1)).getText().toString());
        assertEquals("May", ((Button) screen.findViewById(R.id.btnmonth5)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtDay)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.txtHour)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tastingTuesdayView).getVisibility());
    }

    @Test
    public void refusedOrBrokenServerTimeClosesTheLoadingDialog() {
        signIn();
        // A non-zero res_code makes the screen show res_msg as an alert.
        SERVER.answer("wineTasting/getCurrDateTime", "{\"res_code\":1,\"res_msg\":\"No tasting time here.\"}");
        openTab(0);
        // Waits until the progress-dialog flag is set and loading() reports false, so a refused
        // call does not leave the spinner open.
        await(() -> ETechAsyncTask.showProgressDialog && !loading());
        assertEquals("No tasting time here.", alertMessage());

        // A success code without res_object checks that the same dialog also closes when no time
        // can be read from the answer.
        SERVER.answer("wineTasting/getCurrDateTime", "{\"res_code\":0,\"res_msg\":\"Success\"}"); // no res_object
        openTab(0);
        await(() -> ETechAsyncTask.showProgressDialog && !loading());
    }

    @Test
    public void tastingDayUnlocksThreeWinesAndFinishingEarnsBadge() {
        signIn();
        TodayTuesdayFinalActivity today = openTodaysTasting(R.id.btntodayTuesdayRed);
        ListView list = today.findViewById(R.id.todaytuesdayTastList);
        // Footer rows are subtracted so that only the three wine rows are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Ridge Top Cabernet", wineName(list, 0));
        // Row 2's name is read after finish has unlocked rows 1 and 2.
        Activity badge = finish(today);
        assertEquals("Old Mission Pinot Noir", wineName(list, 2));
        assertEquals("First Sip", ((TextView) badge.findViewById(R.id.shareBadgeName)).getText().toString());
        assertTrue(((TextView) badge.findViewById(R.id.shareBadgeReward)).getText().toString().contains("10% off"));
        // finish adds two entries, so one was already there before it ran, giving three.
        assertEquals(3, UncorkedApp.arrUserWine.size());
    }

    @Test
    public void finishingWithNoNewBadgeSharesNoBadge() throws Exception {
        signIn();
        // Completing the tasting directly through the server gives this user the badge in advance,
        // so the White tasting below earns no new one.
        serverCall("c=wineTasting&op=compSingleTast&user_id=" + UncorkedApp.loginResponse.getUser_id()
                + "&wine_tasting_type_id=1&tast_date=2026-12-08"); // the First Sip badge, earned a week before
        Activity badge = finish(openTodaysTasting(R.id.btntodayTuesdayWhite));
        assertEquals(View.GONE, badge.findViewById(R.id.shareBadgeName).getVisibility());
        assertEquals(View.GONE, badge.findViewById(R.id.shareBadgeImage).getVisibility());
        assertEquals(View.GONE, badge.findViewById(R.id.shareBadgeReward).getVisibility());
        // Without a badge, the wall message falls back to a generic finished-tasting text.
        assertEquals("I finished a wine tasting at the wine club!", shareOnWall(badge, R.id.btnShareBadge));
    }

    @Test
    public void rewardWithNoBadgeEverEarnedOpensShareBadge() {
        signIn();
        TodayTuesdayFinalActivity today = openTodaysTasting(R.id.btntodayTuesdayRed);
        // The answer is replaced after the screen opens, so only the finish call sees a reward
        // with no badge and an empty userBadges list.
        SERVER.answer("wineTasting/compSingleTast", "{\"res_code\":3,\"res_msg\":\"Success\",\"res_object\":{\"userBadges\":[],"
                + "\"gotBadgesOrReward\":{\"badge\":\"No\",\"badge_id\":\"\",\"reward\":\"Yes\",\"reward_action\":\"Show this screen\","
                + "\"reward_offer\":\"A free glass\",\"reward_source\":\"Club bar\",\"reward_email_to_send\":\"bar@winebar.example\"}}}");
        Activity share = finish(today);
        assertTrue(((TextView) share.findViewById(R.id.shareBadgeReward)).getText().toString().contains("A free glass"));
    }

    /** Opens today's Red or White tasting on Tuesday 2026-12-15, a minute before 18:00. */
    private static TodayTuesdayFinalActivity openTodaysTasting(int button) {
        // 17:59 puts the clock on tasting day before the start, the state in which
        // todayTuesdayView is awaited below.
        SERVER.setNow("2026-12-15 17:59");
        TastingTuesday screen = openTab(0);
        await(() -> screen.findViewById(R.id.todayTuesdayView).getVisibility() == View.VISIBLE);
        click(screen, button);
        TodayTuesdayFinalActivity today = (TodayTuesdayFinalActivity) current(screen);
        // Confirms the dialog shown on entry before the caller works with the list.
        click(today, R.id.btnTodayDialogOk);
        return today;
    }

    /** Unlocks the second and third wines row by row, then presses "I'm finished"; returns ShareBadge. */
    private static Activity finish(TodayTuesdayFinalActivity today) {
        ListView list = today.findViewById(R.id.todaytuesdayTastList);
        Button finish = today.findViewById(R.id.btnimfinish);
        int before = UncorkedApp.arrUserWine.size();
        // Starts at row 1 because row 0 is already unlocked; each click must add exactly one
        // entry, counted from before, and the button must still be disabled before each click.
        for (int row = 1; row <= 2; row++) {
            assertTrue(!finish.isEnabled());
            list.getAdapter().getView(row, null, list).findViewById(R.id.btnselectionNumber).performClick();
            // Copied into an effectively final local so the lambda can capture it, since row
            // changes on each pass.
            int unlocked = before + row;
            await(() -> UncorkedApp.arrUserWine.size() == unlocked);
        }
        assertTrue(finish.isEnabled());
        finish.performClick();
        // Waits for the current activity to become ShareBadge rather than expecting it right after
        // the click.
        await(() -> current(today) instanceof ShareBadge);
        return current(today);
    }

    @Test
    public void monthButtonShowsThatMonthsDatesAndWines() {
        TastingTuesday tasting = openTastingMonday();
        click(tasting, R.id.btnmonth1);
        TastingDate date = (TastingDate) current(tasting);
        assertEquals("January", ((TextView) date.findViewById(R.id.tastingDateMonth)).getText().toString());
        // Only the start of the dates text is checked, so the first date must come first.
        assertTrue(((TextView) date.findViewById(R.id.tastingDateDates)).getText().toString().startsWith("Jan 05, 2027"));
        assertEquals("Sun Valley Syrah\nCanyon Zinfandel\nRiverbend Malbec",
                ((TextView) date.findViewById(R.id.tastingDateRed)).getText().toString());
        assertFalse(((TextView) date.findViewById(R.id.tastingDateWhite)).getText().toString().isEmpty());
    }

    private static String wineName(ListView list, int row) {
        // Builds a fresh row view from the adapter, so it reflects the adapter's current data for
        // that position.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tast_list_item_wineName)).getText().toString();
    }
}
