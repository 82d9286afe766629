/*
 * Runs after the bind-email request settles, whatever the outcome, and returns the fragment's
 * controls to their idle state: progress bar hidden, next button enabled. Each step is skipped
 * when the holder no longer yields the fragment, or when the view lookup returns null, as it does
 * once the fragment has no view.
 */
package io.moreless.tide2.fragment.account.bindemail;

import android.widget.ProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.util.WeakValueHolder;

import io.moreless.tide3.base.view.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

// Hides the progress bar and re-enables the button when the request ends
final class BindFinishHandler extends Lambda implements Function0 {
    final WeakValueHolder weakFragment;
    final KProperty property;

    @Override
    public Object invoke() {
        finishBinding();
        return Unit.INSTANCE;
    }

    /**
     * The fragment is read from the holder separately for each view, so each step does its own
     * null checks.
     */
    public final void finishBinding() {
        BindEmailFragment fragment = (BindEmailFragment)weakFragment.getValue(null, property);
        if (fragment != null) {
            ProgressBar it = (ProgressBar)fragment.findCachedView(R.id.progressBar);
            if (it != null) {
                ViewUtilsKt.setVisible$default(it, false, 0, 2, null);
            }
        }

        fragment = (BindEmailFragment)weakFragment.getValue(null, property);
        if (fragment != null) {
            // nextBtn is cast to TideButton here, so the layout must declare it with that type.
            TideButton it = (TideButton)fragment.findCachedView(R.id.nextBtn);
            if (it != null) {
                it.setEnabled(true);
            }
        }
    }

    BindFinishHandler(WeakValueHolder weakFragment, KProperty property) {
        super(0);
        this.weakFragment = weakFragment;
        this.property = property;
    }
}
