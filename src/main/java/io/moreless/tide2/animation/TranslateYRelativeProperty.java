/*
 * Singleton that animates vertical translation as a fraction of the view's measured height, so
 * -1.0 moves the view up by its full height. The height is read at every conversion.
 */
package io.moreless.tide2.animation;

import android.view.View;

import app.ui.fragment.WeChatUtils;

public final class TranslateYRelativeProperty
extends ConvertingProperty {
   public static final TranslateYRelativeProperty INSTANCE;

   static {
      TranslateYRelativeProperty instance = new TranslateYRelativeProperty();
      INSTANCE = instance;
   }

   private TranslateYRelativeProperty() {
      super(Float.TYPE, "translateYRelative", View.TRANSLATION_Y);
   }

   protected Float fractionToPixelsY(View view, float fraction) {
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(fraction * (float)view.getMeasuredHeight(), 0.0F, 1, (Object)null));
   }

   protected Float pixelsToFractionY(View view, float pixels) {
      // With a height of 200, 50 px reads as 0.25. An unmeasured view has height 0, so this
      // division gives NaN or infinity before the helper call.
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(pixels / (float)view.getMeasuredHeight(), 0.0F, 1, (Object)null));
   }

   @Override
   public Object toAbsolute(Object view, Object fraction) {
      return this.fractionToPixelsY((View)view, ((Number)fraction).floatValue());
   }

   @Override
   public Object toRelative(Object view, Object pixels) {
      return this.pixelsToFractionY((View)view, ((Number)pixels).floatValue());
   }
}
