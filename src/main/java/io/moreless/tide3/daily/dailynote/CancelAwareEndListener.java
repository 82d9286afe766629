/*
 * Wraps a Kotlin no-argument function as an animator listener for a single run, with the cancel
 * flag set in onAnimationCancel and checked in onAnimationEnd, which Android also calls after a
 * cancel.
 */
package io.moreless.tide3.daily.dailynote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;

// Runs the callback when the animation ends without having been cancelled, then detaches itself.
public final class CancelAwareEndListener extends AnimatorListenerAdapter {
   /**
    * Never reset, so one instance serves exactly one run of the animator.
    */
   private boolean cancelled;
   final Function0 onEnd;

   @Override
   public void onAnimationCancel(Animator animation) {
      this.cancelled = true;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      if (!this.cancelled) {
         Function0 action = this.onEnd;
         if (action != null) {
            action.invoke();
         }
      }

      // Detaching on every end, cancelled or not, lets playEntryAnimation add a fresh listener to
      // its reused animator each time without old ones piling up.
      animation.removeListener(this);
   }

   CancelAwareEndListener(Function0 onEnd) {
      super();
      this.onEnd = onEnd;
   }
}
