/*
 * Checks the two share screens. The first is the Tasting Tuesday share, which logs in on its first
 * press and posts on the second. The second is the ShareBadge screen, built straight from intent
 * extras. Posting is observed through the size and contents of AsyncFacebookRunner.WALL, and login
 * through the "accesstoken" key in the "Facebook" preferences.
 */
package com.cynevex.uncorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cynevex.uncorked.activity.ShareActivity;
import com.cynevex.uncorked.activity.ShareBadge;
import com.cynevex.uncorked.activity.TastingTuesday;
import com.cynevex.uncorked.util.FacebookSharera;
import com.facebook.android.AsyncFacebookRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppHarness {

    @Test
    public void tastingShareLogsInThenPostsToTheWall() {
        TastingTuesday tasting = openTastingMonday();
        click(tasting, R.id.btnright);
        ShareActivity share = (ShareActivity) current(tasting);
        assertEquals("December", ((TextView) share.findViewById(R.id.shareTitle)).getText().toString());
        // WALL is static, so the count taken here, rather than zero, marks the index at which this
        // test's post lands.
        int posts = AsyncFacebookRunner.WALL.size();
        click(share, R.id.btnShare); // no saved session yet: this only logs in
        SharedPreferences session = share.getSharedPreferences("Facebook", 0);
        assertTrue(session.contains("accesstoken"));
        click(share, R.id.btnShare);
        await(() -> AsyncFacebookRunner.WALL.size() == posts + 1);
        assertEquals("Join me for Tasting Tuesday in December!", AsyncFacebookRunner.WALL.get(posts).getString("message"));

        // Logout is confirmed by waiting for the saved token to disappear from the same
        // preferences.
        new FacebookSharera(share, share).Logout();
        await(() -> !session.contains("accesstoken"));
    }

    @Test
    public void badgeShareShowsRewardAndPosts() throws Exception {
        signIn();
        // These reward extras are what the visible shareBadgeReward view is checked against.
        Intent intent = new Intent().putExtra("badgeImage", "badge_active.png").putExtra("BadgeName", "First Sip")
                .putExtra("reward_action", "Show this badge").putExtra("reward_offer", "10% off")
                .putExtra("reward_source", "Cellar door").putExtra("reward_email_to_send", "club@winebar.example");
        ShareBadge badge = Robolectric.buildActivity(ShareBadge.class, intent).setup().get();
        assertEquals(View.VISIBLE, badge.findViewById(R.id.shareBadgeReward).getVisibility());
        assertEquals("I earned the First Sip badge at the wine club!", shareOnWall(badge, R.id.btnShareBadge));
    }
}
