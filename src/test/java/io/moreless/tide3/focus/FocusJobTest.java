/*
 * Robolectric tests that drive FocusActivity through clicks and virtual time, and read the results
 * from FocusController.INSTANCE, the database, preferences, notifications and launched intents.
 * ShadowLooper.idleMainLooper moves the clock for the round, the pause, the break and the
 * immersive countdown. idle runs what clicks post, and waitForRecords polls focus_records off the
 * main thread. openTagDialog and positionOf find rows in the tag list, tap sends a real touch, and
 * reminderTitle reads the reminder notification. FocusController.INSTANCE is one object for the
 * whole process, so tests that leave a round running call reset.
 */
package io.moreless.tide3.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.AlbumDetailActivity;
import io.moreless.tide2.announcement.dialog.ImmersivePermissionDialog;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs;
import io.moreless.tide3.explore.WebviewActivity;
import io.moreless.tide3.focus.focusscreen.FocusIdleState;
import io.moreless.tide3.focus.focusscreen.FocusRestBreakModule;
import io.moreless.tide3.focus.focusscreen.FocusRunningState;
import io.moreless.tide3.focus.focusscreen.RestFocusMode;
import io.moreless.tide3.focus.share.activity.FocusReportWithRecommendActivity;
import io.moreless.tide3.focus.tag.FocusTagDialogFragment;
import io.moreless.tide3.focus.tag.item.FocusTagItem;
import io.moreless.tide3.focus.tag.item.MemberTagItem;
import prefs.delegate.CacheStore;

/**
 * Focus timer job: a round started with the start button of the focus screen (FocusFragment in
 * FocusActivity) runs out by itself, is stored in focus_records and opens its report with the recommended
 * album it meets; in work mode a
 * break follows the round; a tag picked
 * in the tag dialog is kept for the next round; a user without membership who asks to add a tag of
 * his own is sent to the membership page.
 */
@RunWith(AndroidOrderTestRunner.class)
@Config(instrumentedPackages = {"io.moreless.tide2.download.XlogInitializer", "com.umeng", "io.moreless.tide3.focus", "tide.sandbox.focusjob"})
public class FocusJobTest {
    // The rule is applied around each test; standIn.app is the Application whose preferences,
    // services and shadow queues the tests read.
    @Rule
    public final StandIn standIn = new StandIn();

    private static void idle() {
        // Runs every main-looper task that is due at the current virtual time, without moving the
        // clock, so the work posted by clicks takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Polls up to 100 times, 50 ms apart (about 5 s), and stops at the first non-empty list. The
    // loop always runs at least once, so a list is returned even when it stays empty. Each query
    // runs on its own single-thread executor to keep it off the main thread.
    private static List<FocusRecord> waitForRecords() throws Exception {
        List<FocusRecord> records = null;
        for (int i = 0; i < 100 && (records == null || records.isEmpty()); i++) {
            Thread.sleep(50);
            idle();
            records = Executors.newSingleThreadExecutor().submit(() -> TideDatabase.Companion.getInstance().focusRecordDao().getRecent(0)).get();
        }
        return records;
    }

    @Test
    public void aRoundStartedOnTheFocusScreenIsSavedAndReported() throws Exception {
        // Stored before FocusActivity is built, so the round started below lasts 25 minutes.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getFocusMinutes(), 25);
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        // The screen caches the stand-in's focus report recommendation (a session of at least 20 minutes).
        JobWaits.waitFor(() -> CacheStore.get(SharedPreferencesHolder.INSTANCE.get(standIn.app), AppPreferences.CacheKeys.INSTANCE.getFocusReportRecommend()) != null);

        // The tap only posts work, so the state is checked after idle.
        screen.findViewById(R.id.tb_start).performClick();
        idle();
        assertTrue(FocusController.INSTANCE.isStarted());

        // Five minutes in, a ten-minute pause; the paused time is left out of the round.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // idleMainLooper has already moved the clock 5 minutes, so the pause comes 5 running
        // minutes into the round.
        screen.findViewById(R.id.tb_pause).performClick();
        idle();
        assertEquals(FocusSessionController.SessionState.PAUSED, FocusController.INSTANCE.getCurrentSession().getState());
        // Ten paused minutes pass; if they counted toward the round, it would already have ended
        // during the next step.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // While paused, tb_primary resumes the round, as the RUNNING state proves.
        screen.findViewById(R.id.tb_primary).performClick();
        idle();
        assertEquals(FocusSessionController.SessionState.RUNNING, FocusController.INSTANCE.getCurrentSession().getState());

        // 5 minutes before the pause plus 21 after it gives 26 running minutes, one past the
        // 25-minute length, so the round ends during this step.
        ShadowLooper.idleMainLooper(21, TimeUnit.MINUTES);
        List<FocusRecord> records = waitForRecords();
        assertEquals(1, records.size());
        // The stored duration is 25 minutes within a second: the pause is excluded and the extra
        // minute after the end does not count.
        assertEquals(TimeUnit.MINUTES.toMillis(25), records.get(0).getActualDuration().getTimeMillis(), 1000);
        // The single pause is the one interruption recorded.
        assertEquals(1, records.get(0).getInterruptions().size());
        assertEquals("finish", records.get(0).getFinishType());
        assertFalse(FocusController.INSTANCE.isStarted());
        // The report, with the recommendation the 25-minute round meets, is opened once the record is stored.
        Intent report = null;
        // Polls for up to about 5 s. The inner loop drains every started activity, skips those
        // that are not the report, and stops at the first report.
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(50);
            idle();
            // getNextStartedActivity removes each intent it returns, so intents skipped here are
            // gone for later reads.
            for (Intent next; report == null && (next = shadowOf(standIn.app).getNextStartedActivity()) != null; ) {
                if (FocusReportWithRecommendActivity.class.getName().equals(next.getComponent().getClassName())) report = next;
            }
        }
        assertNotNull("the report screen opens", report);
        // The report is built from the launched intent, so it gets the round's extras.
        FocusReportWithRecommendActivity shown = Robolectric.buildActivity(FocusReportWithRecommendActivity.class, report).setup().get();
        TextView subtitle = shown.findViewById(R.id.secondText);
        // The subtitle is filled in after a load, so it is awaited before its text is compared.
        JobWaits.waitFor(() -> subtitle.getText().length() > 0);
        assertEquals("Your 1st focus session today", subtitle.getText().toString());
        assertEquals("Breathing Basics", ((TextView) shown.findViewById(R.id.album_name)).getText().toString());
        // The album card stands on the screen, below the report.
        View card = shown.findViewById(R.id.tide_card_view);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The top of the card plus its height gives its bottom edge: a card at y 1500 with height
        // 300 ends at 1800, which must not pass the decor view's height. A zero height fails too.
        assertTrue("the album card is on the screen", card.getHeight() > 0 && at[1] + card.getHeight() <= shown.getWindow().getDecorView().getHeight());
        card.performClick();
        // shadowOf(shown) reads the report activity's own queue of started activities.
        assertEquals(AlbumDetailActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the middle of the view as a finger does: the touch goes to whatever is shown on top there. */
    private static void tap(FocusActivity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates: a view at (100, 700) that is 200 x 80
        // gives (200, 740).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go to the decor view rather than to the view, so the view on top at that
        // point is the one that receives them.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // On ACTION_UP a view posts its click, so idle is needed before the click takes effect.
        idle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void eachStateShowsItsOwnButtonsAndATapOnStartStartsARound() throws Exception {
        // No preferences are written, so the screen starts in its idle state.
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        View start = screen.findViewById(R.id.tb_start), pause = screen.findViewById(R.id.tb_pause);
        View resume = screen.findViewById(R.id.tb_primary), end = screen.findViewById(R.id.tb_second);
        assertTrue(start.isShown());
        // isShown also needs every ancestor to be visible, so buttons inside a hidden container
        // count as not shown.
        assertFalse(pause.isShown() || resume.isShown() || end.isShown() || screen.findViewById(R.id.tb_skip).isShown());

        tap(screen, start);
        assertTrue(FocusController.INSTANCE.isStarted());
        // Once the round starts, pause takes the place of start.
        assertTrue(pause.isShown() && !start.isShown());
        tap(screen, pause);
        assertEquals(FocusSessionController.SessionState.PAUSED, FocusController.INSTANCE.getCurrentSession().getState());
        // In the paused state, resume (tb_primary) and end (tb_second) both show, and pause is
        // hidden.
        assertTrue(resume.isShown() && end.isShown() && !pause.isShown());
        // The round is still paused here, so it is reset so that no state is left in the shared
        // controller.
        FocusController.INSTANCE.reset();
    }

    /** Opens the tag dialog with the tag button of the focus screen and waits for its tag list. */
    private static RecyclerView openTagDialog(FocusActivity screen) throws Exception {
        // The tag button is the fl_icon of the second child, at index 1, of the mba_list action
        // row.
        ViewGroup actions = screen.findViewById(R.id.mba_list);
        actions.getChildAt(1).findViewById(R.id.fl_icon).performClick();
        idle();
        // The dialog is found by its fragment tag; a null result means the tap opened nothing.
        FocusTagDialogFragment dialog = (FocusTagDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("focus_tag_fragment");
        assertNotNull("the tag dialog opens", dialog);
        RecyclerView list = dialog.requireView().findViewById(R.id.rvFocusTag);
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without measure and layout no row would have a holder, and callers look rows up by
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        idle();
        return list;
    }

    // Gives the adapter position of the nth item of the type, counting from 0. With nth 1 and data
    // [MemberTagItem, FocusTagItem, FocusTagItem], the first match lowers nth to 0 and the second
    // returns 2. If there are fewer matches, it fails with the data in the message.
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
        // The second FocusTagItem is picked, counting from 0 as nth 1.
        int position = positionOf(list, FocusTagItem.class, 1);
        // The tag's id is kept to compare with what the click stores.
        String picked = ((FocusTagItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position)).getFocusTag().getId();

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        // The pick is written to the selectedTag preference, which the next round starts from.
        assertEquals(picked, CacheStore.read(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getSelectedTag()));
        // The controller's current tag changes too, not only the stored preference.
        assertEquals(picked, FocusController.INSTANCE.getCurrentTag().getId());
    }

    @Test
    public void aTagOfHisOwnSendsANonMemberToTheMembershipPage() throws Exception {
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        RecyclerView list = openTagDialog(screen);
        // Empties the application's queue of started activities, so the read after the click sees
        // only the activity the click launched.
        while (shadowOf(standIn.app).getNextStartedActivity() != null) { }

        // The first MemberTagItem is the entry for adding a tag of one's own.
        list.findViewHolderForAdapterPosition(positionOf(list, MemberTagItem.class, 0)).itemView.performClick();
        idle();

        Intent next = shadowOf(standIn.app).getNextStartedActivity();
        assertNotNull(next);
        // The membership page opens in WebviewActivity.
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void inWorkModeARoundIsFollowedByABreak() throws Exception {
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getFocusCount(), 1); // work mode
        // The work round lasts 25 minutes.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getFocusMinutes(), 25);
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        screen.findViewById(R.id.tb_start).performClick();
        idle();

        // 26 minutes pass, one past the round's length, so the round ends and is stored.
        ShadowLooper.idleMainLooper(26, TimeUnit.MINUTES);
        assertEquals(1, waitForRecords().size());
        // After the round the controller moves to the break state rather than to idle.
        assertTrue(FocusController.INSTANCE.getState() instanceof FocusRestBreakModule);
        // In the break state the start button starts the break.
        screen.findViewById(R.id.tb_start).performClick();
        idle();
        assertTrue(FocusController.INSTANCE.getState() instanceof RestFocusMode);
        // The break's timer lasts 5 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(5), FocusController.INSTANCE.getTimerPolicy().getDuration());

        // Six minutes is one past the break, so the controller returns to idle.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertTrue(FocusController.INSTANCE.getState() instanceof FocusIdleState);
        // The break adds no record; the only one is still the round's.
        assertEquals(1, waitForRecords().size());
    }

    @Test
    public void immersiveModeWithoutItsPermissionsAsksForThemAndStartsNoRound() throws Exception {
        // Only immersive mode is turned on; no overlay or usage-stats permission is granted.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getImmersiveMode(), true);
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();

        screen.findViewById(R.id.tb_start).performClick(); // a new user: no overlay permission yet
        idle();

        // The permission dialog is found by its fragment tag.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("immersive.permission") instanceof ImmersivePermissionDialog);
        // The round does not start while the permissions are missing.
        assertFalse(FocusController.INSTANCE.isStarted());
    }

    @Test
    public void aNonMemberMayAllowNoMoreThanThreeAppsInImmersiveMode() throws Exception {
        ShadowPackageManager packages = shadowOf(standIn.app.getPackageManager());
        // Four packages are installed, each with a launcher activity, so each is listed as a
        // launchable app.
        for (int i = 0; i < 4; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            packages.installPackage(info);
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = info.packageName;
            resolve.activityInfo.name = info.packageName + ".Main";
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            // The ResolveInfo is registered for the MAIN intent with the LAUNCHER category, which
            // is how launchable apps are queried.
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
        }
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        // Shown over the focus screen as the immersive launcher shows it.
        ImmersiveAllowedAppsFragment allowedApps = new ImmersiveAllowedAppsFragment();
        // The fragment is shown under its tag on the focus screen's fragment manager.
        allowedApps.show(screen.getSupportFragmentManager(), "tide.focus.immersive_allow_apps_add");
        idle();
        RecyclerView list = allowedApps.requireView().findViewById(R.id.searchApps);
        // The list is awaited until it holds at least four apps, then checked for exactly four.
        JobWaits.waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals("the launchable apps are listed", 4, list.getAdapter().getItemCount());
        // Laid out at 1080 x 1920 so that all four rows have holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();

        // The four apps are tapped in order, with idle after each, so every pick is handled before
        // the next tap.
        for (int i = 0; i < 4; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
        }

        Set<String> allowed = CacheStore.read(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getImmersiveAllowedApps());
        // Only the first three are kept; the fourth tap is refused.
        assertEquals(3, allowed.size());
        assertFalse(allowed.contains("com.example.app3"));
        // The refusal shows a toast made from the limit string with both of its arguments set to
        // 3.
        assertEquals(standIn.app.getString(R.string.label_white_list_limit, 3, 3), ShadowToast.getTextOfLatestToast());
    }

    private String reminderTitle() {
        // The reminder is notification 11; the method returns null only when no notification with
        // that id is posted.
        Notification reminder = shadowOf((NotificationManager) standIn.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        return reminder == null ? null : String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void inImmersiveModeAnAppNotAllowedStartsTheCountdownThatFailsTheRound() throws Exception {
        // Immersive mode is turned on with a single allowed app.
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getImmersiveMode(), true);
        CacheStore.write(SharedPreferencesHolder.INSTANCE.get(standIn.app), FocusPrefs.INSTANCE.getImmersiveAllowedApps(), Collections.singleton("com.example.allowed"));
        // With usage-stats access and the overlay permission granted, the start below passes the
        // permission check that stopped the previous test.
        shadowOf((AppOpsManager) standIn.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), standIn.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // The shadow is used to feed foreground events to the immersive check.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) standIn.app.getSystemService(Context.USAGE_STATS_SERVICE));
        FocusActivity screen = Robolectric.buildActivity(FocusActivity.class).setup().get();
        idle();
        screen.findViewById(R.id.tb_start).performClick();
        idle();
        // The finally block runs even when an assertion fails, so the Timer thread is stopped in
        // every case.
        try {
            assertTrue(FocusController.INSTANCE.getState() instanceof FocusRunningState);
            // The once-a-second check (a Timer thread) sees an allowed app: no warning follows.
            usage.addEvent("com.example.allowed", ShadowSystem.currentTimeMillis() - 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
            // The event is stamped 500 ms before the virtual clock, so the next check sees it as
            // the latest; the wait lasts until the controller reacts.
            JobWaits.waitFor(FocusController.INSTANCE::canShowBubble);
            assertTrue(FocusController.INSTANCE.canShowBubble());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Three seconds after an allowed app comes to the front, no reminder has been posted.
            assertNull(reminderTitle());

            // Another app: 2 s later the warning and the 10-second countdown, then the round fails.
            usage.addEvent("com.example.other", ShadowSystem.currentTimeMillis() - 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
            // An app that is not allowed turns canShowBubble off.
            JobWaits.waitFor(() -> !FocusController.INSTANCE.canShowBubble());
            assertFalse(FocusController.INSTANCE.canShowBubble());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Two seconds later the warning notification is posted.
            assertEquals(standIn.app.getString(R.string.title_back_tide), reminderTitle());
            // The countdown starts at 10 seconds, and the round is still running at this point.
            assertEquals("10", FocusController.INSTANCE.getCountdownText());
            assertTrue(FocusController.INSTANCE.isStarted());
            // Once the 10 seconds pass, the round stops.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertFalse(FocusController.INSTANCE.isStarted());
            // The same notification id then shows the interruption title.
            assertEquals(standIn.app.getString(R.string.title_focus_interrrupted), reminderTitle());
        } finally {
            if (FocusController.INSTANCE.isStarted()) FocusController.INSTANCE.reset(); // stops the Timer thread
        }
    }
}
