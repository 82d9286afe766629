/*
 * Defines an analytics sink in which every operation does nothing unless an implementer overrides
 * it, so implementers supply only the calls they report. The default tracker is not stored here:
 * each of the three static accessors asks a single holder, which reads TideRegistry.services at
 * the moment of the call. A nested helper class forwards an event call whose attributes argument
 * may be left out, passing null in that case.
 */
package io.moreless.tide2;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {

    default void init(Context context) {
    }
    default void onEvent(String key, Map<String, String> attributes) {
    }
    default void flush() {
    }
    default void setUserProperty(String key, String value) {
    }

    default void onError(Throwable e) {
    }

    /**
     * Holds no tracker of its own, so a later change to TideRegistry.services is seen by the next
     * call to any accessor.
     */
    final class DefaultTrackerHolder {

        final static DefaultTrackerHolder instance = new DefaultTrackerHolder();

        private DefaultTrackerHolder() {
        }

        public final AnalyticsTracker getTracker() {
            return TideRegistry.services;
        }
    }

    static final DefaultTrackerHolder defaultTracker = DefaultTrackerHolder.instance;

    /** The default tracker, in the call forms the callers use. */
    static AnalyticsTracker getTracker() {
        return defaultTracker.getTracker();
    }

    static AnalyticsTracker getInstance() {
        return defaultTracker.getTracker();
    }

    static AnalyticsTracker getDefaultTracker() {
        return defaultTracker.getTracker();
    }

    final class TrackerUtils {
        // Bit 2 of the mask means the attributes argument was left out and defaults to null.
        public static void onEvent$default(AnalyticsTracker $this, String key, Map attributes, int mask, Object marker) {
            if (marker != null) {
                // Any non-null marker throws UnsupportedOperationException before the tracker is
                // reached, so callers of this path must pass null.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onEvent");
            }
            // Worked case: mask 0 passes the given map through, while mask 2, or any mask with
            // that bit set such as 6, passes null whatever map was supplied.
            $this.onEvent(key, (mask & 2) != 0 ? null : attributes);
        }

        public static void onError(AnalyticsTracker $this, Throwable e) {
        }

        public static void onEvent(AnalyticsTracker $this, String key, Map<String, String> attributes) {
        }

        public static void setUserProperty(AnalyticsTracker $this, String key, String value) {
        }

        public static void flush(AnalyticsTracker $this) {
        }

        public static void init(AnalyticsTracker $this, Context context) {
        }
    }
}
