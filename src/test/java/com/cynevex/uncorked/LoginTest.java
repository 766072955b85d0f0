package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynevex.uncorked.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    @Test
    public void loginReachesHomeWithServerData() {
        HomeActivity home = signIn();
        assertNotNull(UncorkedApp.loginResponse.getUser_id());
        assertEquals(12, UncorkedApp.wineDetail.length);
        assertEquals(3, UncorkedApp.badgeDetail.length);
        assertTrue(UncorkedApp.arrUserWine.isEmpty());
    }
}
