/*
 * This module resets the player screen for the start of a meditation. Unlike the other state
 * modules it extends AnimatedController directly, so no progress loop runs and the views are set
 * once, on attach. Attaching shows the controls and, when the controller has a player, writes the
 * track duration as the time label, fades the progress bar to its resting alpha, restores the name
 * row, zeroes the seek bar and hides the download spinner. The title, speaker, start button and
 * time views are added to the inherited view list.
 */
package io.moreless.tide3.sleepstory.state;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.content.SleepStoryResource;
import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.view.MultiLineTextView;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.sleepstory.SleepStoryController;
import io.moreless.tide3.sleepstory.SleepStoryPlayerFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class MeditationStartModule extends AnimatedController<SleepStoryController> {

    public MeditationStartModule() {
        super(SleepStoryController.INSTANCE);
    }

    /**
     * Returns the controller's attached view only when it is a SleepStoryPlayerFragment and null
     * otherwise, so callers null-check rather than risk a failed cast.
     */
    public final SleepStoryPlayerFragment getStoryView() {
        BaseModuleFragment attachedView = this.getController().getAttachedView();
        return (SleepStoryPlayerFragment) (attachedView instanceof SleepStoryPlayerFragment ? attachedView : null);
    }

    @Override
    public List<View> getExcludedViews(BaseModuleFragment onHideListener) {
        List<View> views = super.getExcludedViews(onHideListener);
        // The argument must be a SleepStoryPlayerFragment, since the cast is unchecked.
        SleepStoryPlayerFragment storyPlayerFragment = (SleepStoryPlayerFragment) onHideListener;
        return CollectionsKt.plus(views, CollectionsKt.listOf(
                (MultiLineTextView) storyPlayerFragment.findCachedView(R.id.tv_name),
                (ImageView) storyPlayerFragment.findCachedView(R.id.iv_speaker_avatar),
                (TextView) storyPlayerFragment.findCachedView(R.id.tv_speaker_name),
                (TideButton) storyPlayerFragment.findCachedView(R.id.meditationStart),
                (TextView) storyPlayerFragment.findCachedView(R.id.tv_time)));
    }

    @Override
    public void attachView() {
        super.attachView();
        final SleepStoryPlayerFragment fragment = getStoryView();
        if (fragment != null) {
            fragment.showControls();
            if (fragment.getController().getPlayer() != null) {
                TextView timeView = (TextView) fragment.findCachedView(R.id.tv_time);
                // Stays 0 when there is no current track, which gives the label 00 : 00.
                long duration = 0;
                SleepStoryResource track = fragment.getController().getCurrentTrack();
                if (track != null) {
                    duration = track.getDuration();
                }
                // The duration fills the first field padded to two digits, so a duration of 5
                // shows 05 : 00 and 15 shows 15 : 00.
                timeView.setText(String.format("%02d : 00", duration));
                // 0.12 is the alpha that SleepStoryModule computes for zero progress (0.88 × 0 +
                // 0.12), so the bar starts where the progress loop picks it up.
                ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.findCachedView(R.id.v_progress), View.ALPHA, 0.12f);
                animator.setDuration(650);
                animator.start();
                LinearLayout nameView = (LinearLayout) fragment.findCachedView(R.id.ll_name);
                nameView.setAlpha(1);
                SeekBar seekView = (SeekBar) fragment.findCachedView(R.id.seekBar);
                seekView.setProgress(0);
                ViewUtilsKt.setVisibleIf((ContentLoadingProgressBar) fragment.findCachedView(
                        R.id.progress_download), false, android.view.View.GONE);
            }
        }
    }
}
