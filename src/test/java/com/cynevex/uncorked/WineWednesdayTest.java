/*
 * Tests the Wine Wednesday screen: the title and message loaded from the server, the alert shown
 * when the server answers 503, and the header logo opening WebActivity with value 0.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cynevex.uncorked.activity.WebActivity;
import com.cynevex.uncorked.activity.WineWednesday;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WineWednesdayTest extends AppHarness {

    @Test
    public void showsTheServersMessage() {
        WineWednesday screen = Robolectric.buildActivity(WineWednesday.class).setup().get();
        TextView title = screen.findViewById(R.id.winewednesdayTitle);
        // The title is only filled once the server's answer arrives, so the test waits for
        // non-empty text before comparing.
        await(() -> title.length() > 0);
        assertEquals("Half-price bottles every Wednesday", title.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.winewednesdayMessage)).getText().toString().startsWith("Bring a friend"));
    }

    @Test
    public void serverDownShowsAlertOnTheScreen() {
        // With the server down, the test expects the alert to carry the 503 status in its text.
        SERVER.setDown(true);
        Robolectric.buildActivity(WineWednesday.class).setup();
        await(() -> "The server answered 503.".equals(alertMessage()));
    }

    @Test
    public void headerLogoOpensWebPage() {
        WineWednesday screen = Robolectric.buildActivity(WineWednesday.class).setup().get();
        click(screen, R.id.logoImage);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, web.getIntExtra("value", -1));
    }
}
