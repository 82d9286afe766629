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
@Config(application = Application.class)
public class DSActivityStatisticsTest {

    /** TideApplication's onCreate starts analytics SDKs these screens don't need; only its context is set. */
    @Before
    public void useApplicationContext() {
        TideApplication.Companion.setAppContext(RuntimeEnvironment.getApplication());
    }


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

    @Test
    public void daySummaryCountsTodaysRecordsAgainstYesterday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TideDatabase db = TideDatabase.Companion.getDatabase(app);
        db.breathDao().insert(breath("b1", todayAt(0, 1)));
        db.breathDao().insert(breath("b2", todayAt(0, 2)));
        db.breathDao().insert(breath("b0", todayAt(-1, 10)));

        DSActivity activity = Robolectric.buildActivity(DSActivity.class,
                new Intent(app, DSActivity.class).putExtra("type", DSActivity.TYPE_MEDITATION)).setup().get();
        DSMeditationViewModel model = (DSMeditationViewModel) activity.getViewModel();
        Pair<StatSummary, StatSummary> summary = null;
        for (int i = 0; i < 200 && summary == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            summary = model.getSummaryLiveData().getValue();
            if (summary == null) Thread.sleep(50);
        }
        if (summary == null) fail("no summary published");
        assertEquals(2, summary.getFirst().getCount());
        assertEquals(1, summary.getSecond().getCount());
    }

    private static StatSummary minutes(long minutes, int days) {
        return new StatSummary("sleep", new Date(), new Date(), new Duration(TimeUnit.MINUTES.toMillis(minutes)), 1, days, 0f, null);
    }

    @Test
    public void averagesRoundPerEntryButSleepIsWeightedByDays() {
        Application app = RuntimeEnvironment.getApplication();
        // Relax: the plain mean of the entries, rounded to the nearest minute.
        DSMeditationViewModel relax = new DSMeditationViewModel(app);
        assertEquals(13L, relax.computeSummaryAverage(Arrays.asList(minutes(10, 1), minutes(15, 1)), TimeUnit.MINUTES));
        assertEquals(0L, relax.computeSummaryAverage(Arrays.asList(), TimeUnit.MINUTES));
        // Sleep: minutes per day over all days, cut down: 8 h on 3 days and 7 h on 4 days.
        SleepViewModel sleep = new SleepViewModel(app);
        assertEquals(445L, sleep.computeSummaryAverage(Arrays.asList(minutes(480, 3), minutes(420, 4)), TimeUnit.MINUTES));
    }
}
