/*
 * Activity shell for the focus screen. BaseContentFragmentActivity hosts the fragment whose class
 * name getFragmentName returns. The only extra work is a background refresh of the focus report's
 * recommendations, started on first creation only.
 */
package io.moreless.tide3.focus;

import android.os.Bundle;

import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide3.base.activity.BaseContentFragmentActivity;

/**
 * Hosts the focus screen ({@link FocusFragment}); opened from the home screen's focus module,
 * reminders and the focus notification.
 */
public final class FocusActivity extends BaseContentFragmentActivity {

    /**
     * Fixed at construction to FocusFragment's class name and never changed.
     */
    private final String fragmentName;

    public FocusActivity() {
        this.fragmentName = FocusFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        return this.fragmentName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated screen does not fetch the report recommendations
        // again.
        if (savedInstanceState == null) {
            // Uses the focus-report cache key together with type "focus", so the report screen
            // reads this cached value.
            FocusActivityKt.cacheReportRecommend(this, AppPreferences.CacheKeys.INSTANCE.getFocusReportRecommend(), "focus");
        }
    }
}
