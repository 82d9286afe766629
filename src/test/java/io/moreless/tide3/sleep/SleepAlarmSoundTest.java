package io.moreless.tide3.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity;
import prefs.delegate.CacheStore;

/**
 * Sleep screen → settings → alarm sound: a free sound tapped is stored as the alarm's sound; a member-only one
 * tapped by a new (unpaid) user is not.
 */
@RunWith(AndroidOrderTestRunner.class)
public class SleepAlarmSoundTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Waits with the clock moving. Frames are paused (the sleep screen's animations would loop for ever), so a page's
     * layout leaves a sync barrier in the main queue that only the next frame lifts; main-looper messages behind it
     * (the sound list's load result) run only when the clock moves. JobWaits.waitFor idles without moving it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Taps the row of the preference with this key, as laid out on the page. */
    private static void tapRow(PreferenceFragmentCompat page, String key) {
        // The list's adapter takes in new rows by a main-looper message, which waits behind the layout barrier.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = page.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(page.findPreference(key));
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aFreeAlarmSoundIsStoredAndAMemberOnlyOneIsNotForANewUser() throws Exception {
        Application app = standIn.app;
        SharedPreferences prefs = SharedPreferencesHolder.INSTANCE.get(app);
        // At start the preset scenes go in (the table is cleared first); two downloaded alarm sounds after them.
        JobWaits.waitFor(() -> CacheStore.read(prefs, AppPreferences.INSTANCE.getPresetSceneV2()));
        JsonAdapter<Scene> json = JsonConfig.INSTANCE.getMoshi().adapter(Scene.class);
        Scene birds = json.fromJson("{\"id\":\"alarm-birds\",\"name\":{\"en\":\"Birds\"},\"types\":[\"alarm\"],\"access\":[\"free\"]}");
        Scene bells = json.fromJson("{\"id\":\"alarm-bells\",\"name\":{\"en\":\"Bells\"},\"types\":[\"alarm\"],\"access\":[\"subscribe\"]}");
        CompletableFuture.runAsync(() -> TideDatabase.Companion.getDatabase(app).sceneDao().upsertScenes(birds, bells)).get();
        standIn.signUpEmail("sleeper@example.com");

        ShadowChoreographer.setPaused(true);
        SleepActvity screen = Robolectric.buildActivity(SleepActvity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_title_right).performClick();
        Intent opened = SleepNightTest.started(app, GeneralSettingFragmentActivity.class.getName());
        GeneralSettingFragmentActivity settings = Robolectric.buildActivity(GeneralSettingFragmentActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tapRow((PreferenceFragmentCompat) settings.getCurrentFragment(), "tide.sleep.alarm_scene_id");
        PreferenceFragmentCompat sounds = (PreferenceFragmentCompat) settings.getCurrentFragment();
        // The list is loaded off the main thread and handed back by a main-looper message (Kovenant successUi).
        waitFor(() -> sounds.findPreference("scene_alarm-bells") != null);

        // A free sound tapped is the sleep alarm's sound; a member-only one tapped by the unpaid user clears it.
        tapRow(sounds, "scene_alarm-birds");
        assertEquals("alarm-birds", CacheStore.read(prefs, SleepPrefs.INSTANCE.getAlarmSceneId()));
        tapRow(sounds, "scene_alarm-bells");
        assertNull(CacheStore.read(prefs, SleepPrefs.INSTANCE.getAlarmSceneId()));
    }
}
