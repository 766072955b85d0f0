/*
 * Tests the login screen: the required terms and age checks, the remember-me flag, a device with
 * no phone id and no state in its address, the update screen when the server demands a newer
 * version, the no-network alert, and the terms link. Each test starts from a fresh LoginActivity;
 * fillLogin and signIn come from AppHarness.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.cynevex.uncorked.activity.ApplicationUpdate;
import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.LoginActivity;
import com.cynevex.uncorked.activity.WebActivity;

import com.cynevex.uncorked.util.ETechAsyncTask;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    @Test
    public void loginReachesHomeWithServerData() {
        signIn();
        assertNotNull(UncorkedApp.loginResponse.getUser_id());
        // The StubServer returns twelve wines and three badges, and a new user holds no badges.
        assertEquals(12, UncorkedApp.wineDetail.length);
        assertEquals("Canyon Zinfandel", UncorkedApp.wineDetail[0].getWine_name()); // sorted by name
        assertEquals(3, UncorkedApp.badgeDetail.length);
        assertEquals(0, UncorkedApp.userbadgeDetail.length);
    }

    @Test
    public void termsAndBirthDateAreRequired() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnEnter);
        // Terms are checked first, so with nothing filled in, the terms message shows.
        assertEquals(Constant.msg_term, alertMessage());
        click(login, R.id.check_terms);
        click(login, R.id.btnEnter);
        assertEquals(Constant.msg_date, alertMessage());

        pickBirthDate(login, -21, 1);
        // Clears earlier alerts so the next message must come from this click.
        ShadowAlertDialog.reset();
        click(login, R.id.btnEnter); // one day short of 21
        assertEquals(Constant.msg_date, alertMessage());
        // A failed check starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeSavesTheFlagAndOpensHome() {
        LoginActivity login = fillLogin(true);
        click(login, R.id.btnEnter);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Remember-me is stored as the boolean RememberME in the userLoginDetails preferences.
        assertTrue(login.getSharedPreferences("userLoginDetails", 0).getBoolean("RememberME", false));
    }

    /** A geocoder whose address names neither state nor country, as out at sea. */
    @Implements(Geocoder.class)
    public static class BareAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // An Address built with only a locale has neither an admin area nor a country name.
            return List.of(new Address(Locale.US));
        }
    }

    @Test
    @Config(shadows = BareAddressGeocoder.class)
    public void deviceWithoutPhoneIdOrStateLogsInAndIsRemembered() {
        Context app = RuntimeEnvironment.getApplication();
        // Removes the phone id and sets a unique ANDROID_ID, which this test expects login to use
        // instead.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-" + System.nanoTime());
        LoginActivity login = fillLogin(true);
        click(login, R.id.btnEnter);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String userId = UncorkedApp.loginResponse.getUser_id();

        // Cleared so the remembered path must load the user from the server again.
        UncorkedApp.loginResponse = null;
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("RememberMeChecked", true)).setup();
        await(() -> UncorkedApp.currentDate != null && ETechAsyncTask.showProgressDialog);
        // The same user id shows that the saved device identity found the earlier account.
        assertEquals(userId, UncorkedApp.loginResponse.getUser_id());
    }

    @Test
    public void olderAppVersionOpensUpdateScreenWithServerMessage() throws Exception {
        // Raising the server's minimum above the app's version sends login to the update screen.
        SERVER.setMinAppVersion("2.0");
        LoginActivity login = fillLogin(false);
        click(login, R.id.btnEnter);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ApplicationUpdate.class.getName(), next.getComponent().getClassName());
        ApplicationUpdate update = Robolectric.buildActivity(ApplicationUpdate.class, next).setup().get();
        assertTrue(((TextView) update.findViewById(R.id.txtUpdateMsg)).getText().toString().startsWith("A new version"));
        assertEquals("Update now", ((Button) update.findViewById(R.id.btnUpdate)).getText().toString());
    }

    @Test
    public void noConnectionShowsAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = fillLogin(false);
        click(login, R.id.btnEnter);
        // No await is needed, because the alert appears within the click itself, before any
        // request.
        assertTrue(alertMessage().startsWith("No Internet Connection"));
    }

    @Test
    public void termsLinkOpensWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text2);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The terms link opens WebActivity with a URL ending in the terms page path.
        assertTrue(web.getStringExtra("URL").endsWith("terms-conditions"));
    }
}
