/*
 * Singleton animator callback that makes the animator's target View visible, as found by
 * AnimatorUtils.findTarget. It is paired with HideViewOnEnd on the reveal set in
 * playRevealAnimation.
 */
package io.moreless.tide3.daily.dailynote;

import android.animation.Animator;
import android.view.View;

import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShowViewOnEnd extends Lambda implements Function1 {
   public static final ShowViewOnEnd INSTANCE = new ShowViewOnEnd();

   public final void showView(Animator it) {
      Object target = AnimatorUtils.findTarget(it);
      // A null target or one that is not a View is ignored without error.
      View view = (View) (!(target instanceof View) ? null : target);
      if (view != null) {
         ViewUtilsKt.setVisibleIf(view, true);
      }

   }

   @Override
   public Object invoke(Object o) {
      this.showView((Animator) o);
      return Unit.INSTANCE;
   }

   ShowViewOnEnd() {
      super(1);
   }
}
