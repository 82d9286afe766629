/*
 * Opens the sleep screen's settings under Robolectric and checks the alarm-sound and wake-sound
 * pages. Each test pauses frames, opens the sleep screen, taps its title button, and builds the
 * settings activity from the captured intent. It then reaches preference rows through row(), which
 * lays out the list so a row's view exists, and taps them. The stored choice is read back through
 * CacheStore. Waiting reuses SleepNightTest's frame, await and started, so messages held behind
 * the paused-frame layout barrier still run.
 */
package io.moreless.tide3.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.moshi.JsonAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.CompletableFuture;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.JobWaits;
import io.moreless.tide2.R;
import io.moreless.tide2.StandIn;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.preferences.AppPreferences;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.service.SceneDownloaderService;
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity;
import io.moreless.tide3.explore.WebviewActivity;
import io.moreless.tide3.snap.settings.preference.ListScenePreference;
import prefs.delegate.CacheStore;

/**
 * Sleep screen → settings → alarm sound: a free sound tapped is stored as the alarm's sound; a member-only one
 * tapped by a new (unpaid) user is not. The member-only row offers an unlock, a free sound not yet downloaded a download,
 * which stores it. The smart wake-up page keeps the sound chosen before; a tap on a sound's mark chooses that sound.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SleepAlarmSoundTest {
    /**
     * The rule supplies the application and the sign-up used by the alarm-sound test.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The row of the preference with this key, as laid out on the page. */
    private static View row(PreferenceFragmentCompat page, String key) {
        // The list's adapter takes in new rows by a main-looper message, which waits behind the layout barrier.
        SleepNightTest.frame();
        // The adapter position comes from the preference itself, so rows are found by key,
        // whatever their order on the page.
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(page.findPreference(key));
        // Scroll and layout must come before the lookup: findViewHolderForAdapterPosition gives
        // null for a position that has no bound view.
        list.scrollToPosition(position);
        // An exact 1080 by 4000 size gives the list room to lay out many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row of the preference with this key. */
    static void tapRow(PreferenceFragmentCompat page, String key) {
        // The frame after the click lets the work the click posts run, such as a page change or a
        // stored value.
        row(page, key).performClick();
        SleepNightTest.frame();
    }

    /** Whether the row's action with this id is shown. */
    private static boolean shows(PreferenceFragmentCompat page, String key, int action) {
        // Only the action view's own visibility flag is read, not whether its parents are shown.
        return row(page, key).findViewById(action).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aFreeAlarmSoundIsStoredAndAMemberOnlyOneIsNotForANewUser() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        // At start the preset scenes go in (the table is cleared first); two downloaded alarm sounds after them.
        JobWaits.waitFor(() -> CacheStore.read(prefs, AppPreferences.INSTANCE.getPresetSceneV2()));
        JsonAdapter<Scene> json = JsonConfig.INSTANCE.getMoshi().adapter(Scene.class);
        // Birds has free access and bells has subscribe access; the unlock and selection checks
        // below rest on this difference.
        Scene birds = json.fromJson("{\"id\":\"alarm-birds\",\"name\":{\"en\":\"Birds\"},\"types\":[\"alarm\"],\"access\":[\"free\"]}");
        Scene bells = json.fromJson("{\"id\":\"alarm-bells\",\"name\":{\"en\":\"Bells\"},\"types\":[\"alarm\"],\"access\":[\"subscribe\"]}");
        // runAsync and get run the upsert on a pool thread and block until it is done, so both
        // rows exist before the page loads.
        CompletableFuture.runAsync(() -> TideDatabase.Companion.getDatabase(app).sceneDao().upsertScenes(birds, bells)).get();
        // A freshly signed-up account has no membership, so the subscribe-only sound stays locked.
        standIn.signUpEmail("sleeper@example.com");

        ShadowChoreographer.setPaused(true);
        SleepActvity screen = Robolectric.buildActivity(SleepActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_title_right).performClick();
        // Intents for other activities started meanwhile are passed over, and the settings one is
        // returned.
        Intent opened = SleepNightTest.started(app, GeneralSettingFragmentActivity.class.getName());
        GeneralSettingFragmentActivity settings = Robolectric.buildActivity(GeneralSettingFragmentActivity.class, opened).setup().get();
        SleepNightTest.frame();
        // Tapping the alarm-sound row moves the settings activity to the sound list, so the
        // current fragment read next is that page.
        tapRow((PreferenceFragmentCompat) settings.getCurrentFragment(), "tide.sleep.alarm_scene_id");
        PreferenceFragmentCompat sounds = (PreferenceFragmentCompat) settings.getCurrentFragment();
        // The list is loaded off the main thread and handed back by a main-looper message (Kovenant successUi),
        // behind the layout barrier of paused frames (the sleep screen's animations would loop for ever).
        assertNotNull(SleepNightTest.await(SleepNightTest::frame, () -> sounds.findPreference("scene_alarm-bells")));

        // Rows offer their action by the scene's place in the list: the member-only sound an unlock (to the membership
        // page), the free one only on the server a download, the stored free one neither.
        assertTrue(shows(sounds, "scene_alarm-bells", R.id.unlockAction));
        assertFalse(shows(sounds, "scene_alarm-bells", R.id.downloadAction));
        // Alarm-chimes is never inserted into the database here, so it is the row known only from
        // the server's list.
        assertTrue(shows(sounds, "scene_alarm-chimes", R.id.downloadAction));
        assertFalse(shows(sounds, "scene_alarm-chimes", R.id.unlockAction));
        assertFalse(shows(sounds, "scene_alarm-birds", R.id.unlockAction) || shows(sounds, "scene_alarm-birds", R.id.downloadAction));
        // Unlock opens WebviewActivity, whose tide.uri extra must point at the /member path.
        row(sounds, "scene_alarm-bells").findViewById(R.id.unlockAction).performClick();
        Intent page = SleepNightTest.started(app, WebviewActivity.class.getName());
        assertEquals("/member", page.<Uri>getParcelableExtra("tide.uri").getPath());
        row(sounds, "scene_alarm-chimes").findViewById(R.id.downloadAction).performClick();
        // The download button starts SceneDownloaderService with the chosen scene as its
        // tide.scene parcelable.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(SceneDownloaderService.class.getName(), download.getComponent().getClassName());
        assertEquals("alarm-chimes", download.<Scene>getParcelableExtra("tide.scene").getId());
        // The download runs: the sound is stored, offers no download any more and, tapped, is the alarm's sound.
        Robolectric.buildService(SceneDownloaderService.class, download).create().startCommand(0, 1);
        // Polls with frames until the row's scene reports downloaded; the page reloads it off the
        // main thread.
        SleepNightTest.await(SleepNightTest::frame, () -> ((ListScenePreference.SceneItemPreference) sounds.findPreference("scene_alarm-chimes")).getScene().getDownloaded());
        tapRow(sounds, "scene_alarm-chimes");
        // Tapping chimes once it is downloaded writes its id as the alarm sound.
        assertEquals("alarm-chimes", CacheStore.read(prefs, SleepPrefs.INSTANCE.getAlarmSceneId()));

        // A free sound tapped is the sleep alarm's sound; a member-only one tapped by the unpaid user clears it.
        tapRow(sounds, "scene_alarm-birds");
        assertEquals("alarm-birds", CacheStore.read(prefs, SleepPrefs.INSTANCE.getAlarmSceneId()));
        tapRow(sounds, "scene_alarm-bells");
        // The locked sound clears the stored id to null rather than leaving birds in place.
        assertNull(CacheStore.read(prefs, SleepPrefs.INSTANCE.getAlarmSceneId()));
    }

    @Test
    public void aWakeUpSoundTappedOnItsMarkIsChosen() throws Exception {
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(standIn.app);
        // Stored before the page opens, so the later check shows that opening the page keeps the
        // earlier choice.
        CacheStore.write(prefs, SleepPrefs.INSTANCE.getWakeSceneId(), "wake-rain");
        ShadowChoreographer.setPaused(true);
        SleepActvity screen = Robolectric.buildActivity(SleepActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_title_right).performClick();
        GeneralSettingFragmentActivity settings = Robolectric.buildActivity(GeneralSettingFragmentActivity.class,
                SleepNightTest.started(standIn.app, GeneralSettingFragmentActivity.class.getName())).setup().get();
        SleepNightTest.frame();
        tapRow((PreferenceFragmentCompat) settings.getCurrentFragment(), "tide.sleep.wake_scene_id");
        PreferenceFragmentCompat wake = (PreferenceFragmentCompat) settings.getCurrentFragment();
        // The wake row holds a nested list of sounds; await polls with frames until that list has
        // child views.
        RecyclerView sounds = SleepNightTest.await(SleepNightTest::frame, () -> {
            RecyclerView list = row(wake, "tide.sleep.wake_scene_id").findViewById(R.id.rv);
            return list.getChildCount() > 0 ? list : null;
        });
        assertEquals("wake-rain", CacheStore.read(prefs, SleepPrefs.INSTANCE.getWakeSceneId()));
        // A user's tap on the shown mark of the first sound (Shuffle) reaches its card, which chooses it.
        android.view.ViewGroup card = SleepNightTest.await(SleepNightTest::frame,
                () -> sounds.getChildAt(0).hasOnClickListeners() ? (android.view.ViewGroup) sounds.getChildAt(0) : null);
        View mark = null;
        // The loop keeps the last shown ImageButton that is not the play button as the mark; the
        // test needs one, or mark stays null.
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            if (child instanceof android.widget.ImageButton && child.isShown() && child.getId() != R.id.playButton) mark = child;
        }
        // getLeft and getTop are relative to the card, which is the mark's parent, so this is the
        // mark's centre in the card's coordinates.
        float x = mark.getLeft() + mark.getWidth() / 2f, y = mark.getTop() + mark.getHeight() / 2f;
        // Down and up at the same point, 50 ms apart, make a short tap sent through the card, so
        // touch routing decides who handles it.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        SleepNightTest.frame();
        // The first card is the shuffle sound, so its id replaces the stored wake-rain.
        assertEquals(Scene.Companion.getSHUFFLE_WAKE().getId(), CacheStore.read(prefs, SleepPrefs.INSTANCE.getWakeSceneId()));
    }
}
