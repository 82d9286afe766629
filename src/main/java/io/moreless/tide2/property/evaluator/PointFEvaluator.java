/*
 * Linear TypeEvaluator for PointF values that interpolates x and y independently. For example,
 * fraction 0.5 from (0,10) to (10,30) gives (5,20).
 */
package io.moreless.tide2.property.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public final class PointFEvaluator
implements TypeEvaluator<PointF> {
   // When set, this instance is updated and returned instead of allocating a new point
   private final PointF reusablePoint;

   public PointFEvaluator(PointF reusablePoint) {
      this.reusablePoint = reusablePoint;
   }

   @Override
   public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
      float x = startValue.x;
      x += (endValue.x - x) * fraction;
      float startY = startValue.y;
      float y = startY + fraction * (endValue.y - startY);
      PointF point = this.reusablePoint;
      PointF result;
      if(point == null) {
         result = new PointF(x, y);
      } else {
         // The shared point is overwritten on every call, so a result kept from an earlier frame
         // changes too.
         point.set(x, y);
         result = this.reusablePoint;
      }

      return result;
   }
}
