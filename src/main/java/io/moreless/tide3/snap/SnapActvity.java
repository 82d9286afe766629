/*
 * Shows SnapFragment, whose class name the base activity gets from getFragmentName. On a fresh
 * creation it caches a report recommendation under the nap cache key with the "nap" tag. On every
 * resume while SnapController is in AlarmState, it hands off to AlarmActivity.
 */
package io.moreless.tide3.snap;

import android.os.Bundle;

import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.base.activity.BaseContentFragmentActivity;
import io.moreless.tide3.focus.FocusActivityKt;
import io.moreless.tide3.snap.alarm.AlarmLauncher;
import io.moreless.tide3.snap.state.AlarmState;

public final class SnapActvity extends BaseContentFragmentActivity {

    private final String fragmentName;

    public SnapActvity() {
        String name = SnapFragment.class.getName();
        this.fragmentName = name;
    }

    @Override
    public String getFragmentName() {
        return this.fragmentName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so the cache write runs only on
        // a fresh launch.
        if (savedInstanceState == null) {
            FocusActivityKt.cacheReportRecommend(this, AppPreferences.CacheKeys.INSTANCE.getNapReportRecommend(), "nap");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SnapController.INSTANCE.getState() instanceof AlarmState) {
            // Mask 3 forces lightWake and screenLocked to false. fromNap stays true because bit 4
            // is clear.
            AlarmLauncher.startAlarmActivityWithDefaults(this, false, false, true, 3, null);
        }

    }
}
