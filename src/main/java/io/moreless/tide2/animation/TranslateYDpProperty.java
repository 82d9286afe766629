/*
 * Singleton that lets an animator drive a view's vertical translation in dp. Reads convert
 * TRANSLATION_Y pixels to dp with toRelative, and writes convert back with toAbsolute, using the
 * view's display metrics at each call.
 */
package io.moreless.tide2.animation;

import android.view.View;

import app.ui.fragment.WeChatUtils;
import io.moreless.tide2.util.DimensionKt;

public final class TranslateYDpProperty
extends ConvertingProperty<View, Float, Float> {
   public static final TranslateYDpProperty INSTANCE;

   static {
      TranslateYDpProperty instance = new TranslateYDpProperty();
      INSTANCE = instance;
   }

   private TranslateYDpProperty() {
      super(Float.TYPE, "translateYDp", View.TRANSLATION_Y);
   }

   protected Float dpToPixelsY(View view, float dp) {
      dp = DimensionKt.dpToPx(view.getResources().getDisplayMetrics(), dp);
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(dp, 0.0F, 1, (Object)null));
   }

   protected Float pixelsToDpY(View view, float pixels) {
      // Divides by density, e.g. 45 px at density 3.0 reads as 15 dp. The quotient then goes
      // through nanDefaultWithDefaults with 0.0F.
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(pixels / view.getResources().getDisplayMetrics().density, 0.0F, 1, (Object)null));
   }

   @Override
   public Float toAbsolute(View view, Float dp) {
      return this.dpToPixelsY((View)view, ((Number)dp).floatValue());
   }

   @Override
   public Float toRelative(View view, Float pixels) {
      return this.pixelsToDpY((View)view, ((Number)pixels).floatValue());
   }
}
