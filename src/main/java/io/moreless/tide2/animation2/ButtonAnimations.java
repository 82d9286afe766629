/*
 * Builds the button's counting animation as one sequence: a delayed fade-in, then a fade-out while
 * the button grows. ButtonAnimationEnd is attached to the sequence, so the text and scale are set
 * when that listener fires. The singleton holds no state, so each call returns a new, independent
 * animator for the given button and value.
 */
package io.moreless.tide2.animation2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.animation.ScaleXYProperty;
import io.moreless.tide2.ui.animation.AnimatorSets;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.concurrent.TimeUnit;

public final class ButtonAnimations {
  public static final ButtonAnimations INSTANCE;

  private ButtonAnimations() {
  }

  public final Animator createButtonAnimator(TideButton button, int value) {
    Animator[] animators = new Animator[2];
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(button, View.ALPHA, new float[]{0.0F, 1.0F});
    TimeUnit unit = TimeUnit.MILLISECONDS;
    AnimatorUtils.setDuration(fadeIn, 300L, unit);
    AnimatorUtils.setStartDelay(fadeIn, 250L, unit);
    animators[0] = fadeIn;
    // Setting the duration on the set gives both children the same 1000 ms, so the button is fully
    // transparent exactly when it reaches 1.4 times its size. With the 250 ms delay and the 300 ms
    // fade-in, the whole sequence lasts 1550 ms.
    AnimatorSet fadeOutAndGrow = AnimatorSets.playTogether(ObjectAnimator.ofFloat(button, View.ALPHA, new float[]{1.0F, 0.0F}), ObjectAnimator.ofFloat(button, ScaleXYProperty.INSTANCE, new float[]{1.0F, 1.4F}));
    AnimatorUtils.setDuration(fadeOutAndGrow, 1000L, unit);
    animators[1] = fadeOutAndGrow;
    AnimatorSet sequence = AnimatorSets.playSequentially(animators);
    // Mask 47 keeps the defaults for every callback except the fifth one.
    AnimatorUtils.addListeners$default(sequence, null, null, null, null, new ButtonAnimationEnd(button, value), null, 47, null);
    return sequence;
  }

  static {
    ButtonAnimations instance = new ButtonAnimations();
    INSTANCE = instance;
  }
}
