package io.moreless.tide3.breath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.moreless.tide2.AndroidOrderTestRunner;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide3.meditation.MeditationJobTest;

/**
 * Breathing from its screen: Begin runs the prepare countdown, then a session of the minutes the
 * picker holds (2 by default); when it ends by itself it is stored in breath_records as finished,
 * with its full length.
 */
@RunWith(AndroidOrderTestRunner.class)
// A sandbox of its own (the prefix names no class): TideApplication sets up process-wide state once.
@Config(instrumentedPackages = "io.moreless.tide3.breath.sandbox")
public class BreathSessionTest {

    @After
    public void stop() {
        if (BreathController.INSTANCE.isStarted()) BreathController.INSTANCE.stopModule();
    }

    @Test
    public void beginRunsASessionThatIsStoredWhenItEnds() throws Exception {
        BreathActivity activity = Robolectric.buildActivity(BreathActivity.class).setup().get();
        activity.findViewById(R.id.breathBegin).performClick();
        MeditationJobTest.waitFor(() -> BreathController.getTimer().getState() != BreathTimer.TimerState.IDLE);
        assertNotEquals(BreathTimer.TimerState.IDLE, BreathController.getTimer().getState());

        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals(BreathTimer.TimerState.IDLE, BreathController.getTimer().getState());
        MeditationJobTest.waitFor(() -> TideDatabase.companion.currentInstance().breathDao().count() > 0);
        List<BreathRecord> records = TideDatabase.companion.currentInstance().breathDao().getRecords(10, 0);
        assertEquals(1, records.size());
        assertEquals("finish", records.get(0).getStatus());
        assertEquals(TimeUnit.MINUTES.toMillis(2), records.get(0).getActualDuration().getTimeMillis());
    }
}
