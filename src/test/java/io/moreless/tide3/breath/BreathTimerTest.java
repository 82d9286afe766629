/*
 * Unit tests of BreathTimer on a Handler bound to the main looper, with time driven by
 * ShadowLooper. request() builds a session of a one-second first phase, a two-second inhale/exhale
 * cycle, and an empty last phase, with the given cap and loop count. Events records the name of
 * every state entered and the ended record and index. The listener is added before start2, so the
 * first transition is captured too.
 */
package io.moreless.tide3.breath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.model.BreathMode;
import io.moreless.tide3.breath.session.BreathRequest;
import io.moreless.tide3.breath.session.BreathStep;
import io.moreless.tide3.focus.TimerRecord;

/**
 * The breathing session timer: phases run in order and skip empty ones, the cycling phase loops the
 * requested times, the request's duration caps the session, and a stop ends it once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BreathTimerTest {

    /**
     * Records only what the assertions use: the name of each new state and the arguments of
     * onSessionEnded.
     */
    private static final class Events implements BreathTimer.TimerListener {
        final List<String> states = new ArrayList<>();
        TimerRecord ended;
        /**
         * Starts at -2, so the endedIndex assertions fail if onSessionEnded never runs.
         */
        int endedIndex = -2;

        @Override public void onStateChanged(BreathTimer.TimerState newState, BreathTimer.TimerState preState) {
            states.add(newState.name());
        }
        @Override public void onCycleChanged(int index, int stepIndex) { }
        @Override public void onStepChanged(int index, int stepIndex) { }
        @Override public void onProgress(int cycleIndex, int stepIndex, long stepDuration, long elapsed, float progress) { }
        @Override public void onSessionEnded(TimerRecord timerRecord, int index) {
            ended = timerRecord;
            endedIndex = index;
        }
    }

    private static BreathStep step(BreathMode.Action.Type type, long ms) {
        // The action takes its length in seconds as a float and the step in milliseconds, so 1000
        // ms becomes 1.0f.
        return new BreathStep(new BreathMode.Action(type, ms / 1000f, "", null), ms);
    }

    /**
     * Timeline: a 1 s first phase, then 2 s per loop; with 2 loops the session ends after 1 + 2 ×
     * 2 = 5 s, well under a 60 s cap.
     */
    private static BreathRequest request(long duration, int loops) {
        return new BreathRequest(0L, duration,
                Collections.singletonList(step(BreathMode.Action.Type.INHALE, 1000L)),
                Arrays.asList(step(BreathMode.Action.Type.INHALE, 1000L), step(BreathMode.Action.Type.EXHALE, 1000L)),
                Collections.<BreathStep>emptyList(), 0L, loops, 6);
    }

    @Test
    public void sessionRunsPhasesLoopsAndEndsItself() {
        BreathTimer timer = new BreathTimer(new Handler(Looper.getMainLooper()));
        Events events = new Events();
        timer.addListener(events);

        timer.start2(request(60_000L, 2));
        // Right after start2 the timer reports BEGINNING, before any test time has passed.
        assertEquals(BreathTimer.TimerState.BEGINNING, timer.getState());

        // 20 s covers the 5 s session with room to spare.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        // The empty ending phase is skipped: after the two loops the session ends.
        assertEquals(Arrays.asList("COUNTDOWN", "BEGINNING", "CYCLING", "IDLE"), events.states);
        assertEquals(BreathTimer.TimerState.IDLE, timer.getState());
        assertNotNull(events.ended);
        // Example: with 2 loops the last loop has index 1, and that is the index reported at the
        // end.
        assertEquals(1, events.endedIndex);
        // After the end the timer's own index reads -1.
        assertEquals(-1, timer.getIndex());
    }

    @Test
    public void durationCapsTheSession() {
        BreathTimer timer = new BreathTimer(new Handler(Looper.getMainLooper()));
        Events events = new Events();
        timer.addListener(events);

        timer.start2(request(1_500L, 10));
        // Cycling starts at 1 s, so at 1.4 s the timer is still cycling.
        ShadowLooper.idleMainLooper(1_400, TimeUnit.MILLISECONDS);
        assertEquals(BreathTimer.TimerState.CYCLING, timer.getState());

        // By 1.6 s the 1.5 s cap has passed, so the session has ended during its first loop (index
        // 0) even though 10 loops were asked for.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(BreathTimer.TimerState.IDLE, timer.getState());
        assertEquals(0, events.endedIndex);
    }

    @Test
    public void stopEndsOnceAndSecondStartIsIgnoredWhileRunning() {
        BreathTimer timer = new BreathTimer(new Handler(Looper.getMainLooper()));
        Events events = new Events();
        timer.addListener(events);

        timer.start2(request(60_000L, 2));
        BreathRequest first = timer.getRequest();
        // A second start2 while running is ignored, so the first request stays in place.
        timer.start2(request(30_000L, 5));
        assertEquals(first, timer.getRequest());

        // The first stop returns true and delivers onSessionEnded at once, with no looper time
        // passing; a second stop returns false.
        assertTrue(timer.stop(false));
        assertNotNull(events.ended);
        assertEquals(BreathTimer.TimerState.IDLE, timer.getState());
        assertFalse(timer.stop(false));
    }
}
