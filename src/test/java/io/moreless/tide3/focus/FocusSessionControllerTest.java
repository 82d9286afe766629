/*
 * Runs the focus session controller under Robolectric, where the countdown only moves as the test
 * idles the main looper across a span of the test clock. Each test builds a controller on a
 * DurationTimerPolicy and registers a recording listener. It then calls start, pause, resume and
 * stop in a set order. Finally it checks the state, the progress and the TimerRecord passed to
 * onSessionStopped. The listener's string list is the only record of which callbacks fired, and
 * its two other fields keep the last stop.
 */
package io.moreless.tide3.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The focus timer the focus screen runs on: a countdown ends by itself and counts as finished,
 * paused time is left out, an early stop by the user does not count as finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide3.focus"})
public class FocusSessionControllerTest {

    // Records each callback as a string in arrival order. State changes are stored as "FROM>TO"
    // built from the enum names, and the rest as one word. onTick records nothing, so the list
    // does not grow with every tick.
    private static final class Events implements FocusSessionController.FocusSessionListener {
        final List<String> seen = new ArrayList<>();
        /**
         * Boxed so that it stays null until a stop is reported. The assertFalse and assertTrue
         * calls unbox it, so they throw if no stop ever came.
         */
        Boolean stoppedByUser;
        TimerRecord stopped;

        @Override public void onTick(long elapsed, TimerRecord record) { }
        @Override public void onStateChanged(FocusSessionController.SessionState from, FocusSessionController.SessionState to) {
            seen.add(from + ">" + to);
        }
        @Override public void onSessionStarted(boolean fromUser, TimerRecord record) { seen.add("started"); }
        @Override public void onSessionPaused(TimerRecord record) { seen.add("paused"); }
        @Override public void onSessionResumed(TimerRecord record) { seen.add("resumed"); }
        @Override public void onSessionStopped(boolean fromUser, TimerRecord record) {
            seen.add("stopped");
            stoppedByUser = fromUser;
            stopped = record;
        }
    }

    @Test
    public void countdownEndsByItselfAndCountsAsFinished() {
        // A 25-minute duration, so the session must still run at the 24-minute check and be over
        // after 26 minutes.
        FocusSessionController session = new FocusSessionController(new DurationTimerPolicy(TimeUnit.MINUTES.toMillis(25), false));
        Events events = new Events();
        session.addListener(events);
        session.start();
        // Ticks every 16 ms of the looper's clock, so the session can end by itself while the test
        // idles the looper.
        session.startTicker(16, TimeUnit.MILLISECONDS);
        assertEquals(FocusSessionController.SessionState.RUNNING, session.getState());

        // At 24 of 25 minutes the session is still running; the next 2 minutes carry it past the
        // end.
        ShadowLooper.idleMainLooper(24, TimeUnit.MINUTES);
        assertEquals(FocusSessionController.SessionState.RUNNING, session.getState());
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);

        assertEquals(FocusSessionController.SessionState.IDLE, session.getState());
        assertNotNull(events.stopped);
        assertFalse(events.stoppedByUser);
        // A session that ended by itself reports isPaused true, while the user's stop in the next
        // test reports false.
        assertTrue(events.stopped.isPaused());
        // Exactly 25 minutes even though the looper ran for 26: the recorded elapsed time stops at
        // the duration.
        assertEquals(TimeUnit.MINUTES.toMillis(25), events.stopped.getStoppedElapsed());
    }

    @Test
    public void pausedTimeIsLeftOutAndAnEarlyStopIsNotFinished() {
        FocusSessionController session = new FocusSessionController(new DurationTimerPolicy(TimeUnit.MINUTES.toMillis(25), false));
        Events events = new Events();
        session.addListener(events);
        session.start();
        session.startTicker(16, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        session.pause();
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertEquals(FocusSessionController.SessionState.PAUSED, session.getState());
        session.resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // Worked: 10 minutes run, then 30 paused, then 5 more run gives 15 of 25 minutes, and
        // 15/25 = 0.6. Counting the paused half hour would have passed the end.
        assertEquals(0.6f, session.getProgress(), 0.01f);

        session.stop();

        assertTrue(events.stoppedByUser);
        assertFalse(events.stopped.isPaused());
        // About 15 minutes, with a one-second tolerance; the 30 paused minutes are not in it.
        assertEquals(TimeUnit.MINUTES.toMillis(15), events.stopped.getStoppedElapsed(), 1000);
        // The one pause followed by a resume becomes a single pause record.
        assertEquals(1, events.stopped.getPauseRecords().size());
    }

    @Test
    public void wrongOrderCallsChangeNothing() {
        // With a zero duration, getProgress is checked below to stay exactly 0.
        FocusSessionController session = new FocusSessionController(new DurationTimerPolicy(0, true));
        Events events = new Events();
        session.addListener(events);
        // Pause, resume and stop before any start are ignored and cause no listener call at all.
        session.pause();
        session.resume();
        session.stop();
        assertTrue(events.seen.isEmpty());

        session.start();
        TimerRecord first = session.getSession();
        // A second start, and a resume while already running, are ignored too: the same
        // TimerRecord object stays in place.
        session.start();
        session.resume();
        assertSame(first, session.getSession());
        assertEquals(0f, session.getProgress(), 0f);
        // Only the first start's events were recorded, two in all.
        assertEquals(2, events.seen.size());
    }
}
