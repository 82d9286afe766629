/*
 * Builds one 350 ms AnimatorSet that runs, for every given view, two float animators side by side:
 * one on CenterAlignProperty and one on View.ALPHA, over the same two values but in opposite
 * directions. A ResetTranslation callback on the set puts translationX back to 0 on all the views.
 * The static Companion field holds the one Fades instance, and callers reach animateFade through
 * it.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import io.moreless.tide2.animation.CenterAlignProperty;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FadeAnimations {
    public static final FadeAnimations.Fades Companion = new FadeAnimations.Fades(null);

    public FadeAnimations() {
    }

    /** Named apart from its field so Kotlin's FadeAnimations.Companion reaches the field. */
    public static final class Fades {
        public final Animator animateFade(boolean out, View... views) {
            float startAlpha = (float)(out ? 1 : 0);
            float endAlpha = (float)(out ? 0 : 1);
            AnimatorSet set = new AnimatorSet();
            // Sized to the number of views, which is one animator per view.
            Collection<Animator> translationAnimators = new ArrayList<>(views.length);
            for (View view : views) {
                translationAnimators.add(ObjectAnimator.ofFloat(view, CenterAlignProperty.INSTANCE, new float[]{startAlpha, endAlpha}));
            }

            Collection<Animator> fadeAnimators = new ArrayList<>(views.length);
            for (View view : views) {
                fadeAnimators.add(ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{endAlpha, startAlpha}));
            }

            // CollectionsKt.plus joins both lists into one, so playTogether starts every
            // translation and fade animator at once.
            set.playTogether(CollectionsKt.plus(translationAnimators, fadeAnimators));
            set.setDuration(350L);
            // ResetTranslation gets the same views array, so the views it resets are exactly the
            // views that were animated.
            AnimatorUtils.addListeners$default(set, null, new ResetTranslation(views, startAlpha, endAlpha), null, null, null, null, 61, null);
            return set;
        }

        private Fades() {
        }

        public Fades(DefaultConstructorMarker marker) {
            this();
        }
    }
}
