/*
 * Static helpers that build a new AnimatorSet from a varargs list and run the animators either one
 * after another or all at once.
 */
package io.moreless.tide2.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.Arrays;

public final class AnimatorSets {
    public static final AnimatorSet playSequentially(Animator... items) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(Arrays.copyOf(items, items.length));
        return set;
    }

    public static final AnimatorSet playTogether(Animator... items) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(Arrays.copyOf(items, items.length));
        return set;
    }
}
