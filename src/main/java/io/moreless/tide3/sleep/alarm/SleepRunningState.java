/*
 * Represents an ongoing sleep session: the constructor subscribes to preference changes and
 * installs a timer callback. That callback rewrites the status subtext with the minutes slept,
 * then checks whether to move to the alarm or pre-wake stage. attachView wires the fragment's end
 * button to a long press whose ProgressCallback fills the end-progress bar, ends sleep on
 * completion and animates the bar back on release; detachView removes the touch listener and drops
 * the fragment. Changes to the alarm clock, alarm delay or wake settings reschedule the
 * SleepTimer's timers.
 */
package io.moreless.tide3.sleep.alarm;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide2.TideApplication;
import io.moreless.tide2.common.view.ModuleBottomActionListView;
import io.moreless.tide2.download.LongPressListener;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs;
import io.moreless.tide2.preferences.AppPreferences.TimePrefs;
import io.moreless.tide2.util.AnimatorCallbacks;
import io.moreless.tide2.ui.view.ProgressProperty;
import io.moreless.tide3.base.module.ModuleEvent;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.sleep.SleepController;
import io.moreless.tide3.sleep.SleepModuleFragment;

import app.util.PreferenceListenerHub;

import com.tencent.mars.xlog.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

public final class SleepRunningState extends SleepState implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String tag = "StateSleepRunning";
    /**
     * Read once so that destroy() looks up the hub for the same preferences object the constructor
     * registered with.
     */
    private final SharedPreferences preferences;

    private int titleRes = io.moreless.tide2.R.string.stat_title_sleep_ongoing;
    private String content = "";


    /**
     * Set in attachView and cleared in detachView; ProgressCallback's bar updates read it and are
     * skipped while it is null.
     */
    private SleepModuleFragment view;

    public SleepRunningState(SleepTimer listener) {
        super(listener);
        preferences = SharedPreferencesHolder.INSTANCE.get(TideApplication.Companion.getAppContext());
        Log.i(tag, "init called");

        // Registered here and removed in destroy(). If that call is skipped, this state
        // stays subscribed to preference changes.
        PreferenceListenerHub.Companion.get(preferences)
                .addListener(this);

        final class ElapsedTimeUpdater extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                updateSleepingTime();
                return Unit.INSTANCE;
            }

            public final void updateSleepingTime() {
                long now = System.currentTimeMillis();
                long sessionStart = listener.getRecord().getStartTime();
                // Integer division truncates to whole minutes; for example, 95,000 ms after the
                // start gives 1 minute.
                long sessionLength = (now - sessionStart) / 1000 / 60;
                String time = TimeFormats.formatMinutes(ApplicationHolder.getApplication(), (int) sessionLength);
                setStatusText(ApplicationHolder.getApplication().getString(io.moreless.tide2.R.string.state_content_sleeping_time, time));
                syncServiceState();
            }

            ElapsedTimeUpdater() {
                super(0);
            }
        }

        listener.setAlarmCallback(new ElapsedTimeUpdater());
    }

    /**
     * Refreshes the alarm text on the attached fragment and does nothing while no fragment is
     * attached.
     */
    private final void dismissView() {
        SleepModuleFragment view = this.view;
        if (view != null) {
            view.updateAlarmText();
        }

    }

    @Override
    public void setStatusText(String content) {
        this.content = content;
        // Every call posts a new ModuleEvent on the default EventBus, so subscribers hear of each
        // timer tick's text change.
        EventBus.getDefault().post(new ModuleEvent(20));
    }

    @Override
    public int getStatusTextRes() {
        return titleRes;
    }

    @Override
    public String getStatusSubtext() {
        return content;
    }

    @Override
    public void attachView() {
        super.attachView();
        Log.i(this.tag, "attachView() called");
        // The cast assumes the attached view is a SleepModuleFragment. The field is set before the
        // context check, so detachView can still clean up if the setup below is skipped.
        SleepModuleFragment view = (SleepModuleFragment) this.getController().getAttachedView();
        if (view != null) {
            this.view = view;
            Context context = view.getContext();
            if (context != null) {
                view.findCachedView(R.id.v_overlay)
                        .setBackgroundColor(context.getResources().getColor(io.moreless.tide2.R.color.fix_dark_G1));
                // Holding the end button for 1500 ms counts as a long press; each attach creates a
                // fresh ProgressCallback whose animator field starts out null.
                LongPressListener.attach((ImageView) view.findCachedView(R.id.iv_end_action), 1500L, true, this.new ProgressCallback());
                ((ModuleBottomActionListView) view.findCachedView(R.id.mba_list)).setVisibleChildren(CollectionsKt.arrayListOf(new Integer[]{2, 3}), true);
                view.updateAlarmText();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.i(this.tag, "destroy() called");
        PreferenceListenerHub.Companion.get(preferences)
                .removeListener(this);
    }

    public final void syncServiceState() {
        // Alarm due is checked first, so when both conditions hold the controller goes straight to
        // the alarm rather than to pre-wake.
        if (getListener().isAlarmDue()) {
            getController().onAlarmTriggered();
        } else if (getListener().isWakeTimeReached()) {
            getController().startPreWake();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        Log.i(this.tag, "detachView() called");
        SleepModuleFragment view = this.view;
        if (view != null) {
            ((ImageView) view.findCachedView(R.id.iv_end_action))
                    .setOnTouchListener(null);
        }

        this.view = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key checks are independent ifs. An alarm-clock change reloads the record through
        // onRecordReady before the pre-wake and auto-stop timers are recomputed, and then updates
        // the alarm text.
        if (Intrinsics.areEqual(key, TimePrefs.INSTANCE.getAlarmClock().getKey())) {
            getListener().onRecordReady();
            getListener().updatePreWakeTimer();
            getListener().refreshStopTimerIfAuto();
            this.dismissView();
        }

        if (Intrinsics.areEqual(key, SleepPrefs.INSTANCE.getAlarmDelay().getKey())) {
            getListener().updateStopSoundTimer();
        }
        // Changes to either the wake volume or the wake-enabled key only reschedule the pre-wake
        // timer.
        if (Intrinsics.areEqual(key, SleepPrefs.INSTANCE.getWakeVolume().getKey())
                || Intrinsics.areEqual(key, SleepPrefs.INSTANCE.getWakeEnabled().getKey())) {
            getListener().updatePreWakeTimer();
        }

    }

    /**
     * Adapts LongPressListener to the end-progress bar. The animator field gates canStart, which
     * refuses a new press while the field holds an animator; FinishAnimatorListener and
     * FadeOutListener both reset it to null.
     */
    final class ProgressCallback implements LongPressListener.Callback {

        private Animator animator;

        public ProgressCallback() {
        }

        /**
         * Writes to the callback passed in rather than to this one, so a holder of any instance
         * can clear it.
         */
        public final void setAnimator(ProgressCallback callback, Animator animator) {
            callback.animator = animator;
        }

        @Override
        public long getCustomDuration() {
            return LongPressListener.Callback.DefaultImpls.getCustomDuration(this);
        }

        @Override
        public boolean canStart() {
            // When a press may start, the bar is reset to 0 and made visible before true is
            // returned; with no fragment attached it still returns true.
            if (animator != null) {
                return false;
            } else {
                SleepModuleFragment view = SleepRunningState.this.view;
                if (view != null) {
                    ProgressBar endProgress = (ProgressBar) view.findCachedView(R.id.endProgress);
                    endProgress.setProgress(0);
                    ViewUtilsKt.setVisibleIf((ProgressBar) view.findCachedView(R.id.endProgress), true, android.view.View.GONE);
                }

                return true;
            }
        }

        @Override
        public void onTick(long remaining, long total) {
            SleepModuleFragment view = SleepRunningState.this.view;
            if (view != null) {
                ((ProgressBar) view.findCachedView(R.id.endProgress)).setProgress((int) ((float) (total - remaining) / (float) total * (float) ((ProgressBar) view.findCachedView(R.id.endProgress)).getMax()));
            }

        }

        @Override
        public void onLongPressed() {
            getController().endSleep(true, false);
        }

        @Override
        public void onRelease() {
            SleepModuleFragment view = SleepRunningState.this.view;
            if (view != null) {
                // Animates the bar from its current progress down to 0 over 300 ms with a
                // decelerating curve.
                ObjectAnimator animator = ObjectAnimator.ofInt((ProgressBar) view.findCachedView(R.id.endProgress), ProgressProperty.INSTANCE, new int[]{((ProgressBar) view.findCachedView(R.id.endProgress)).getProgress(), 0});
                animator.setDuration(300L);
                animator.setInterpolator(new DecelerateInterpolator());
                final class FadeOutListener extends Lambda implements Function1 {
                    public final void clearAnimator(Animator animator) {
                        ProgressCallback.this.animator = null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        clearAnimator((Animator) o);
                        return Unit.INSTANCE;
                    }

                    FadeOutListener() {
                        super(1);
                    }
                }
                // Both Function1 objects go to AnimatorCallbacks; each clears this callback's
                // animator, and FinishAnimatorListener also hides the bar.
                animator.addListener(new AnimatorCallbacks(null, new FinishAnimatorListener(view, this), new FadeOutListener(), null, null, null, 57, null));
                animator.start();
            }

        }
    }
}
