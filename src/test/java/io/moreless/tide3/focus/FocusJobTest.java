package io.moreless.tide3.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs;
import io.moreless.tide3.explore.WebviewActivity;
import io.moreless.tide3.focus.share.activity.FocusReportActivity;
import io.moreless.tide3.focus.tag.FocusTagDialogFragment;
import io.moreless.tide3.focus.tag.item.FocusTagItem;
import io.moreless.tide3.focus.tag.item.MemberTagItem;
import prefs.delegate.CacheStore;
import server.TideStandInServer;

/**
 * Focus timer job: a round started with the start button of the focus screen (FocusFragment in
 * FocusActivity) runs out by itself, is stored in focus_records and opens its report; a tag picked
 * in the tag dialog is kept for the next round; a user without membership who asks to add a tag of
 * his own is sent to the membership page.
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "io.moreless.tide3.focus", "tide.sandbox.focusjob"})
public class FocusJobTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        TideServices.getInstance(app).setCustomHost(TideStandInServer.start(0));
    }

    @After
    public void stopServer() {
        TideStandInServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<FocusRecord> waitForRecords() throws Exception {
        List<FocusRecord> records = null;
        for (int i = 0; i < 100 && (records == null || records.isEmpty()); i++) {
            Thread.sleep(50);
            idle();
            records = Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getInstance().focusRecordDao().getRecent(0)).get();
        }
        System.out.println("DEBUG count " + Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getInstance().focusRecordDao().count()).get());
        return records;
    }

    @Test
    public void aRoundStartedOnTheFocusScreenIsSavedAndReported() throws Exception {
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(app), FocusPrefs.INSTANCE.getFocusMinutes(), 25);
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();

        screen.findViewById(R.id.tb_start).performClick();
        idle();
        assertTrue(FocusController.INSTANCE.isStarted());

        System.out.println("DEBUG state " + FocusController.INSTANCE.getState() + " session " + FocusController.INSTANCE.getCurrentSession().getSession());
        ShadowLooper.idleMainLooper(26, TimeUnit.MINUTES);
        System.out.println("DEBUG state after " + FocusController.INSTANCE.getState());
        List<FocusRecord> records = waitForRecords();
        assertEquals(1, records.size());
        assertEquals(TimeUnit.MINUTES.toMillis(25), records.get(0).getActualDuration().getTimeMillis(), 1000);
        assertEquals("finish", records.get(0).getFinishType());
        assertFalse(FocusController.INSTANCE.isStarted());
        Intent report = shadowOf(app).getNextStartedActivity();
        while (report != null && !FocusReportActivity.class.getName().equals(report.getComponent().getClassName())) {
            report = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the report screen opens", report);
    }

    /** Opens the tag dialog with the tag button of the focus screen and waits for its tag list. */
    private static RecyclerView openTagDialog(FocusActivity screen) throws Exception {
        ViewGroup actions = screen.findViewById(R.id.mba_list);
        System.out.println("DEBUG mba children " + actions.getChildCount() + " frags " + screen.getSupportFragmentManager().getFragments());
        actions.getChildAt(1).findViewById(R.id.fl_icon).performClick();
        idle();
        FocusTagDialogFragment dialog = (FocusTagDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("focus_tag_fragment");
        assertNotNull("the tag dialog opens", dialog);
        RecyclerView list = dialog.requireView().findViewById(R.id.rvFocusTag);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        idle();
        return list;
    }

    private static int positionOf(RecyclerView list, Class<?> type, int nth) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (type.isInstance(data.get(i)) && nth-- == 0) return i;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + data);
    }

    @Test
    public void aPickedTagIsKeptForTheNextRound() throws Exception {
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        RecyclerView list = openTagDialog(screen);
        int position = positionOf(list, FocusTagItem.class, 1);
        String picked = ((FocusTagItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position)).getFocusTag().getId();

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        assertEquals(picked, CacheStore.read(SharedPreferencesHolder.INSTANCE.get(app), FocusPrefs.INSTANCE.getSelectedTag()));
        assertEquals(picked, FocusController.INSTANCE.getCurrentTag().getId());
    }

    @Test
    public void aTagOfHisOwnSendsANonMemberToTheMembershipPage() throws Exception {
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        RecyclerView list = openTagDialog(screen);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        list.findViewHolderForAdapterPosition(positionOf(list, MemberTagItem.class, 0)).itemView.performClick();
        idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
