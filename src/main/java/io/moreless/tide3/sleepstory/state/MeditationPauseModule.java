/*
 * Constructing this meditation state acts on playback at once: it gets the player going again,
 * stops the scene players and breath sounds, and turns off resume-on-return on the controller.
 * Because it extends the shared story module, its superclass constructor first starts the
 * per-frame progress loop, and that loop dims the name row as progress grows while this state is
 * current. Attaching shows the player controls, and the pause image is appended to the inherited
 * view list.
 */
package io.moreless.tide3.sleepstory.state;

import android.view.View;
import android.widget.ImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.player.TidePlayer;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.breath.BreathController;
import io.moreless.tide3.breath.SoundController;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.sleepstory.SleepStoryPlayerFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class MeditationPauseModule extends SleepStoryModule {

    @Override
    public List<View> getExcludedViews(BaseModuleFragment onHideListener) {
        // The argument must be a SleepStoryPlayerFragment, since it is cast without a check; the
        // pause image is appended to the list the parent builds.
        return CollectionsKt.plus(super.getExcludedViews(onHideListener), CollectionsKt.listOf((ImageView)
                ((SleepStoryPlayerFragment) onHideListener).findCachedView(R.id.meditationPause)));
    }

    @Override
    public boolean isStarted() {
        return this.enabled;
    }

    @Override
    public void attachView() {
        super.attachView();
        final SleepStoryPlayerFragment fragment = getStoryView();
        if (fragment != null) {
            fragment.showControls();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Set once to true in the constructor and only read by isStarted, so this state always reports
     * itself started.
     */
    private final boolean enabled;

    public MeditationPauseModule() {
        super();
        enabled = true;

        // A playback state of 1 leads to a retry on the underlying ExoPlayer. Any other state with
        // play-when-ready off has play-when-ready switched on, and otherwise playback is left as
        // it is.
        final TidePlayer player = this.getController().getPlayer();
        if (player != null) {
            if (player.getPlaybackState() == 1) {
                TidePlayer tidePlayer = this.getController().getPlayer();
                if (tidePlayer != null) {
                    SimpleExoPlayer player2 = tidePlayer.getPlayer();
                    if (player2 != null) {
                        player2.retry();
                    }
                }
            } else if (!player.isPlayWhenReady()) {
                player.getPlayer().setPlayWhenReady(true);
            }
        }

        // Scene players and breath sounds are stopped on every construction, whichever playback
        // branch ran above.
        ScenePlayer.stopPlayers(ScenePlayer.Companion.getInstance(), false, 1, null);
        SoundController soundController = BreathController.INSTANCE.getNotifier();
        if (soundController != null) {
            soundController.stopAllSounds();
        }

        this.getController().setResumeOnReturn(false);
    }
}
