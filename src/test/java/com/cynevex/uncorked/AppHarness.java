/*
 * Base class for the app's Robolectric tests. A static StubServer starts when the class loads, and
 * its port is written into system properties. Helpers then sign in, open tabs, click views, and
 * pump the main looper until asynchronous replies land. Every test shares the server and the app's
 * static fields, so resetSharedState clears both before each test and sets a fresh device id.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.LoginActivity;
import com.cynevex.uncorked.activity.TastingTuesday;
import com.cynevex.uncorked.tabactivity.TabBarActivity;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.facebook.android.AsyncFacebookRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServer;

/**
 * Starts the stand-in server once per class loader, before any app class reads Constant, and
 * drives the app the way a user does.
 */
public abstract class AppHarness {

    /**
     * One server is shared by every test in the class loader. Its settings persist between tests
     * until resetSharedState clears them.
     */
    protected static final StubServer SERVER = startServer();

    /**
     * Counter that keeps device ids apart even when two tests read the same nanoTime.
     */
    private static int devices = 0;

    private static StubServer startServer() {
        try {
            // Port 0 is passed and the bound port is read back with getPort, so the base URL
            // always names the port in use.
            StubServer server = new StubServer(0);
            String base = "http://127.0.0.1:" + server.getPort() + "/";
            // The app API sits under mobile-app/, while both Foursquare endpoints point at the
            // server root, so one server answers all three.
            System.setProperty("uncorked.server", base + "mobile-app/");
            System.setProperty("uncorked.foursquare.api", base);
            System.setProperty("uncorked.foursquare.auth", base);
            return server;
        } catch (Exception e) {
            // Failing here fails class initialization, so every test of the class errors at load.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetSharedState() throws Exception {
        // Undoes server overrides an earlier test may have set: a fixed time, an outage, a canned
        // reply and a raised minimum version.
        SERVER.setNow(null);
        SERVER.setDown(false);
        SERVER.answer(null, null);
        SERVER.setMinAppVersion("1.0");
        ETechAsyncTask.showProgressDialog = true;
        // These statics outlive each test, and signIn waits for them to become non-null, so they
        // must start out null.
        UncorkedApp.loginResponse = null;
        UncorkedApp.wineDetail = null;
        UncorkedApp.badgeDetail = null;
        UncorkedApp.userbadgeDetail = null;
        UncorkedApp.currentDate = null;
        UncorkedApp.arrUserWine.clear();
        UncorkedApp.monthDates.clear();
        UncorkedApp.mapWineList.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives each test a different device id, so sign-ins from different tests never share one.
        shadowOf(telephony).setDeviceId("device-" + (++devices) + "-" + System.nanoTime());
    }

    /** Runs the main looper until the condition holds; async replies arrive on it. */
    protected static void await(BooleanSupplier condition) {
        // The limit is ten seconds. The looper is idled before the first check, so a condition
        // that already holds returns without sleeping.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            try {
                // Gives background work time to post its result before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Runs whatever the click posted, such as dialogs or started tasks, before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request straight to the stand-in server, for setting up what a user did before. */
    protected static void serverCall(String query) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(Constant.hostName + query).openConnection();
        assertTrue(call.getResponseCode() == 200);
        call.getInputStream().close();
    }

    /** Opens the tab bar at the given tab, as Home's buttons do, and returns that tab's screen. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openTab(int tab) {
        // Set before the build, because the built tab bar opens at the tab this static names.
        HomeActivity.selectedTab = tab;
        TabBarActivity tabBar = Robolectric.buildActivity(TabBarActivity.class).setup().get();
        return (T) current(tabBar);
    }

    /** Signs in and opens Tasting Tuesdays on Monday 2026-12-14 17:00, once its months have loaded. */
    protected static TastingTuesday openTastingMonday() {
        signIn();
        // The clock is fixed only after signIn, so sign-in's own date load is unaffected and only
        // the tab's requests see the fixed time.
        SERVER.setNow("2026-12-14 17:00");
        TastingTuesday tasting = openTab(0);
        // The month label is filled only once the months reply arrives, so empty text means it is
        // still loading.
        await(() -> ((TextView) tasting.findViewById(R.id.month_testing)).length() > 0);
        return tasting;
    }

    /** The screen a tab group shows now. */
    protected static Activity current(TabBarActivity tabBar) {
        // This takes two levels: the tab bar's current child is an ActivityGroup, and that group's
        // current child is the visible screen.
        ActivityGroup group = (ActivityGroup) tabBar.getLocalActivityManager().getCurrentActivity();
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen the tab group of the given child shows now. */
    protected static Activity current(Activity child) {
        return ((ActivityGroup) child.getParent()).getLocalActivityManager().getCurrentActivity();
    }

    /** With a saved Facebook session, presses the screen's share button; returns the wall post's text. */
    protected static String shareOnWall(Activity screen, int button) throws Exception {
        screen.getSharedPreferences("Facebook", 0).edit().putString("accesstoken", "saved").putLong("accessexpire", 0).commit();
        // The count is taken before the click, so the new post is found by index even if earlier
        // tests posted.
        int posts = AsyncFacebookRunner.WALL.size();
        click(screen, button);
        await(() -> AsyncFacebookRunner.WALL.size() == posts + 1);
        return AsyncFacebookRunner.WALL.get(posts).getString("message");
    }

    /** Whether a loading dialog still shows. */
    protected static boolean loading() {
        // Any ProgressDialog still showing counts, including one opened by an earlier screen in
        // the same test.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** The message of the alert shown last. */
    protected static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    /** Login with terms ticked and a birth date 30 years back. */
    protected static LoginActivity fillLogin(boolean rememberMe) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.check_terms);
        if (rememberMe) {
            click(login, R.id.check_remember);
        }
        pickBirthDate(login, -30, 0);
        return login;
    }

    /** Picks today moved by the given years and days in Login's birth date dialog. */
    protected static void pickBirthDate(LoginActivity login, int years, int days) {
        click(login, R.id.btnbirthdate);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, years);
        birth.add(Calendar.DATE, days);
        // The click above opened this dialog, so the latest dialog is the date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through LoginActivity and lets HomeActivity load everything from the server. */
    protected static HomeActivity signIn() {
        LoginActivity login = fillLogin(false);
        click(login, R.id.btnEnter);
        // Login starts Home only after the server answers, so the started intent is polled for
        // rather than checked at once.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        await(() -> UncorkedApp.wineDetail != null && UncorkedApp.badgeDetail != null
                && UncorkedApp.userbadgeDetail != null && UncorkedApp.currentDate != null);
        // The flag can be turned off while the home loads run. Waiting for it to be true again
        // keeps the next step from starting mid-load.
        await(() -> ETechAsyncTask.showProgressDialog);
        return activity;
    }
}
