/*
 * Passes each analytics call to a fixed array of trackers in array order, so several backends
 * receive the same calls. The varargs array is kept as given rather than copied. With no trackers,
 * every call does nothing, and an exception thrown by one tracker stops delivery to the trackers
 * after it.
 */
package io.moreless.tide2;

import android.content.Context;

import java.util.Map;

public final class CompositeAnalyticsTracker implements AnalyticsTracker {

    private final AnalyticsTracker[] trackers;

    public CompositeAnalyticsTracker(AnalyticsTracker... trackers) {
        this.trackers = trackers;
    }

    @Override
    public void onEvent(String key, Map<String, String> attributes) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onEvent(key, attributes);
        }
    }

    @Override
    public void flush() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.flush();
        }
    }

    @Override
    public void setUserProperty(String key, String value) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setUserProperty(key, value);
        }
    }

    @Override
    public void init(Context context) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.init(context);
        }
    }

    @Override
    public void onError(Throwable e) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onError(e);
        }
    }
}
