/*
 * Singleton callback that sets a 500 ms start delay on the animator it receives.
 * setSwipeGuideVisible registers it on the repeating swipe-guide set.
 */
package io.moreless.tide3.daily.dailynote;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StartDelayInitializer extends Lambda implements Function1 {
   public static final StartDelayInitializer INSTANCE = new StartDelayInitializer();

   public final void applyStartDelay(Animator animator) {
      animator.setStartDelay(500L);
   }

   @Override
   public Object invoke(Object o) {
      this.applyStartDelay((Animator) o);
      return Unit.INSTANCE;
   }

   StartDelayInitializer() {
      super(1);
   }
}
