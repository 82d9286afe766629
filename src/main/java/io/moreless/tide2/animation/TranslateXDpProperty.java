/*
 * Singleton that lets an animator drive a view's horizontal translation in dp. ConvertingProperty
 * calls toRelative on reads and toAbsolute on writes, and each conversion uses the view's display
 * metrics at that moment.
 */
package io.moreless.tide2.animation;

import android.view.View;

import app.ui.fragment.WeChatUtils;
import io.moreless.tide2.util.DimensionKt;

public final class TranslateXDpProperty
extends ConvertingProperty {
   public static final TranslateXDpProperty INSTANCE;

   static {
      TranslateXDpProperty instance = new TranslateXDpProperty();
      INSTANCE = instance;
   }

   private TranslateXDpProperty() {
      super(Float.TYPE, "translateXDp", View.TRANSLATION_X);
   }

   protected Float dpToPixelsX(View view, float dp) {
      dp = DimensionKt.dpToPx(view.getResources().getDisplayMetrics(), dp);
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(dp, 0.0F, 1, (Object)null));
   }

   protected Float pixelsToDpX(View view, float pixels) {
      // Divides by density, e.g. 30 px at density 2.0 reads as 15 dp. The quotient then goes
      // through nanDefaultWithDefaults with 0.0F.
      return Float.valueOf(WeChatUtils.nanDefaultWithDefaults(pixels / view.getResources().getDisplayMetrics().density, 0.0F, 1, (Object)null));
   }

   @Override
   public Object toAbsolute(Object view, Object dp) {
      return this.dpToPixelsX((View)view, ((Number)dp).floatValue());
   }

   @Override
   public Object toRelative(Object view, Object pixels) {
      return this.pixelsToDpX((View)view, ((Number)pixels).floatValue());
   }
}
