/*
 * Checks where the splash screen leads: to login by default, or straight to home when the saved
 * "RememberME" flag is true, with that choice passed on as the "RememberMeChecked" extra.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.cynevex.uncorked.activity.HomeActivity;
import com.cynevex.uncorked.activity.LoginActivity;
import com.cynevex.uncorked.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void launcherOpensLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash only records the next intent here, so the test builds LoginActivity from it
        // to check the screen it leads to.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Enter", ((Button) login.findViewById(R.id.btnEnter)).getText().toString());
        // The splash finishes itself after starting login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rememberedLoginOpensHome() {
        // commit() writes synchronously, so the flag is stored before SplashActivity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("userLoginDetails", 0).edit()
                .putBoolean("RememberME", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("RememberMeChecked", false));
    }
}
