/*
 * Builds rectangle drawables painted with a two-color linear gradient, using the shared Companion
 * builder. The gradient shader comes from GradientShaderFactory, which rebuilds it to fit the
 * drawable whenever the drawable is resized.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import androidx.annotation.ColorInt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class GradientDrawables {
  /**
   * Single shared builder; the public constructor only forwards to the private one.
   */
  public static final Builder Companion = new Builder((DefaultConstructorMarker)null);
  public static final class Builder {
    @NotNull
    public final Drawable createGradient(float center, @ColorInt int leftColor, @ColorInt int rightColor, boolean vertical) {
      // The stops are leftColor, rightColor, rightColor at 0, center and 1. With center 0.3, the
      // first 30% blends between the two colors and the rest is solid rightColor.
      final int mColors[] = {leftColor, rightColor, rightColor};
      final float mPositions[] = {0.0F, center, 1.0F};
      ShapeDrawable drawable = new ShapeDrawable(new RectShape());
      drawable.setShaderFactory(new GradientShaderFactory(vertical, mColors, mPositions));
      return drawable;
    }

    // Bit 8 of the mask marks "vertical" as omitted, which then defaults to false.
    public static Drawable createGradient$default(GradientDrawables.Builder builder, float center, int leftColor, int rightColor, boolean vertical, int mask, Object marker) {
      if ((mask & 8) != 0) {
         vertical = false;
      }

      return builder.createGradient(center, leftColor, rightColor, vertical);
    }

    private Builder() {
    }

    public Builder(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
