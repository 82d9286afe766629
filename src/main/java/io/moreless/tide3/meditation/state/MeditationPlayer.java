/*
 * Running state of meditation playback. The constructor applies the stored meditation volume,
 * makes sure the player will play, marks the controller as running and subscribes to preference
 * changes. attachView logs progress and shows the speech bubble, for albums with several sections
 * only after dimming the album name and time, then fading them back. It also wires the pause
 * button. A change to the volume preference is pushed to the player, and detachView unsubscribes.
 * Setting the status subtext posts a ModuleEvent so that listeners re-read it.
 */
package io.moreless.tide3.meditation.state;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PreferenceListenerHub;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Section;
import io.moreless.tide2.player.TidePlayer;
import io.moreless.tide2.preferences.AppPreferences.MeditationPrefs;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.meditation.MeditationController;
import io.moreless.tide3.meditation.MeditationFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import prefs.delegate.CacheStore;

import org.greenrobot.eventbus.EventBus;

public final class MeditationPlayer extends MeditationProgressState implements SharedPreferences.OnSharedPreferenceChangeListener, ModuleStatus {
    /**
     * Title resource returned by getStatusTextRes; statusSubtext is the line beneath it and
     * changes only through setStatusText.
     */
    private int statusTextRes = io.moreless.tide2.R.string.meditation_notify_onging_title;

    private String statusSubtext = "";

    private final String logTag;

    private final SharedPreferences preferences;

    public MeditationPlayer(MeditationController controller) {
        super(controller);
        logTag = "StateMeditationRunning";
        // The same preferences instance is used to register with the listener hub here and to
        // unregister in detachView, so both calls reach the same hub.
        preferences = SharedPreferencesHolder.INSTANCE.get(TideApplication.Companion.getAppContext());
        TidePlayer player = controller.getPlayer();
        if (player != null) {
            // apply the saved volume, then make sure playback is going
            int volume = ((Number) CacheStore.read(preferences, MeditationPrefs.INSTANCE.getMeditationVolume())).intValue();
            player.setVolume(volume);
            // When the playback state equals 1, playWhenReady is set unconditionally; otherwise it
            // is set only if not already on. Either way the player ends up set to play when ready.
            if (player.getPlaybackState() == 1) {
                player.getPlayer().setPlayWhenReady(true);
            } else {
                if (!player.isPlayWhenReady()) {
                    player.getPlayer().setPlayWhenReady(true);
                }
            }
        }
        // This runs even when the controller has no player.
        controller.setRunning(true);

        // Paired with removeListener in detachView; until that runs, volume changes keep reaching
        // this state.
        PreferenceListenerHub.Companion.get(preferences).addListener(this);
    }

    /**
     * Brings every view back to full opacity together over 500 ms.
     */
    private void fadeInViews(List<? extends View> views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1.0F));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(500L);
        set.start();
    }

    /**
     * Dims the views to 40% opacity over 500 ms. Only an end listener is attached: it shows the
     * bubble and then fades the same views back in.
     */
    private void dimViews(final List<? extends View> views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0.4F));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(500L);
        // once dimmed, set up the bubble and bring the views back
        AnimatorUtils.addListeners$default(set, null, animator -> {
            initBubble();
            fadeInViews(views);
            return Unit.INSTANCE;
        }, null, null, null, null, 61, null);
        set.start();
    }

    @Override
    public void setStatusText(String subtitle) {
        this.statusSubtext = subtitle;
        // The subtext is stored before the event is posted, so subscribers that react read the new
        // value from getStatusSubtext.
        EventBus.getDefault().post(new ModuleEvent(40));
    }

    @Override
    public int getStatusTextRes() {
        return statusTextRes;
    }

    @Override
    public String getStatusSubtext() {
        return statusSubtext;
    }

    @Override
    public List<View> getExcludedViews(BaseModuleFragment fragment) {
        // Adds the pause button and its hint to the parent's excluded views; the fragment must be
        // a MeditationFragment or the cast throws.
        List<View> views = super.getExcludedViews(fragment);
        MeditationFragment meditationFragment = (MeditationFragment) fragment;
        return CollectionsKt.plus(views,
                CollectionsKt.listOf(new View[]{(ImageView) meditationFragment.findCachedView(R.id.meditationPause),
                        (TextView) meditationFragment.findCachedView(R.id.tv_hint_pause)}));
    }

    @Override
    public void attachView() {
        super.attachView();
        com.tencent.mars.xlog.Log.i(logTag, "attachView() called");
        MeditationFragment fragment = getFragment();
        if (fragment != null) {
            TidePlayer runningPlayer = getPlayer();
            if (runningPlayer != null) {
                com.tencent.mars.xlog.Log.i(
                        logTag,
                        "RUNNING attachView:" + (float) runningPlayer.getPlayer().getCurrentPosition() / runningPlayer.getPlayer().getDuration()
                );
            }
            Album album = fragment.getController().getAlbum();
            List<Section> sections;
            int size;
            // A null album or a null section list counts as zero sections.
            if (album != null && (sections = album.getSections()) != null) {
                size = sections.size();
            } else {
                size = 0;
            }
            // With two or more sections, the bubble appears after the dim animation ends; with
            // zero or one it appears at once.
            if (size > 1) {
                dimViews(
                        CollectionsKt.mutableListOf(new TextView[]{(TextView) fragment.findCachedView(R.id.tv_alblum_name),
                                (TextView) fragment.findCachedView(R.id.tv_time)})
                );
            } else {
                initBubble();
            }
            // Each attach installs a new listener, replacing any earlier one on the pause button.
            fragment.findCachedView(R.id.meditationPause).setOnClickListener(
                    new PauseClickListener(fragment)
            );
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        PreferenceListenerHub.Companion.get(preferences).removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences,
            String key
    ) {
        MeditationPrefs meditationPrefs = MeditationPrefs.INSTANCE;
        // Only the meditation volume key is acted on; areEqual tolerates a null key, and every
        // other key is ignored.
        if (Intrinsics.areEqual(key, meditationPrefs.getMeditationVolume().getKey())) {
            TidePlayer player = getPlayer();
            if (player != null) {
                // The volume is read from this class's preferences field, not from the
                // sharedPreferences argument.
                player.setVolume(((Number) CacheStore.read(preferences, meditationPrefs.getMeditationVolume())).intValue());
            }
        }
    }
}
