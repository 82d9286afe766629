/*
 * Shared Property that animates a view's uniform scale. A write sets scaleX and scaleY to the same
 * float, while a read reports only scaleX, so a view scaled unevenly elsewhere reads back its X
 * value.
 */
package io.moreless.tide2.animation;

import android.util.Property;
import android.view.View;

public final class ScaleXYProperty
extends Property {
   public static final ScaleXYProperty INSTANCE;

   static {
      ScaleXYProperty instance = new ScaleXYProperty();
      INSTANCE = instance;
   }

   private ScaleXYProperty() {
      super(Float.TYPE, "scaleXY");
   }

   public Float get(View view) {
      return view.getScaleX();
   }

   @Override
   public Object get(Object view) {
      return this.get((View)view);
   }

   public void setScaleXY(View view, float scale) {
      view.setScaleX(scale);
      view.setScaleY(scale);
   }

   @Override
   public void set(Object view, Object scale) {
      this.setScaleXY((View)view, ((Number)scale).floatValue());
   }
}
