/*
 * This base state module for the sleep story player supplies status text, a fixed title resource
 * plus a changing subtitle, and a live progress display. Construction posts a runnable to a
 * main-looper handler. The runnable calls updateProgress and reposts itself about sixty times a
 * second until destroy removes it, so every subclass instance updates from creation. Each tick
 * refreshes the subtitle and posts a module event; when a story fragment is attached, has a player
 * and is not seeking, the tick also redraws the time label, progress bar alpha, name row alpha and
 * seek bar. attachView sets the download spinner and the alarm label once.
 */
package io.moreless.tide3.sleepstory.state;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.player.TidePlayer;
import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.module.ModuleStatus;
import io.moreless.tide3.base.view.MultiLineTextView;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.sleep.SleepController;
import io.moreless.tide3.sleep.alarm.SleepAlarm;
import io.moreless.tide3.sleepstory.SleepStoryController;
import io.moreless.tide3.sleepstory.SleepStoryPlayerFragment;
import io.moreless.tide3.snap.SnapController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

public class SleepStoryModule extends AnimatedController<SleepStoryController> implements ModuleStatus {

    public SleepStoryModule() {
        super(SleepStoryController.INSTANCE);
        // This works here because the handler and updateRunnable field initializers run before the
        // constructor body, even though they are declared further down.
        this.handler.post(this.updateRunnable);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Returns the attached view only when it is a SleepStoryPlayerFragment and null otherwise, so
     * a missing or different fragment skips the view updates.
     */
    public final SleepStoryPlayerFragment getStoryView() {
        BaseModuleFragment attachedView = this.getController().getAttachedView();
        return (SleepStoryPlayerFragment) (attachedView instanceof SleepStoryPlayerFragment ? attachedView : null);
    }

    private void updateProgress() {
        TidePlayer player = this.getController().getPlayer();
        String text;
        // The subtitle falls back to an empty string when there is no player or the player formats
        // no position.
        if (player != null && (text = player.formatPosition()) != null) {
            setStatusText(text);
        } else {
            setStatusText("");
        }
        // Posted on every tick, whether or not any view is attached.
        EventBus.getDefault().post(new ModuleEvent(60));

        SleepStoryPlayerFragment fragment = getStoryView();
        TidePlayer player2;
        if (fragment != null && fragment.getController().getPlayer() != null) {
            // While the user drags the seek bar, the tick leaves the views alone so the drag is
            // not overwritten; the subtitle above has already been refreshed.
            if (fragment.getSeeking()) {
                return;
            }
            float alpha = 1.0f;
            float progress = 0;
            // A finished state pins progress at 1 whatever the player reports; otherwise the
            // player's progress is used, and it stays 0 if the player is gone.
            if (fragment.getController().getState() instanceof FinishedModule) {
                progress = 1.0f;
            } else {
                player2 = fragment.getController().getPlayer();
                if (player2 != null)
                    progress = player2.getProgress();
            }

            TextView timeView = (TextView) fragment.findCachedView(R.id.tv_time);
            player2 = fragment.getController().getPlayer();
            if (player2 == null || (text = player2.formatPosition()) == null) {
                text = "00 : 00";
            }
            timeView.setText(text);
            View progressView = fragment.findCachedView(R.id.v_progress);

            // Maps progress 0..1 to alpha 0.12..1.0; at progress 0.5 the bar gets 0.88 × 0.5 +
            // 0.12 = 0.56.
            progressView.setAlpha((float) (0.88 * progress + 0.12));
            LinearLayout nameView = (LinearLayout) fragment.findCachedView(R.id.ll_name);
            // Only the pause state fades the name row, from 1 at the start to 0.4 at the end; at
            // progress 0.5 it is 1 − 0.3 = 0.7. Every other state keeps the row fully opaque.
            if (fragment.getController().getState() instanceof MeditationPauseModule) {
                alpha = (float) (1 - progress * 0.6);
            } else {
                alpha = 1.0f;
            }
            nameView.setAlpha(alpha);
            SeekBar seekView = (SeekBar) fragment.findCachedView(R.id.seekBar);

            // The cast truncates, so progress 0.257 sets the seek bar to 25 and a full track sets
            // it to 100.
            seekView.setProgress((int) (progress * 100));
        }
    }

    /**
     * The fixed title resource returned by getStatusTextRes; only the subtitle changes, through
     * setStatusText on each tick.
     */
    private int titleRes = io.moreless.tide2.R.string.sleepstory_notify_onging_title;
    private String subtitle = "";

    @Override
    public void setStatusText(String text) {
        this.subtitle = text;
    }

    @Override
    public int getStatusTextRes() {
        return this.titleRes;
    }

    @Override
    public String getStatusSubtext() {
        return this.subtitle;
    }

    @Override
    public List<View> getExcludedViews(BaseModuleFragment onHideListener) {
        List<View> views = super.getExcludedViews(onHideListener);
        // The argument must be a SleepStoryPlayerFragment, because the cast is unchecked.
        SleepStoryPlayerFragment storyPlayerFragment = (SleepStoryPlayerFragment) onHideListener;
        return CollectionsKt.plus(views, CollectionsKt.listOf(
                (MultiLineTextView) storyPlayerFragment.findCachedView(R.id.tv_name),
                (TextView) storyPlayerFragment.findCachedView(R.id.tv_time),
                (ImageView) storyPlayerFragment.findCachedView(R.id.iv_speaker_avatar),
                (TextView) storyPlayerFragment.findCachedView(R.id.tv_speaker_name),
                (LinearLayout) storyPlayerFragment.findCachedView(R.id.ll_alarm)));
    }

    @Override
    public void attachView() {
        super.attachView();
        final SleepStoryPlayerFragment fragment = getStoryView();
        if (fragment != null) {
            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) fragment.findCachedView(R.id.progress_download);
            if (progressBar != null) {
                TidePlayer player = fragment.getController().getPlayer();
                // The download spinner shows only when a player exists, its playback state is 2
                // and the story controller reports itself started; otherwise it is set to GONE.
                boolean shouldShow = player != null &&
                        player.getPlaybackState() == 2 &&
                        SleepStoryController.INSTANCE.isStarted();
                ViewUtilsKt.setVisibleIf(progressBar, shouldShow, android.view.View.GONE);
            }
            // A sleep session alarm takes precedence, and snap data is consulted only when there
            // is no session.
            SleepAlarm alarm = SleepController.INSTANCE.getSleepSession();
            if (alarm == null) alarm = SnapController.INSTANCE.getSnapData();
            if (alarm != null) {
                ViewUtilsKt.setVisibleIf((AppCompatTextView)
                        fragment.findCachedView(R.id.tv_alarm), true, android.view.View.GONE);
                ViewUtilsKt.setVisibleIf((AppCompatImageView)
                        fragment.findCachedView(R.id.iv_alarm), true, android.view.View.GONE);
                // The pattern comes from TimeFormats for the fragment's context, and Date reads
                // the alarm time as epoch milliseconds.
                SimpleDateFormat format = new SimpleDateFormat(TimeFormats.getPattern(fragment.getSafeContext()));
                TextView tv = (AppCompatTextView) fragment.findCachedView(R.id.tv_alarm);
                if (tv != null) {
                    tv.setText(format.format(new Date(alarm.getAlarmTime())));
                }
                // Returning here skips the hide calls below, which run only when neither source
                // gives an alarm.
                return;
            }
            ViewUtilsKt.setVisibleIf((AppCompatImageView)
                    fragment.findCachedView(R.id.iv_alarm), false, android.view.View.GONE);
            ViewUtilsKt.setVisibleIf((AppCompatTextView)
                    fragment.findCachedView(R.id.tv_alarm), false, android.view.View.GONE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removing the pending callback ends the self-reposting loop; without this the handler
        // keeps calling updateProgress for this module.
        if (this.updateRunnable != null) {
            handler.removeCallbacks(this.updateRunnable);
        }
    }

    protected final Handler getHandler() {
        return handler;
    }

    /**
     * Runs updateProgress, then reposts itself after 1000 / 60 ms, which integer division makes 16
     * ms.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public final void run() {
            updateProgress();
            Runnable runnable = SleepStoryModule.this.updateRunnable;
            if (runnable != null) {
                SleepStoryModule.this.getHandler().postDelayed(runnable, 1000L / 60);
            }
        }
    };

    /**
     * Bound to the main looper, so each updateProgress call touches views on the UI thread
     * whatever thread constructs the module.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
}
