/*
 * One-argument Kotlin callback that, once a focus fragment is resumed, shows a dialog asking
 * whether to save the session record. Both buttons stop the session, animate the fragment's button
 * and run the handler's cleanup, but only the positive one records the session through the
 * fragment's controller.
 */
package io.moreless.tide3.focus.end;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.announcement.dialog.AlertDialogFactory;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide3.focus.FocusController;
import io.moreless.tide3.focus.FocusFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SaveRecordCallback extends Lambda implements Function1 {
    final FocusFragment fragment;
    final Context context;
    final FocusEndHandler handler;

    SaveRecordCallback(FocusFragment fragment, Context context, FocusEndHandler handler) {
        // Arity 1 for the Kotlin Lambda base, matching Function1.
        super(1);
        this.fragment = fragment;
        this.context = context;
        this.handler = handler;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object resumedFragment) {
        // The argument is cast to TideFragment, so a value of any other type throws
        // ClassCastException.
        handle((TideFragment) resumedFragment);
        return Unit.INSTANCE;
    }

    public final void handle(TideFragment tide) {
        AlertDialogFragment dialog = AlertDialogFactory.INSTANCE.newInstance(
                context, R.string.title_save_focus_record,
                R.string.desc_save_focus_record,
                R.string.focus_page_alert_save_action,
                R.string.focus_page_alert_cancel_action,
                0, R.string.feedback_pic_action_cancel);
        dialog.setPositiveAction(new Function0() {
            @Override
            public Object invoke() {
                runSave();
                return Unit.INSTANCE;
            }

            public final void runSave() {
                handler.getSession().stop();
                // Recording comes before cleanup, because cleanup resets FocusController.
                fragment.getController().recordSession(handler.getSession());
                fragment.createButtonAnimator(false).start();
                handler.cleanup();
            }
        });
        dialog.setNegativeAction(new Function0() {
            @Override
            public Object invoke() {
                runCancel();
                return Unit.INSTANCE;
            }

            public final void runCancel() {
                handler.getSession().stop();
                fragment.createButtonAnimator(false).start();
                handler.cleanup();
            }
        });
        // The tag check stops a second dialog from being shown while one with the same tag is
        // already in the child fragment manager; in that case the new dialog is never shown and
        // setGuideInfo is not called.
        if (fragment.getChildFragmentManager().findFragmentByTag("reserve_record_confirm") == null) {
            dialog.show(fragment.getChildFragmentManager(), "reserve_record_confirm");
            fragment.setGuideInfo(dialog);
        }
    }
}
