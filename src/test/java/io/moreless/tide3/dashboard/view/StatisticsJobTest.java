package io.moreless.tide3.dashboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.RecordDetailActivity;
import io.moreless.tide2.activity.RecordListActivity;
import io.moreless.tide2.dashboard.StatisticQuery;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.time.Duration;

/**
 * Statistics: a breath session stored in breath_records is listed under "all records" of the
 * relax statistics (DSActivity, reached from the mine dashboard), after switching the chart to
 * week and month; a tap on the listed record opens its detail.
 */
@RunWith(AndroidOrderTestRunner.class)
public class StatisticsJobTest {

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void storedBreathRecordIsListedAndOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        Duration d = new Duration(TimeUnit.MINUTES.toMillis(3));
        BreathRecord record = new BreathRecord("breath-1", null, new Date(start), new Date(start + d.getTimeMillis()),
                new Date(start + d.getTimeMillis()), "relax", d, d, d, 10, 10, null, null, -1L, -1L, false, "finish");
        Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getDatabase(app).breathDao().insert(record)).get();

        Intent open = new Intent(app, DSActivity.class).putExtra("type", DSActivity.TYPE_RELAX);
        DSActivity stats = Robolectric.buildActivity(DSActivity.class, open).setup().get();
        idle(4);
        ViewGroup periods = stats.findViewById(R.id.ll_dwmy);
        periods.getChildAt(1).performClick();
        assertSame("week chart shown", stats.getProviders().get(1), stats.getCurProvider());
        idle(12);
        periods.getChildAt(2).performClick();
        assertSame("month chart shown", stats.getProviders().get(2), stats.getCurProvider());

        stats.findViewById(R.id.tv_record_all).performClick();
        Intent listIntent = shadowOf(stats).getNextStartedActivity();
        assertEquals(RecordListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(DSActivity.TYPE_RELAX, listIntent.getIntExtra("type", -1));

        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, listIntent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        int row = -1;
        for (int i = 0; i < 200 && row < 0; i++) {
            idle(1);
            for (int p = 0; p < list.getAdapter().getItems().size(); p++) {
                Object item = list.getAdapter().getItems().get(p);
                if (item instanceof StatisticQuery && "breath-1".equals(((StatisticQuery) item).getTitle())) row = p;
            }
        }
        assertTrue("the stored record is listed", row >= 0);
        assertEquals(View.VISIBLE, rv.getVisibility());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
        assertNotNull(holder);
        holder.itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        if (detail == null) detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
