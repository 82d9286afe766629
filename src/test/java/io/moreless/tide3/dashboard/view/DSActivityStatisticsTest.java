/*
 * Checks computeSummaryAverage of the relax and sleep view models on hand-built StatSummary lists,
 * without opening any screen. The relax model is expected to take the plain mean of the entries
 * and round it. The sleep model is expected to weigh each entry by its day count and cut the
 * result down.
 */
package io.moreless.tide3.dashboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.dashboard.focus.DSMeditationViewModel;
import app.dashboard.focus.SleepViewModel;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;
import kotlin.Pair;

/**
 * The statistics screen of relaxing (DSActivity, type meditation) sums the day's breath records
 * from `breath_records` and sets them against the day before; the averages the charts draw.
 */
@RunWith(AndroidOrderTestRunner.class)
public class DSActivityStatisticsTest {


    private static long todayAt(int dayOffset, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.add(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    private static BreathRecord breath(String id, long start) {
        Duration d = new Duration(TimeUnit.MINUTES.toMillis(3));
        return new BreathRecord(id, null, new Date(start), new Date(start + d.getTimeMillis()), new Date(start + d.getTimeMillis()),
                "relax", d, d, d, 10, 10, null, null, -1L, -1L, false, "finish");
    }

    /**
     * Only the minutes and days vary; days is the weight the sleep average is expected to use,
     * while the relax cases pass 1 for it.
     */
    private static StatSummary minutes(long minutes, int days) {
        return new StatSummary("sleep", new Date(), new Date(), new Duration(TimeUnit.MINUTES.toMillis(minutes)), 1, days, 0f, null);
    }

    @Test
    public void averagesRoundPerEntryButSleepIsWeightedByDays() {
        Application app = RuntimeEnvironment.getApplication();
        // Relax: the plain mean of the entries, rounded to the nearest minute.
        DSMeditationViewModel relax = new DSMeditationViewModel(app);
        // (10 + 15) / 2 = 12.5 minutes, which rounds to 13; truncation would give 12.
        assertEquals(13L, relax.computeSummaryAverage(Arrays.asList(minutes(10, 1), minutes(15, 1)), TimeUnit.MINUTES));
        // An empty list must give 0, not a division by zero.
        assertEquals(0L, relax.computeSummaryAverage(Arrays.asList(), TimeUnit.MINUTES));
        // Sleep: minutes per day over all days, cut down: 8 h on 3 days and 7 h on 4 days.
        SleepViewModel sleep = new SleepViewModel(app);
        // 480 × 3 + 420 × 4 = 3120 minutes over 7 days is about 445.7, cut down to 445; an
        // unweighted mean of 480 and 420 would give 450.
        assertEquals(445L, sleep.computeSummaryAverage(Arrays.asList(minutes(480, 3), minutes(420, 4)), TimeUnit.MINUTES));
    }
}
