/*
 * Ends a focus session in one of several ways and decides what the user sees afterwards. The
 * public entry points log analytics, stop the shared FocusSessionController and hand records to
 * the FocusController singleton, which holds the current record, the timer and the attached view.
 * FocusController.isLongEnough decides whether a session counts, and short sessions get the
 * no-record dialog. Most paths end with cleanup, which stops a session that is not IDLE and resets
 * the controller, so it should run last.
 */
package io.moreless.tide3.focus.end;

import android.content.Context;

import io.moreless.tide2.R;
import com.txusballesteros.bubbles.DialogType;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.ForegroundTracker;
import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide2.helper.SettingsReader;
import io.moreless.tide3.base.module.BaseModuleFragment;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;
import io.moreless.tide3.focus.FocusSessionController;
import io.moreless.tide3.focus.FocusUtil;
import io.moreless.tide3.focus.TimerRecord;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;
import io.moreless.tide3.focus.share.activity.FocusReportActivity;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Base handler for focus end logic.
 * Subclasses override the dialog/finish strategy for different modes.
 */
public class FocusEndHandler {

    private final FocusSessionController session;
    /**
     * Default dialog title; subclasses change the title by overriding getTitleRes, not by touching
     * this field.
     */
    private final int titleRes;

    public FocusEndHandler(FocusSessionController session) {
        this.session = session;
        this.titleRes = R.string.title_end_focus_advance;
    }

    /**
     * Stops and records the session without showing its report, then cleans up.
     */
    public void completeWithReminder() {
        remindTimer(session, /*showResult=*/false);
        cleanup();
    }

    /**
     * Tracks focus-end analytics, then either shows the no-record dialog
     * (session too short) or offers to save the record.
     */
    public final void trackAndFinish() {
        // The complete value comes from completeValue: in infinite mode it is whether the session
        // was long enough, otherwise whether the timer is paused.
        AnalyticsTracker.getDefaultTracker().onEvent(
                ApplicationHolder.getApplication().getString(R.string.tracking_on_focus_end),
                MapsKt.mapOf(
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_mode),
                                SettingsReader.getModeLabel(FocusController.INSTANCE.getConfig())
                        ),
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_complete),
                                completeValue(session)
                        )));
        // Short sessions are cleaned up at once, while long ones leave cleanup to the save
        // dialog's actions or to an override of showSaveDialog.
        if (!FocusController.INSTANCE.isLongEnough(session)) {
            showNoRecordDialog();
            cleanup();
        } else {
            showSaveDialog();
        }
    }

    // ── Subclass hooks ───────────────────────────────────────────────────────

    protected int getTitleRes() {
        return titleRes;
    }

    protected final FocusSessionController getSession() {
        return session;
    }

    protected final void showNoRecordDialog() {
        FocusController.INSTANCE.showEndDialog(
                ApplicationHolder.getApplication().getString(getTitleRes()),
                ApplicationHolder.getApplication().getString(R.string.desc_end_focus_without_record));
    }

    protected void showSaveDialog() {
        // Default: offer to save the record once the fragment is resumed
        BaseModuleFragment view = FocusController.INSTANCE.getAttachedView();
        FocusFragment fragment = view instanceof FocusFragment ? (FocusFragment) view : null;
        // With no FocusFragment attached, or one without a context, no dialog is shown and this
        // path never reaches cleanup.
        if (fragment == null) return;
        Context context = fragment.getContext();
        if (context == null) return;
        // SaveRecordCallback builds the save/cancel dialog once the fragment is resumed, and both
        // of its actions call cleanup on this handler.
        TransitionHost.TransitionHelper.executeAfterResumedDefault(fragment, false,
                new SaveRecordCallback(fragment, context, this));
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    protected final void cleanup() {
        // Stop is skipped when the session is already IDLE; the controller reset runs in every
        // case.
        if (session.getState() != FocusSessionController.SessionState.IDLE) {
            session.stop();
        }
        FocusController.INSTANCE.reset();
    }

    /**
     * Logs the same focus-end event as trackAndFinish, stops the session, then branches on its
     * length. With showResult false, a long session is only stored as the controller's current
     * record. With true, it is also recorded, its report is opened and the current record is
     * cleared again. A short session shows the no-record dialog instead.
     */
    protected final void remindTimer(FocusSessionController session, boolean showResult) {
        AnalyticsTracker.getDefaultTracker().onEvent(
                ApplicationHolder.getApplication().getString(R.string.tracking_on_focus_end),
                MapsKt.mapOf(
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_mode),
                                SettingsReader.getModeLabel(FocusController.INSTANCE.getConfig())
                        ),
                        TuplesKt.to(
                                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_complete),
                                completeValue(session)
                        )));
        session.stop();
        if (FocusController.INSTANCE.isLongEnough(session)) {
            FocusController.INSTANCE.setCurrentRecord(FocusUtil.buildFocusRecord(session));
            if (showResult) {
                FocusController.INSTANCE.recordSession(session);
                FocusRecord record = FocusUtil.buildFocusRecord(session);
                // buildFocusRecord can return null; then no report opens, although recordSession
                // has already run.
                if (record != null) {
                    FocusReportActivity.Companion.startActivity(record);
                }
                FocusController.INSTANCE.setCurrentRecord(null);
            }
        } else {
            showNoRecordDialog();
        }
    }

    /**
     * Stops and records the session, shows its report, then cleans up.
     */
    public void completeAndShowResult() {
        remindTimer(session, true);
        cleanup();
    }

    /**
     * Stops the session and timer, saves the built record and passes the saved one to report,
     * shows the completed dialog, then cleans up. Subclasses change where the record is shown by
     * overriding report.
     */
    public void finishFocus() {
        session.stop();
        FocusController.INSTANCE.stopTimer();
        FocusController.INSTANCE.saveRecord(FocusUtil.buildFocusRecord(session), new Function1<FocusRecord, Unit>() {
            @Override
            public Unit invoke(FocusRecord record) {
                report(record);
                return Unit.INSTANCE;
            }
        });
        FocusController.INSTANCE.showFinishDialog(session, DialogType.FOCUS_COMPLETED);
        cleanup();
    }

    private String completeValue(FocusSessionController session) {
        FocusController controller = FocusController.INSTANCE;
        if (controller.getConfig().isInfinite()) {
            return BooleanExtKt.toIntString(controller.isLongEnough(session));
        }
        // A missing TimerRecord counts as not paused.
        TimerRecord timer = session.getSession();
        return BooleanExtKt.toIntString(timer != null ? timer.isPaused() : false);
    }

    protected void report(FocusRecord record) {
        BaseModuleFragment view = FocusController.INSTANCE.getAttachedView();
        // The report screen opens only when a view is attached and the app is in the foreground;
        // otherwise the controller notifies with today's sum instead.
        if (view != null && ForegroundTracker.INSTANCE.isForeground()) {
            FocusReportActivity.Companion.startActivity(record);
        } else {
            FocusController.INSTANCE.notifyWithTodaySum(record);
        }
    }
}
