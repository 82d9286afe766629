/*
 * Work-mode ending that keeps the focus loop going instead of tearing it down. finishFocus logs
 * the event, stops the session and timer, saves the record and bumps the round counter. It then
 * either advances the loop or switches to the rest-break module with a take-break dialog. Unlike
 * the base finish it never calls cleanup, so the controller keeps its state for the next round.
 */
package io.moreless.tide3.focus.end;

import io.moreless.tide2.R;
import com.txusballesteros.bubbles.DialogType;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.FocusUtil;
import io.moreless.tide3.focus.TimerRecord;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.focus.focusscreen.FocusRestBreakModule;

import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Handler for work focus mode.
 * Rounds are counted; at the end of each round either the loop continues
 * (if auto start is on) or the state changes to BreakState.
 */
public final class WorkEndHandler extends FocusEndHandler {

    public WorkEndHandler(FocusSessionController session) {
        super(session);
    }

    @Override
    public void finishFocus() {
        TimerRecord timer = getSession().getSession();
        AnalyticsTracker.getDefaultTracker().onEvent(
                ApplicationHolder.getApplication().getString(R.string.tracking_on_focus_end),
                MapsKt.mapOf(
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_mode),
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_value_mode_work)
                        ),
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_complete),
                                BooleanExtKt.toIntString(timer != null ? timer.isPaused() : false)
                        )));
        // The session and timer stop before the record is built, as in the base finish.
        getSession().stop();
        FocusController.INSTANCE.stopTimer();
        FocusController.INSTANCE.saveRecord(FocusUtil.buildFocusRecord(getSession()), new Function1<FocusRecord, Unit>() {
            @Override
            public Unit invoke(FocusRecord record) {
                report(record);
                return Unit.INSTANCE;
            }
        });
        // The round increments before the branch, so both automatic and manual breaks count the
        // round just finished; for example, round 2 becomes 3.
        FocusController.INSTANCE.setFocusRound(FocusController.INSTANCE.getFocusRound() + 1);
        if (FocusController.INSTANCE.getConfig().isAutomaticBreak()) {
            FocusController.INSTANCE.advanceLoop(null, true);
        } else {
            FocusController.INSTANCE.changeState2(new FocusRestBreakModule());
            FocusController.INSTANCE.showFinishDialog(getSession(), DialogType.FOCUS_TAKE_BREAK);
        }
        // The last active time is set on both branches.
        FocusController.INSTANCE.setLastActiveTime(System.currentTimeMillis());
    }

    @Override
    protected void report(FocusRecord record) {
        // With automatic breaks, the report is replaced by a go-to-break end dialog showing whole
        // minutes of actual focus, so 1,559,999 ms truncates to 25. Otherwise the base report
        // chooses between the report screen and a notification.
        if (FocusController.INSTANCE.getConfig().isAutomaticBreak()) {
            FocusController.INSTANCE.showEndDialog(
                    ApplicationHolder.getApplication().getString(R.string.title_goto_break),
                    ApplicationHolder.getApplication().getString(R.string.desc_focus_time,
                            Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(record.getActualDuration().getTimeMillis()))),
                    record);
        } else {
            super.report(record);
        }
    }
}
