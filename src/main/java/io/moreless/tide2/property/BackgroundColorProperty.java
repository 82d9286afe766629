/*
 * Integer property for animating a view's background color. Writes go through setBackgroundColor,
 * and reads recover the color only from a ColorDrawable background.
 */
package io.moreless.tide2.property;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.View;

public final class BackgroundColorProperty
extends Property {
   public static final BackgroundColorProperty INSTANCE;

   static {
      BackgroundColorProperty instance = new BackgroundColorProperty();
      INSTANCE = instance;
   }

   private BackgroundColorProperty() {
      super(Integer.TYPE, "backgroundColor");
   }

   public Integer get(View view) {
      Drawable background = view.getBackground();
      // Any other background, or none, yields null here and falls through to the 0 return. A
      // gradient-backed view therefore reads as fully transparent, and an animation started from
      // get begins there.
      ColorDrawable drawable = (ColorDrawable)(!(background instanceof ColorDrawable) ? null : background);
      if(drawable != null) {
         return drawable.getColor();
      }

      return 0;
   }

   @Override
   public Object get(Object view) {
      return this.get((View)view);
   }

   public void setColor(View view, int color) {
      view.setBackgroundColor(color);
   }

   @Override
   public void set(Object view, Object color) {
      this.setColor((View)view, ((Number)color).intValue());
   }
}
