/*
 * Clears the long-press ProgressCallback's animator field and hides the end-progress bar when
 * invoked with an Animator. SleepRunningState builds it in onRelease with the fragment and the
 * callback and hands it to AnimatorCallbacks on the bar-reset animation. invoke is the Function1
 * entry point that casts its argument and forwards it to onFinish.
 */
package io.moreless.tide3.sleep.alarm;

import android.animation.Animator;
import android.widget.ProgressBar;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.sleep.SleepModuleFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FinishAnimatorListener extends Lambda implements Function1 {
    final SleepModuleFragment fragment;
    final SleepRunningState.ProgressCallback callback;


    public final void onFinish(Animator it) {
        // Clearing the animator is what allows canStart() to accept the next press.
        this.callback.setAnimator(this.callback, null);
        ProgressBar bar = (ProgressBar) this.fragment.findCachedView(R.id.endProgress);
        // The cached lookup may yield null, and hiding is skipped in that case.
        if (bar != null) {
            ViewUtilsKt.setVisibleIf(bar, false, 4);
        }

    }

    @Override
    public Object invoke(Object o) {
        this.onFinish((Animator) o);
        return Unit.INSTANCE;
    }

    FinishAnimatorListener(SleepModuleFragment fragment, SleepRunningState.ProgressCallback callback) {
        super(1);
        this.fragment = fragment;
        this.callback = callback;
    }
}
