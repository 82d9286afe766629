/*
 * Walks the statistics screens end to end under Robolectric. Room is seeded through the DAOs on
 * worker threads, and each next screen is built from the intent the previous one started, read
 * back from the shadows rather than launched. The first test follows the relax statistics through
 * the week and month periods to the record list and a record's detail. The second opens the
 * calendar from the chart's date, checks that only the record's day carries the relax dot and
 * reads the result a tapped day returns. The third seeds four kinds of record, checks the mine
 * tab's totals, then opens each card's statistics and the focus report.
 */
package io.moreless.tide3.dashboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static io.moreless.tide2.JobWaits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.sleep.timer.SleepTimerRecord;
import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.RecordDetailActivity;
import io.moreless.tide2.activity.RecordListActivity;
import io.moreless.tide2.activity.TideCalendarActivity;
import io.moreless.tide2.content.Resource;
import io.moreless.tide2.dashboard.StatisticQuery;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.helper.SleepScoreCalculator;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.SleepTimerRecordExtKt;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide3.breath.share.activity.ReportShareJobTest;
import io.moreless.tide3.dashboard.view.sleep.SleepCard;
import io.moreless.tide3.focus.share.activity.FocusReportActivity;

/**
 * Statistics: a breath session stored in breath_records is listed under "all records" of the
 * relax statistics (DSActivity, reached from the mine dashboard), after switching the chart to
 * week and month; a tap on the listed record opens its detail. The chart's date opens the calendar,
 * which marks the record's day (and no other) and returns a tapped day as its result.
 * A focus round, a breath session, a night's sleep and a meditation of today show on the mine tab's
 * cards and on the focus, relax and sleep statistics opened from them (their Room reads run off the
 * main thread); the sleep statistics switch to the week.
 */
@RunWith(AndroidOrderTestRunner.class)
public class StatisticsJobTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Alternates draining the main looper with short real sleeps, so background reads that finish
     * in between get their posted results run on a later round.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A finished 3-minute relax breath record from start, stored off the main thread as the app stores it. */
    private static void storeBreathRecord(Application app, String id, long start) throws Exception {
        // Reuses ReportShareJobTest's relax record, so the record stored here has the same shape
        // as the one the share tests use.
        BreathRecord record = ReportShareJobTest.relaxRecord(id, start);
        // Waiting on get() makes the insert complete before any screen opens, and keeps the DAO
        // call off the main thread.
        Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getDatabase(app).breathDao().insert(record)).get();
    }

    @Test
    public void storedBreathRecordIsListedAndOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An hour back keeps the whole 3-minute session in the past.
        long start = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        storeBreathRecord(app, "breath-1", start);

        Intent open = new Intent(app, DSActivity.class).putExtra("type", DSActivity.TYPE_RELAX);
        DSActivity stats = Robolectric.buildActivity(DSActivity.class, open).setup().get();
        // Lets the activity's first loads settle before the period tabs are clicked.
        idle(4);
        ViewGroup periods = stats.findViewById(R.id.ll_dwmy);
        // Children of ll_dwmy map in order onto the providers list (1 is week, 2 is month), which
        // the assertSame checks confirm by identity.
        periods.getChildAt(1).performClick();
        assertSame("week chart shown", stats.getProviders().get(1), stats.getCurProvider());
        // Lets the week chart's loads run before switching to month.
        idle(12);
        periods.getChildAt(2).performClick();
        assertSame("month chart shown", stats.getProviders().get(2), stats.getCurProvider());

        // The list screen is started for the same type; its intent is read from the shadow and the
        // activity is built by hand below.
        stats.findViewById(R.id.tv_record_all).performClick();
        Intent listIntent = shadowOf(stats).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(DSActivity.TYPE_RELAX, listIntent.getIntExtra("type", -1));

        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, listIntent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        int row = -1;
        // Polls up to 200 rounds of one idle each (about 25 ms of sleep per round) for an item
        // whose title is the stored id; row stays -1 if it never appears.
        for (int i = 0; i < 200 && row < 0; i++) {
            idle(1);
            for (int p = 0; p < list.getAdapter().getItems().size(); p++) {
                Object item = list.getAdapter().getItems().get(p);
                if (item instanceof StatisticQuery && "breath-1".equals(((StatisticQuery) item).getTitle())) row = p;
            }
        }
        assertTrue("the stored record is listed", row >= 0);
        assertEquals(View.VISIBLE, rv.getVisibility());
        // A fixed 1080×1920 measure and layout makes the recycler bind its visible rows; without
        // it findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
        assertNotNull(holder);
        // The row's title is dark on the list's white card (the row layout's title is white for the black day pages).
        assertEquals(list.getColor(android.R.color.black), ((TextView) holder.itemView.findViewById(R.id.tv_title)).getCurrentTextColor());
        holder.itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The start may be recorded on the application instead of the list activity, so the test
        // falls back to it.
        if (detail == null) detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail's title is the record's label, as in the list (not its id).
        RecordDetailActivity shown = Robolectric.buildActivity(RecordDetailActivity.class, detail).setup().get();
        assertEquals(app.getString(R.string.label_breath), text(shown.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void calendarMarksTheRecordDayAndReturnsTheTappedDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Five minutes back keeps the record on today except in the first minutes after midnight.
        long start = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5);
        storeBreathRecord(app, "breath-2", start);
        // day is local midnight of start, the millisecond value compared against the calendar's
        // extra dates and against the ts result.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);

        DSActivity stats = Robolectric.buildActivity(DSActivity.class,
                new Intent(app, DSActivity.class).putExtra("type", DSActivity.TYPE_RELAX)).setup().get();
        idle(4);
        stats.findViewById(R.id.tv_date_rank).performClick();
        // The calendar is started for a result, so it is read from the for-result queue rather
        // than with getNextStartedActivity.
        ShadowActivity.IntentForResult open = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(TideCalendarActivity.class.getName(), open.intent.getComponent().getClassName());

        TideCalendarActivity calendar = Robolectric.buildActivity(TideCalendarActivity.class, open.intent).setup().get();
        // Waits until the calendar's asynchronous load has added the record's day to its extra
        // dates.
        waitFor(() -> calendar.getExtraDates().contains(day.getTimeInMillis()));
        RecyclerView rv = calendar.findViewById(R.id.rv);
        Calendar first = calendar.getAdapter().getStartMonth();
        // Month distance from the adapter's first month. For example, a first month of November
        // (MONTH 10) in year Y and a day in February (MONTH 1) of Y + 1 give 12 + 1 − 10 = 3, the
        // recycler position of that month's page.
        int month = (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - first.get(Calendar.MONTH);
        // Scrolling there before layout makes that month's page one of the bound holders.
        rv.scrollToPosition(month);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        GridLayout days = rv.findViewHolderForAdapterPosition(month).itemView.findViewById(R.id.gl_day_container);
        View cell = null, other = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            View c = days.getChildAt(i);
            String text = ((TextView) c.findViewById(R.id.tv_day)).getText().toString();
            // Cells that aren't VISIBLE are skipped, so only shown days can match; other ends up
            // as the last shown day that isn't the record's day.
            if (c.getVisibility() != View.VISIBLE) continue;
            if (text.equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))) cell = c;
            else other = c;
        }
        assertNotNull("the record's day is shown", cell);
        assertEquals("the day is marked", View.VISIBLE, cell.findViewById(R.id.iv_dot_relax).getVisibility());
        assertEquals("another day is not", View.GONE, other.findViewById(R.id.iv_dot_relax).getVisibility());
        // The tap should finish the calendar with RESULT_OK and the day's midnight under ts, which
        // the caller reads back.
        cell.performClick();
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(day.getTimeInMillis(), shadowOf(calendar).getResultIntent().getLongExtra("ts", -1));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scopes the lookup to one card first, because the cards reuse the same ids, such as tv_sum
     * and utv.
     */
    private static String text(View root, int card, int id) {
        return ((TextView) root.findViewById(card).findViewById(id)).getText().toString();
    }

    /** Opens the statistics a dashboard card leads to, waits for its day's summary card, saves a PNG. */
    private static DSActivity openStatistics(HomeActivity home, View card, String png) throws Exception {
        // The dashboard card starts DSActivity; the intent is read from the home shadow and the
        // activity is built from it.
        card.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DSActivity.class.getName(), open.getComponent().getClassName());
        DSActivity stats = Robolectric.buildActivity(DSActivity.class, open).setup().get();
        ViewGroup records = stats.findViewById(R.id.ll_record_container);
        // Waits for at least one record row and both summary cards, so every assertion made after
        // the return sees a filled screen.
        waitFor(() -> records.getChildCount() > 0 && stats.findViewById(R.id.summary_card_0).getVisibility() == View.VISIBLE
                && stats.findViewById(R.id.summary_card_1).getVisibility() == View.VISIBLE);
        View root = stats.getWindow().getDecorView();
        // Draws the whole window into a bitmap and writes it as a PNG to the given path; nothing
        // is asserted on the image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return stats;
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFocusRoundABreathSessionASleepAndAMeditationShowOnTheMineTabAndItsStatistics() throws Exception {
        // Only the hour and minute are cleared, so this day start keeps the current seconds.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // Starts 40 minutes back, but never before today's start, so the 25-minute round and the
        // 3-minute breath after it stay on today and end before now once 40 minutes of the day
        // have passed.
        long start = Math.max(today.getTimeInMillis(), System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(40));
        Duration minutes25 = new Duration(TimeUnit.MINUTES.toMillis(25));
        FocusRecord focus = new FocusRecord("focus-1", null, new Date(start), new Date(start + minutes25.getTimeMillis()),
                new Date(start + minutes25.getTimeMillis()), minutes25, minutes25, "focus", "finish",
                0f, 0f, 0f, 0f, null, null, -1L, -1L, false, false, null);
        Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getDatabase(standIn.app).focusRecordDao().insertRecord(focus)).get();
        // The breath session starts where the focus round ends, so the two don't overlap.
        storeBreathRecord(standIn.app, "breath-3", start + minutes25.getTimeMillis());
        // A 7-hour night ending now, stored as SleepAlarm stores it; a finished 5-minute meditation.
        long now = System.currentTimeMillis(), night = now - TimeUnit.HOURS.toMillis(7);
        SleepRecord sleep = SleepTimerRecordExtKt.toSleepRecord(new SleepTimerRecord("sleep", night, night, now, night, now, now, now, -1, -1, -1));
        // Durations are computed first and the score second, on the same record that is then
        // stored.
        SleepScoreCalculator.computeDurations(sleep);
        SleepScoreCalculator.calculateScore(sleep, new ArrayList<>());
        // Its start and end are 5 minutes apart; the mine tab's meditation total is expected to
        // start with 5.
        MeditationRecord meditation = new MeditationRecord("", "meditation-1", "Android", "3.9.2", "device", new MeditationRecord.Data("album-breath-basics",
                "breath-basics-1", new Resource(5, Arrays.asList("en"), "a1b2c3d4e5f60001", "breath-basics-1", null), true, new Date(start), new Date(start + TimeUnit.MINUTES.toMillis(5)), null, null));
        // Both inserts run in one task, waited on so the data is in place before HomeActivity
        // opens.
        Executors.newSingleThreadExecutor().submit(() -> {
            TideDatabase.Companion.getDatabase(standIn.app).sleepRecordDao().insertRecord(sleep);
            TideDatabase.Companion.getDatabase(standIn.app).meditationDao().insert(meditation);
        }).get();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(standIn.app, HomeActivity.class)).setup().get();
        idle(2);
        // The mine tab is reached through its button in the home page fragment; the container's
        // fragment is looked up again after the click, so the view read is the one now shown.
        home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container).requireView().findViewById(R.id.fl_mine_button).performClick();
        idle(2);
        View mine = home.getSupportFragmentManager().findFragmentById(R.id.fl_home_page_container).requireView();
        // Waits on the focus and breath totals, which come from Room reads off the main thread;
        // the sleep and meditation totals are asserted without their own wait.
        waitFor(() -> text(mine, R.id.cc_focus, R.id.tv_sum).contains("25") && text(mine, R.id.dc_breath, R.id.tv_sum).contains("3"));
        // startsWith checks only the leading number: 25 focus minutes, 3 breath minutes, 7 sleep
        // hours and 5 meditation minutes, as stored above.
        assertTrue(text(mine, R.id.cc_focus, R.id.tv_sum), text(mine, R.id.cc_focus, R.id.tv_sum).startsWith("25"));
        assertTrue(text(mine, R.id.dc_breath, R.id.tv_sum), text(mine, R.id.dc_breath, R.id.tv_sum).startsWith("3"));
        assertTrue(text(mine, R.id.cc_sleep, R.id.tv_sum), text(mine, R.id.cc_sleep, R.id.tv_sum).startsWith("7"));
        assertTrue(text(mine, R.id.dc_medititaion, R.id.tv_sum), text(mine, R.id.dc_medititaion, R.id.tv_sum).startsWith("5"));

        DSActivity focusStats = openStatistics(home, mine.findViewById(R.id.cc_focus), "target/statistics-focus.png");
        // One focus record is expected to give a count of 1 on the first summary card, 25 tagged
        // minutes and a single row.
        assertTrue(text(focusStats.getWindow().getDecorView(), R.id.summary_card_0, R.id.utv).startsWith("1"));
        assertTrue(((TextView) focusStats.findViewById(R.id.tv_tags_time)).getText().toString().startsWith("25"));
        assertEquals(1, ((ViewGroup) focusStats.findViewById(R.id.ll_record_container)).getChildCount());
        // The day's total beside "Focus time today".
        waitFor(() -> text(focusStats.getWindow().getDecorView(), R.id.fl_chart_area_container, R.id.tv_sum).startsWith("25"));
        // Asserted again after the wait, so a failure reports what the field finally showed.
        assertTrue(text(focusStats.getWindow().getDecorView(), R.id.fl_chart_area_container, R.id.tv_sum).startsWith("25"));

        DSActivity relaxStats = openStatistics(home, mine.findViewById(R.id.dc_breath), "target/statistics-relax.png");
        ViewGroup rows = relaxStats.findViewById(R.id.ll_record_container);
        assertEquals(2, rows.getChildCount());
        assertTrue(text(relaxStats.getWindow().getDecorView(), R.id.summary_card_0, R.id.utv).startsWith("1"));
        assertTrue(text(relaxStats.getWindow().getDecorView(), R.id.summary_card_1, R.id.utv).startsWith("1"));
        // getShowNoData false means the current chart has data for today to draw.
        assertFalse("the chart draws the session", relaxStats.getCurProvider().getChartView().getShowNoData());
        // The first row's title is the breath label, matching the list screen rather than the
        // record id.
        assertEquals(relaxStats.getString(R.string.label_breath), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        DSActivity sleepStats = openStatistics(home, mine.findViewById(R.id.cc_sleep), "target/statistics-sleep.png");
        assertTrue(text(sleepStats.getWindow().getDecorView(), R.id.summary_card_0, R.id.utv).startsWith("7"));
        ((ViewGroup) sleepStats.findViewById(R.id.ll_dwmy)).getChildAt(1).performClick();
        // Child 1 of ll_dwmy, clicked just above, is the week period, as in the first test; the
        // chart's total is waited on after the switch.
        waitFor(() -> text(sleepStats.getWindow().getDecorView(), R.id.fl_chart_area_container, R.id.tv_sum).startsWith("7"));
        assertTrue(text(sleepStats.getWindow().getDecorView(), R.id.fl_chart_area_container, R.id.tv_sum).startsWith("7"));
        // The week chart draws the night (7 h of a 9 h axis); its cards give the average a night and the bedtime.
        SleepCard week = (SleepCard) sleepStats.getCurProvider();
        // 0.7 sits below 7 / 9 ≈ 0.78, so the night's bar passes while an empty or shorter bar
        // does not.
        waitFor(() -> text(week.getMainChart(), R.id.utv_value).startsWith("7")
                && Arrays.stream(week.getChartView().getXAxisData()).anyMatch(p -> p.getValue() > 0.7f));
        assertTrue(text(week.getMainChart(), R.id.utv_value).startsWith("7")
                && Arrays.stream(week.getChartView().getXAxisData()).anyMatch(p -> p.getValue() > 0.7f));
        // The bedtime is expected as night formatted in the device's 12- or 24-hour style; only
        // the first space-separated token of the card text is compared.
        assertEquals(new SimpleDateFormat(DateFormat.is24HourFormat(standIn.app) ? "HH:mm" : "hh:mm").format(night), text(week.getStartTimeView(), R.id.utv_value).trim().split(" ")[0]);

        // The focus report (opened here without a record, so it shows the latest) totals today's focus.
        FocusReportActivity report = Robolectric.buildActivity(FocusReportActivity.class).setup().get();
        // Built without a record, the report is expected to show today's focus total.
        TextView todayTotal = report.findViewById(R.id.focusTodayNumTv);
        // Waits for any text first, since the total is filled in asynchronously.
        waitFor(() -> todayTotal.getText().length() > 0);
        assertTrue(todayTotal.getText().toString(), todayTotal.getText().toString().startsWith("25"));
    }
}
