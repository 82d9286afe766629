/*
 * Hosts the sleep module screen and names SleepModuleFragment as its content fragment for the base
 * activity. A fresh launch caches the sleep report recommendation. Every resume reopens the alarm
 * screen if the sleep controller is in its alarm or prewake state.
 */
package io.moreless.tide3.sleep;

import android.os.Bundle;

import io.moreless.tide2.preferences.AppPreferences.CacheKeys;
import io.moreless.tide3.base.activity.BaseContentFragmentActivity;
import io.moreless.tide3.focus.FocusActivityKt;
import io.moreless.tide3.sleep.alarm.SleepAlarmState;
import io.moreless.tide3.sleep.alarm.SleepPrewakeState;
import io.moreless.tide3.snap.alarm.AlarmLauncher;

public final class SleepActvity extends BaseContentFragmentActivity {
    private final String activityTag = SleepModuleFragment.class.getName();

    @Override // io.moreless.tide3.base.activity.BaseContentFragmentActivity
    public String getFragmentName() {
        return this.activityTag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated, so the recommendation is cached
        // only on first creation.
        if (bundle == null) {
            FocusActivityKt.cacheReportRecommend(this, CacheKeys.INSTANCE.getSleepReportRecommend(), "sleep");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepController sleepController = SleepController.INSTANCE;
        if (sleepController.getState() instanceof SleepAlarmState) {
            AlarmLauncher.startAlarmActivityWithDefaults(this, false, false, false, 7, null);
        } else if (sleepController.getState() instanceof SleepPrewakeState) {
            AlarmLauncher.startAlarmActivityWithDefaults(this, true, false, false, 6, null);
        }
    }
}
