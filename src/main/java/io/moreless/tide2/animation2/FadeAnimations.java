/*
 * Builds an alpha 0 to 1 animator with no target, so a caller must bind a view before starting it.
 * Each call returns a new animator. Its listener runs ResetAnimationAction, which rewinds the
 * animator to play time 0 and so puts alpha back at its start value of 0.
 */
package io.moreless.tide2.animation2;

import android.animation.ObjectAnimator;
import android.view.View;

import io.moreless.tide2.util.AnimatorCallbacks;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.concurrent.TimeUnit;

public final class FadeAnimations {
  public static final FadeAnimations INSTANCE;

  private FadeAnimations() {
  }

  public final ObjectAnimator createFadeAnimator(long duration, TimeUnit durationUnit, long startDelay, TimeUnit startDelayUnit) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{0.0F, 1.0F});
    AnimatorUtils.setDuration(animator, duration, durationUnit);
    AnimatorUtils.setStartDelay(animator, startDelay, startDelayUnit);
    ObjectAnimator result = (ObjectAnimator)animator;
    result.addListener(new AnimatorCallbacks(null, null, null, null, ResetAnimationAction.INSTANCE, null, 47, null));
    return result;
  }

  static {
    FadeAnimations instance = new FadeAnimations();
    INSTANCE = instance;
  }
}
