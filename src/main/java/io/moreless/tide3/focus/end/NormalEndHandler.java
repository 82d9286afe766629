/*
 * Normal-mode ending that logs its own focus-end event before running the base finish.
 */
package io.moreless.tide3.focus.end;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.TimerRecord;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Handler for normal focus mode.
 */
public final class NormalEndHandler extends FocusEndHandler {

    public NormalEndHandler(FocusSessionController session) {
        super(session);
    }

    /**
     * The mode value is the fixed normal label rather than SettingsReader's label, and complete is
     * whether the timer is paused, false when there is no TimerRecord.
     */
    @Override
    public void finishFocus() {
        TimerRecord timer = getSession().getSession();
        AnalyticsTracker.getDefaultTracker().onEvent(
                ApplicationHolder.getApplication().getString(R.string.tracking_on_focus_end),
                MapsKt.mapOf(
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_mode),
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_value_mode_normal)
                        ),
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_complete),
                                BooleanExtKt.toIntString(timer != null ? timer.isPaused() : false)
                        )));
        // The event goes out before super.finishFocus stops the session and cleans up; the base
        // method logs no event of its own.
        super.finishFocus();
    }
}
