/*
 * Factory for view animations built on the relative translation properties. A pulse nudges a view
 * up, then drops it out while it fades; an appear animation brings it back to rest at full
 * opacity; a shake swings it horizontally in a loop. Pulse and appear animate the given view
 * directly, while the shake has no target and the caller sets one. Every call returns new
 * animators.
 */
package io.moreless.tide2.animation2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import io.moreless.tide2.animation.TranslateXRelativeProperty;
import io.moreless.tide2.animation.TranslateYRelativeProperty;
import io.moreless.tide2.ui.animation.AnimatorUtils;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.SpreadBuilder;

public final class ViewAnimations {
  public static final ViewAnimations INSTANCE;

  private ViewAnimations() {
  }

  /**
   * Single-value ofFloat starts from the property's current value, so the pulse begins wherever
   * the view is. It makes a 100 ms move to -0.5, then takes 200 ms to reach 1.5 while alpha goes
   * to 0, 300 ms in all.
   */
  public final Animator createPulseAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    Animator[] animators = new Animator[2];
    TranslateYRelativeProperty property = TranslateYRelativeProperty.INSTANCE;
    animators[0] = ObjectAnimator.ofFloat(view, property, new float[]{-0.5F}).setDuration(100L);
    AnimatorSet exit = new AnimatorSet();
    exit.playTogether(ObjectAnimator.ofFloat(view, property, new float[]{1.5F}),
        ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0F}));
    exit.setDuration(200L);
    exit.setInterpolator(new androidx.interpolator.view.animation.FastOutLinearInInterpolator());
    animators[1] = exit;
    set.playSequentially(animators);
    return set;
  }

  /**
   * Returns the view to translation 0 and alpha 1 over 350 ms from whatever state it is in, which
   * undoes the end state left by createPulseAnimator.
   */
  public final Animator createAppearAnimator(View view) {
    AnimatorSet set = new AnimatorSet();
    set.playTogether(ObjectAnimator.ofFloat(view, TranslateYRelativeProperty.INSTANCE, new float[]{0.0F}),
        ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0F}));
    set.setDuration(350L);
    set.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
    return set;
  }

  /**
   * Each step runs 120 ms, so the five steps take 600 ms, and a full cycle including the pause
   * takes 1000 ms.
   */
  public final AnimatorSet createShakeAnimator() {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator[] animators = new ObjectAnimator[5];
    TranslateXRelativeProperty property = TranslateXRelativeProperty.INSTANCE;
    // The swings shrink: -0.21, 0.17, -0.17, 0.125. Each step starts at the previous step's end
    // value, so the view ends back at 0 with no jump between steps.
    animators[0] = ObjectAnimator.ofFloat(null, property, new float[]{0.0F, -0.21F});
    animators[1] = ObjectAnimator.ofFloat(null, property, new float[]{-0.21F, 0.17F});
    animators[2] = ObjectAnimator.ofFloat(null, property, new float[]{0.17F, -0.17F});
    animators[3] = ObjectAnimator.ofFloat(null, property, new float[]{-0.17F, 0.125F});
    animators[4] = ObjectAnimator.ofFloat(null, property, new float[]{0.125F, 0.0F});
    for(int i = 0; i < 5; i++) {
      ObjectAnimator animator = animators[i];
      AnimatorUtils.setDuration(animator, 120L, TimeUnit.MILLISECONDS);
      animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
    }

    // The shake steps are followed by a 400 ms pause before the sequence repeats.
    SpreadBuilder builder = new SpreadBuilder(2);
    // Capacity 2 covers the spread array plus the single pause animator added next.
    builder.addSpread(animators);
    // This ValueAnimator animates nothing; it only fills time in the sequence.
    builder.add(ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(400L));
    set.playSequentially((Animator[])builder.toArray(new Animator[builder.size()]));
    AnimatorUtils.repeatAnimation(set, -1);
    return set;
  }

  static {
    ViewAnimations instance = new ViewAnimations();
    INSTANCE = instance;
    TimeUnit unit = TimeUnit.SECONDS;
    unit.toMillis(1L);
    unit.toMillis(2L);
    unit.toMillis(2L);
    TimeUnit.MILLISECONDS.toMillis(750L);
  }
}
