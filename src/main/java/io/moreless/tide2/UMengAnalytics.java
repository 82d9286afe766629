/*
 * AnalyticsTracker that forwards events, errors and profile sign-in and sign-out to UMeng's
 * MobclickAgent once init has supplied a context; before that, calls are only logged. It also
 * measures usage time. updateSession runs every five seconds from a timer, on listener calls from
 * six modules and on foreground events. While a session lasts, it reports elapsed seconds about
 * once a minute, plus once more when the session ends. The timer thread and the other callers all
 * read and write sessionStart.
 */
package io.moreless.tide2;

import android.content.Context;

import com.tencent.mars.xlog.Log;
import io.moreless.tide2.R;
import com.umeng.analytics.MobclickAgent;

import io.moreless.tide2.model.event.UserForeheadStateEvent;
import io.moreless.tide3.base.module.BaseModule;
import io.moreless.tide3.breath.BreathController;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.meditation.MeditationController;
import io.moreless.tide3.scene.ScenePlayer;
import io.moreless.tide3.sleep.SleepController;
import io.moreless.tide3.sleepstory.SleepStoryController;
import io.moreless.tide3.snap.SnapController;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class UMengAnalytics implements AnalyticsTracker {

    private final String tag = "UMengAnalyzer";

    /**
     * Start of the current unreported span in epoch milliseconds; zero or less means no session is
     * running.
     */
    private long sessionStart;

    private Context context;

    /**
     * Timer runs sessionTask on its own background thread.
     */
    private final Timer timer = new Timer();

    private final TimerTask sessionTask = new TimerTask() {
        @Override
        public void run() {
            updateSession();
        }
    };

    /**
     * Modules whose started state keeps a session alive while the app is in the background and no
     * scene plays.
     */
    private final List<BaseModule> modules;
    {
        BaseModule[] baseModules = new BaseModule[]{
                FocusController.INSTANCE,
                SleepController.INSTANCE,
                SnapController.INSTANCE,
                BreathController.INSTANCE,
                SleepStoryController.INSTANCE,
                MeditationController.INSTANCE
        };

        modules = CollectionsKt.listOf(baseModules);
    }

    private final void updateSession() {
        // A session is active in the foreground, while a scene plays or while any module is started
        boolean isForeground = ForegroundTracker.INSTANCE.isForeground();
        boolean isInSession = true;
        // The modules are checked only in the background with no scene playing; in any other case
        // the session counts as active.
        if (!isForeground && !ScenePlayer.Companion.getInstance().isPlaying()) {
            List<BaseModule> modules = this.modules;

            boolean any = false;
            for (BaseModule module : modules) {
                if (module.isStarted()) {
                    any = true;
                    break;
                }
            }

            isInSession = any;
        }

        long now = System.currentTimeMillis();
        if (isInSession) {
            // The first tick of a session only records its start, so nothing is reported for it.
            if (sessionStart <= 0) {
                sessionStart = now;
                return;
            }

            long durationInMs = now - sessionStart;
            // Example: with sessionStart 65000 ms ago, the span exceeds 60000, so 65 seconds are
            // reported and the span restarts from now.
            if (durationInMs > 60 * 1000)
                reportDuration();
        } else {
            if (sessionStart > 0) {
                // Leaving the session reports the remaining span, even if it is short.
                reportDuration();
                // Zeroing after reportDuration overrides the start it just set, so the next
                // session starts fresh.
                sessionStart = 0;
            }
        }
    }

    private final void reportDuration() {
        long now = System.currentTimeMillis();
        long durationInMs = now - sessionStart;
        // Integer division truncates, so 64999 ms is reported as 64 seconds.
        long duration = durationInMs / 1000;
        Context context = this.context;

        // Without a context nothing is sent, but the span still restarts below, so that time is
        // not reported later.
        if (context != null) {
            Log.i(tag, "onEventDuration :  [duration:" + duration + "] ");
            MobclickAgent.onEventObject(
                    context,
                    context.getString(R.string.tracking_map_key_using_duration),
                    MapsKt.mapOf(
                            TuplesKt.to(
                                    context.getString(R.string.tracking_map_key_duration), duration)
                    )
            );
        }
        // Restarting the span keeps each report from counting time that an earlier report already
        // covered.
        sessionStart = now;
    }

    @Override
    public void init(Context context) {
        this.context = context;

        // Listener added to each module that runs updateSession whenever the module calls it.
        final class SessionTickTask extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                tick();
                return Unit.INSTANCE;
            }

            public final void tick() {
                UMengAnalytics.this.updateSession();
            }

            SessionTickTask() {
                super(0);
            }
        }

        for (BaseModule module : modules) {
            // Each module gets its own listener instance.
            module.addListener(new SessionTickTask());
        }

        // Registers this object for onTideForegroundChanged.
        EventBus.getDefault().register(this);
        // The first tick comes after one second, then every five seconds; a second init call would
        // schedule the same TimerTask again, and Timer rejects that with IllegalStateException.
        timer.schedule(sessionTask, 1000L, 5000L);
    }

    @Override
    public void flush() {
        Log.i(tag, "onProfileSignOff: ");
        Context context = this.context;
        // Sign-off is skipped until init has supplied a context.
        if (context == null) return;

        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setUserProperty(String method, String id) {
        Log.i(tag, "onProfileSignIn:  [method:" + method + "]  [id:" + id + "] ");
        Context context = this.context;
        if (context == null) return;

        // A null method uses the single-argument sign-in with the id alone.
        if (method == null) MobclickAgent.onProfileSignIn(id);
        else MobclickAgent.onProfileSignIn(method, id);
    }

    @Override
    public void onError(Throwable e) {
        Log.i(tag, "onError:  [e:" + e + "] ");
        Context context = this.context;
        if (context == null) return;

        MobclickAgent.reportError(context, e);
    }

    @Override
    public void onEvent(String name, Map<String, String> data) {
        Log.i(tag, "onEvent:  [name:" + name + "]  [data:" + data + "] ");
        Context context = this.context;
        if (context == null) return;

        // A null or empty map sends an event with the name only.
        if (data == null || data.isEmpty()) MobclickAgent.onEvent(context, name);
        else MobclickAgent.onEvent(context, name, data);
    }

    @Subscribe
    public final void onTideForegroundChanged(UserForeheadStateEvent message) {
        // A foreground change updates the session at once instead of waiting up to five seconds
        // for the next tick.
        updateSession();
    }

}
