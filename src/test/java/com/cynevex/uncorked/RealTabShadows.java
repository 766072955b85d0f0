/*
 * Replaces Robolectric's tab and activity-group shadows with thin ones, so the framework's own
 * TabActivity, TabHost and ActivityGroup code runs and embedded child activities keep a parent.
 * ParentAwareActivity is the base: it stores the parent in the real Activity's mParent field and
 * routes finish through that parent. The group and tab-activity shadows only inherit this
 * behaviour, and the empty TabHost shadows add nothing of their own.
 */
package com.cynevex.uncorked;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows fake TabActivity, TabHost and ActivityGroup (tabs never launch, the
 * current child is null, an embedded child has no parent). These let the real framework code run.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(Activity.class)
    public static class ParentAwareActivity extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            // Reads the real field rather than shadow state, so a parent set by the framework
            // while embedding a child is what gets returned.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }

        @Implementation
        @Override
        public void setParent(Activity parent) {
            // Writes mParent before calling super, so getParent above, which reads only mParent,
            // returns this parent.
            ReflectionHelpers.setField(realActivity, "mParent", parent);
            super.setParent(parent);
        }

        @Implementation
        @Override
        protected void finish() {
            // Without a parent the activity is top level, and the ordinary shadow finish applies.
            Activity parent = getParent();
            if (parent != null) {
                parent.finishFromChild(realActivity); // what Activity.finish() does for an embedded child
            } else {
                super.finish();
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ParentAwareActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /**
     * API 35 ActivityThread.performLaunchActivity (reached via LocalActivityManager.startActivity)
     * asks SdkSandboxActivityAuthority with mSystemContext, which is null under Robolectric. An
     * embedded child activity is never an SDK-sandbox activity.
     */
    @Implements(
            className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false,
            minSdk = 34)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false keeps every launch on the normal activity path.
            return false;
        }
    }
}
