/*
 * Chainable helpers for Android animators. Each setter applies one setting and returns the same
 * animator, so calls can be nested. The $default variants fill in omitted arguments from a bit
 * mask and then delegate. repeatAnimation restarts an animator from its own end callback.
 * findTarget and hasTarget walk AnimatorSet trees to find ObjectAnimator targets.
 */
package io.moreless.tide2.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import io.moreless.tide2.util.AnimatorCallbacks;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class AnimatorUtils {
    /**
     * TimeUnit.toMillis truncates toward zero, so 1500 microseconds becomes 1 ms, and it saturates
     * at Long.MAX_VALUE on overflow.
     */
    public static final <T extends Animator> T setDuration(T receiver,
                                                    long duration, TimeUnit unit) {
        receiver.setDuration(unit.toMillis(duration));
        return receiver;
    }

    public static final <T extends Animator> T setStartDelay(T receiver,
                                                      long delay, TimeUnit unit) {
        receiver.setStartDelay(unit.toMillis(delay));
        return receiver;
    }

    public static final <T extends Animator> T setInterpolator(T receiver,
                                                        TimeInterpolator interpolator) {
        receiver.setInterpolator(interpolator);
        return receiver;
    }

    public static final <T extends ValueAnimator> T setEvaluator(T receiver,
                                                          TypeEvaluator<?> evaluator) {
        receiver.setEvaluator(evaluator);
        return receiver;
    }

    public static final <T extends Animator> T setTarget(T receiver, Object target) {
        receiver.setTarget(target);
        return receiver;
    }

    /**
     * Wraps all six callbacks in a single AnimatorCallbacks listener and passes null arguments
     * through unchanged.
     */
    public static final <T extends Animator> T addListeners(T receiver,
                                                     Function1<? super Animator, Unit> onRepeat,
                                                     Function1<? super Animator, Unit> onEnd,
                                                     Function1<? super Animator, Unit> onCancel,
                                                     Function1<? super Animator, Unit> onStart,
                                                     Function1<? super Animator, Unit> onResume,
                                                     Function1<? super Animator, Unit> onPause) {
        receiver.addListener(new AnimatorCallbacks(onRepeat, onEnd, onCancel, onStart, onResume, onPause));
        return receiver;
    }

    /**
     * Each mask bit sets one callback to null, in parameter order: 1 onRepeat, 2 onEnd, 4
     * onCancel, 8 onStart, 16 onResume, 32 onPause. For example, mask 61 clears everything except
     * onEnd. The marker argument is unused.
     */
    public static Animator addListeners$default(Animator animator, Function1 onRepeat, Function1 onEnd, Function1 onCancel, Function1 onStart, Function1 onResume, Function1 onPause, int mask, Object marker) {
        if ((mask & 1) != 0) {
            onRepeat = null;
        }

        if ((mask & 2) != 0) {
            onEnd = null;
        }

        if ((mask & 4) != 0) {
            onCancel = null;
        }

        if ((mask & 8) != 0) {
            onStart = null;
        }

        if ((mask & 16) != 0) {
            onResume = null;
        }

        if ((mask & 32) != 0) {
            onPause = null;
        }

        return addListeners(animator, onRepeat, onEnd, onCancel, onStart, onResume, onPause);
    }

    /**
     * Restarts the animator when it ends, and a times value of -1 repeats until cancelled. With
     * times 3, the first two ends raise repeatCount to 1 and 2 and restart it. The third end
     * reaches 3 and removes the listener, so the animation plays three times in all.
     */
    public static final void repeatAnimation(final Animator receiver, final int times) {
        receiver.addListener(new AnimatorListenerAdapter() {
            private long lastRepeatTime;
            private int repeatCount;
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                long currentTime = System.currentTimeMillis();
                ++this.repeatCount;
                // A restart also needs more than half the duration to have passed since the
                // previous restart. lastRepeatTime starts at 0, so the first end always passes. An
                // end that comes too soon, such as within 200 ms of restarting a 400 ms animation,
                // stops the repeating.
                if (!this.cancelled && (times == -1 || this.repeatCount < times) && currentTime - this.lastRepeatTime > animation.getDuration() / 2) {
                    this.lastRepeatTime = currentTime;
                    receiver.start();
                } else {
                    receiver.removeListener(this);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The flag sends any later end callback into the removal branch instead of a
                // restart.
                this.cancelled = true;
                receiver.removeListener(this);
            }
        });
    }

    /**
     * Mask bit 1 means times was omitted, so it becomes -1.
     */
    public static void repeatAnimation$default(Animator animator, int times, int mask, Object marker) {
        if ((mask & 1) != 0) {
            times = -1;
        }

        repeatAnimation(animator, times);
    }

    public static final Object findTarget(Animator receiver) {
        Object result_w;
        if (receiver instanceof ObjectAnimator) {
            result_w = ((ObjectAnimator) receiver).getTarget();
        } else if (receiver instanceof AnimatorSet) {
            // Follows only the first child, recursively. An empty set makes first throw
            // NoSuchElementException, and a target held only by a later child is never found.
            result_w = findTarget(CollectionsKt.first(((AnimatorSet) receiver).getChildAnimations()));
        } else {
            result_w = null;
        }

        return result_w;
    }

    /**
     * Unlike findTarget, this searches every child depth-first and returns on the first
     * ObjectAnimator with a non-null target. An empty set gives false.
     */
    public static final boolean hasTarget(AnimatorSet receiver) {
        ArrayList<Animator> childAnimations = receiver.getChildAnimations();
        for (Animator child : childAnimations) {
            boolean found;
            if (child instanceof ObjectAnimator) {
                found = ((ObjectAnimator) child).getTarget() != null;
            } else if (child instanceof AnimatorSet) {
                found = hasTarget((AnimatorSet) child);
            } else {
                found = false;
            }
            if (found) {
                return true;
            }
        }

        return false;
    }
}
