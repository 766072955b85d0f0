/*
 * Tests the Foursquare path from Home. Without a saved token, Home opens the web sign-in. The test
 * follows the StubServer's authorize redirect by hand and hands it to the WebView client, which
 * stores the token and starts the places screen. A fixed GPS location then drives the venue list,
 * the search filter and a check-in that the server records.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cynevex.uncorked.activity.FourSquareCheckIn;
import com.cynevex.uncorked.activity.FourSquarePlacesActivity;
import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.WebActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FourSquareTest extends AppHarness {

    @Test
    public void signInListsNearbyVenuesFiltersAndChecksIn() throws Exception {
        HomeActivity home = signIn();
        click(home, R.id.btnFourSquare);
        Intent signInPage = shadowOf(home).getNextStartedActivity();
        // Home starts WebActivity in mode 2; LibraryTest covers mode 1.
        assertEquals(2, signInPage.getIntExtra("value", 0));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, signInPage).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection authorize = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are read rather than followed, because the token sits in the fragment of the
        // Location header.
        authorize.setInstanceFollowRedirects(false);
        String redirect = authorize.getHeaderField("Location");
        // Robolectric's WebView loads nothing, so the client is given the redirect as if the page
        // had started loading it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect, null);
        String token = web.getSharedPreferences("FourSquare", 0).getString("Access_Token", "as");
        // The token saved in preferences must be the one carried in the redirect fragment.
        assertTrue(redirect.endsWith("#access_token=" + token));
        Intent placesIntent = shadowOf(web).getNextStartedActivity();
        assertEquals(FourSquarePlacesActivity.class.getName(), placesIntent.getComponent().getClassName());

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER); // on, while network is off
        here.setLatitude(40.7306);
        here.setLongitude(-73.9866);
        // The places screen reads the last known location of the GPS provider set here.
        shadowOf(locations).setLastKnownLocation(here.getProvider(), here);
        FourSquarePlacesActivity places = Robolectric.buildActivity(FourSquarePlacesActivity.class, placesIntent).setup().get();
        ListView list = places.findViewById(R.id.foursquareList);
        // Venues are fetched in the background, and the adapter appears only once the reply is in.
        await(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Cellar Door Bistro", WineListTest.rowText(list, 0, R.id.foursquareName));
        ((EditText) places.findViewById(R.id.editSearchPlace)).setText("corner");
        // The text watcher filters the loaded rows as the text is set, leaving two.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("The Corner Wine Bar", WineListTest.rowText(list, 0, R.id.foursquareName));

        // A null view is enough, because only the position picks the venue.
        list.performItemClick(null, 0, 0);
        Intent checkInIntent = shadowOf(places).getNextStartedActivity();
        FourSquareCheckIn checkIn = Robolectric.buildActivity(FourSquareCheckIn.class, checkInIntent).setup().get();
        ((EditText) checkIn.findViewById(R.id.editText1)).setText("Rosé & tapas, 2+1 deal");
        // The shout holds non-ASCII, ampersand and plus characters to show they reach the server
        // unaltered.
        click(checkIn, R.id.btnright);
        // The check-in screen finishes after the server accepts the post.
        await(checkIn::isFinishing);
        JSONObject recorded = SERVER.getCheckins().get(SERVER.getCheckins().size() - 1);
        assertEquals("v1", recorded.getString("venueId"));
        assertEquals("Rosé & tapas, 2+1 deal", recorded.getString("shout"));
    }

    @Test
    public void savedTokenGoesStraightToPlaces() {
        HomeActivity home = signIn();
        // With a token already saved, the button skips the web sign-in.
        home.getSharedPreferences("FourSquare", 0).edit().putString("Access_Token", "t1").commit();
        click(home, R.id.btnFourSquare);
        assertEquals(FourSquarePlacesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
