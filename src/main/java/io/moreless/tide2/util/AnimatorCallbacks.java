package io.moreless.tide2.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llI_2;

/**
 * Adapter that forwards each animator event to an optional callback.
 */
public final class AnimatorCallbacks extends AnimatorListenerAdapter {

    private final lIll_2<? super Animator, lIllI> onRepeat;
    private final lIll_2<? super Animator, lIllI> onEnd;
    private final lIll_2<? super Animator, lIllI> onCancel;
    private final lIll_2<? super Animator, lIllI> onPause;
    private final lIll_2<? super Animator, lIllI> onStart;
    private final lIll_2<? super Animator, lIllI> onResume;

    /**
     * Each mask bit, from 1 through 32, nulls the matching callback in parameter order. A null
     * callback is simply skipped when its event fires.
     */
    public AnimatorCallbacks(lIll_2 onRepeat, lIll_2 onEnd, lIll_2 onCancel, lIll_2 onPause, lIll_2 onStart, lIll_2 onResume, int i, llI_2 defaultConstructorMarker) {
        this((i & 1) != 0 ? null : onRepeat,
                (i & 2) != 0 ? null : onEnd,
                (i & 4) != 0 ? null : onCancel,
                (i & 8) != 0 ? null : onPause,
                (i & 16) != 0 ? null : onStart,
                (i & 32) != 0 ? null : onResume);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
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

    public AnimatorCallbacks(lIll_2<? super Animator, lIllI> onRepeat, lIll_2<? super Animator, lIllI> onEnd,
            lIll_2<? super Animator, lIllI> onCancel, lIll_2<? super Animator, lIllI> onPause,
            lIll_2<? super Animator, lIllI> onStart, lIll_2<? super Animator, lIllI> onResume) {
        this.onRepeat = onRepeat;
        this.onEnd = onEnd;
        this.onCancel = onCancel;
        this.onPause = onPause;
        this.onStart = onStart;
        this.onResume = onResume;
    }
}
