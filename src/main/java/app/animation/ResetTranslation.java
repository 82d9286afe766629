/*
 * Callback that sets translationX back to 0 on every view it was built with whenever it is invoked
 * with an Animator.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResetTranslation extends Lambda implements Function1 {
    final View[] views;

    public final void resetTranslationX(Animator animator) {
        View[] targets = views;
        for (View target : targets) {
            target.setTranslationX(0.0F);
        }
    }

    @Override
    public Object invoke(Object animator) {
        this.resetTranslationX((Animator)animator);
        return Unit.INSTANCE;
    }

    ResetTranslation(View[] views, float startAlpha, float endAlpha) {
        // Arity 1 matches Function1, and invoke casts its argument to Animator, so any other
        // argument type throws ClassCastException.
        super(1);
        this.views = views;
    }
}
