/*
 * Singleton that animates horizontal translation as a fraction of the view's measured width, so
 * 1.0 shifts the view by its own width. Each conversion reads the width when it is called.
 */
package io.moreless.tide2.animation;

import android.view.View;

import app.ui.fragment.WeChatUtils;

public final class TranslateXRelativeProperty
extends ConvertingProperty {
   public static final TranslateXRelativeProperty INSTANCE;

   static {
      TranslateXRelativeProperty instance = new TranslateXRelativeProperty();
      INSTANCE = instance;
   }

   private TranslateXRelativeProperty() {
      super(Float.TYPE, "translateXRelative", View.TRANSLATION_X);
   }

   protected Float fractionToPixelsX(View view, float fraction) {
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(fraction * (float)view.getMeasuredWidth(), 0.0F, 1, (Object)null));
   }

   protected Float pixelsToFractionX(View view, float pixels) {
      // With a width of 400, 100 px reads as 0.25. Before measurement the width is 0, so the
      // division yields NaN or infinity before the helper call.
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(pixels / (float)view.getMeasuredWidth(), 0.0F, 1, (Object)null));
   }

   @Override
   public Object toAbsolute(Object view, Object fraction) {
      return this.fractionToPixelsX((View)view, ((Number)fraction).floatValue());
   }

   @Override
   public Object toRelative(Object view, Object pixels) {
      return this.pixelsToFractionX((View)view, ((Number)pixels).floatValue());
   }
}
