/*
 * Stateless singleton callback that rewinds an animator to play time 0; FadeAnimations passes it
 * as its listener action.
 */
package io.moreless.tide2.animation2;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResetAnimationAction extends Lambda implements Function1 {
  public static final ResetAnimationAction INSTANCE;

  /**
   * The cast assumes an ObjectAnimator, and any other Animator throws ClassCastException. Play
   * time 0 puts the animated property back at its start value.
   */
  public final void resetTime(Animator it) {
    ((ObjectAnimator)it).setCurrentPlayTime(0L);
  }

  @Override
  public Object invoke(Object animator) {
    this.resetTime((Animator)animator);
    return Unit.INSTANCE;
  }

  ResetAnimationAction() {
    super(1);
  }

  static {
    ResetAnimationAction instance = new ResetAnimationAction();
    INSTANCE = instance;
  }
}
