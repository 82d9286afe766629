package io.moreless.tide3.focus.end;

import io.moreless.tide2.R;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusSessionController;

/**
 * Handler that records the session without a save dialog.
 */
public final class NotifyEndHandler extends FocusEndHandler {

    /**
     * This title replaces the base title, so the no-record dialog uses the notify wording in this
     * mode.
     */
    private final int notifyTitleRes;

    public NotifyEndHandler(FocusSessionController session) {
        super(session);
        this.notifyTitleRes = R.string.focus_end_notify_title;
    }

    /**
     * Replaces the confirmation dialog: a session that is long enough is recorded straight away,
     * with no user choice.
     */
    @Override
    protected void showSaveDialog() {
        // No dialog: stop, record the session and clean up
        getSession().stop();
        FocusController.INSTANCE.recordSession(getSession());
        cleanup();
    }

    @Override
    protected int getTitleRes() {
        return notifyTitleRes;
    }
}
