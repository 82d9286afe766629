/*
 * A single shared one-argument function whose invoke casts its argument to Animator, passes it to
 * the empty onEnd and returns Unit; StarryView's meteor hands INSTANCE to AnimatorUtils.
 */
package io.moreless.tide3.sleep;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MeteorEndCallback extends Lambda implements Function1 {
    public static final MeteorEndCallback INSTANCE = new MeteorEndCallback();

    MeteorEndCallback() {
        super(1);
    }

    /**
     * Does nothing, so invoking this callback only performs the cast and returns Unit.
     */
    public final void onEnd(Animator animation) {
    }

    @Override
    public Object invoke(Object animation) {
        this.onEnd((Animator) animation);
        return Unit.INSTANCE;
    }
}
