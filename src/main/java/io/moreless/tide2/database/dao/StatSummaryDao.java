package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.summary.StatSummary;

import java.util.List;

/**
 * Base for summary queries over breath, focus, sleep and meditation records. Times are epoch
 * milliseconds.
 */
public abstract class StatSummaryDao {
    // Applies default arguments: mask bit 0 sets from to 0, mask bit 1 sets to to the current time.
    public static StatSummary breathWithDefaults(StatSummaryDao dao, long from, long to, int mask, Object marker) {
        // A non-null marker means a super call with defaults, which is rejected.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: breath");
        }
        // Example: with mask 3 the call becomes breath(0, now), covering everything up to the
        // current time.
        return dao.breath((mask & 1) != 0 ? 0L : from, (mask & 2) != 0 ? System.currentTimeMillis() : to);
    }

    // Applies default arguments: mask bit 0 sets from to 0, mask bit 1 sets to to the current time.
    public static StatSummary focusWithDefaults(StatSummaryDao dao, long from, long to, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: focus");
        }
        return dao.focus((mask & 1) != 0 ? 0L : from, (mask & 2) != 0 ? System.currentTimeMillis() : to);
    }

    public abstract StatSummary breath(long from, long to);

    /**
     * Returns one timestamp per local calendar day that has a matching record, in ascending order.
     */
    public abstract List<Long> breathDays();

    public abstract LiveData<Long> breathDurationLive(long from, long to);

    public abstract List<Long> focusDays();

    public abstract StatSummary focus(long from, long to);

    public abstract List<Long> sleepDays();

    public abstract List<Long> meditationDays();
}
