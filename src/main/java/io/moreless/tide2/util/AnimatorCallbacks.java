/*
 * Adapts up to six optional Kotlin function values into an Android animator listener, with one
 * function per lifecycle event. Each override passes the animator to its stored function and does
 * nothing when that function is null, so callers supply only the events they care about. The
 * functions are fixed at construction.
 */
package io.moreless.tide2.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnimatorCallbacks extends AnimatorListenerAdapter {

    private final Function1<? super Animator, Unit> onRepeat;
    private final Function1<? super Animator, Unit> onEnd;
    private final Function1<? super Animator, Unit> onCancel;
    private final Function1<? super Animator, Unit> onPause;
    private final Function1<? super Animator, Unit> onStart;
    private final Function1<? super Animator, Unit> onResume;

    /**
     * Each set bit of i throws away the matching argument and stores null instead: 1 for onRepeat,
     * 2 for onEnd, 4 for onCancel, 8 for onPause, 16 for onStart and 32 for onResume. For example,
     * i = 6 keeps onRepeat, onPause, onStart and onResume but leaves onEnd and onCancel unset. The
     * marker argument is never read.
     */
    public AnimatorCallbacks(Function1 onRepeat, Function1 onEnd, Function1 onCancel, Function1 onPause, Function1 onStart, Function1 onResume, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : onRepeat,
                (i & 2) != 0 ? null : onEnd,
                (i & 4) != 0 ? null : onCancel,
                (i & 8) != 0 ? null : onPause,
                (i & 16) != 0 ? null : onStart,
                (i & 32) != 0 ? null : onResume);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // This null check makes every callback optional, because without it an unset event would
        // throw a NullPointerException.
        if (this.onRepeat != null) {
            this.onRepeat.invoke(animator);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.onEnd != null) {
            this.onEnd.invoke(animator);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (this.onCancel != null) {
            this.onCancel.invoke(animator);
        }
    }

    @Override
    public void onAnimationPause(Animator animator) {
        if (this.onPause != null) {
            this.onPause.invoke(animator);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.onStart != null) {
            this.onStart.invoke(animator);
        }
    }

    @Override
    public void onAnimationResume(Animator animator) {
        if (this.onResume != null) {
            this.onResume.invoke(animator);
        }
    }

    /**
     * Any argument may be null, which means that event is ignored.
     */
    public AnimatorCallbacks(Function1<? super Animator, Unit> onRepeat, Function1<? super Animator, Unit> onEnd,
            Function1<? super Animator, Unit> onCancel, Function1<? super Animator, Unit> onPause,
            Function1<? super Animator, Unit> onStart, Function1<? super Animator, Unit> onResume) {
        this.onRepeat = onRepeat;
        this.onEnd = onEnd;
        this.onCancel = onCancel;
        this.onPause = onPause;
        this.onStart = onStart;
        this.onResume = onResume;
    }
}
