/*
 * Builds a four-step sequence with no target: fade in (350 ms), slide 200 px left (1000 ms), fade
 * out (350 ms), then slide back to 0 (1500 ms), 3200 ms in all. Each call returns a new set for
 * the caller to bind to a view.
 */
package io.moreless.tide2.animation2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class FadeSlideAnimations {
  public static final FadeSlideAnimations INSTANCE;

  public final AnimatorSet createFadeSlideAnimator() {
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{0.0F, 1.0F}).setDuration(350L),
        ObjectAnimator.ofFloat(null, View.TRANSLATION_X, new float[]{0.0F, -200.0F}).setDuration(1000L),
        ObjectAnimator.ofFloat(null, View.ALPHA, new float[]{1.0F, 0.0F}).setDuration(350L),
        ObjectAnimator.ofFloat(null, View.TRANSLATION_X, new float[]{-200.0F, 0.0F}).setDuration(1500L));
    return set;
  }

  private FadeSlideAnimations() {
  }

  static {
    FadeSlideAnimations instance = new FadeSlideAnimations();
    INSTANCE = instance;
  }
}
