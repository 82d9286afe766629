/*
 * Supplies ShapeDrawable with a linear gradient sized to the drawable's current bounds.
 */
package app.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import org.jetbrains.annotations.NotNull;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
   final boolean vertical;
   final int[] colors;
   final float[] positions;

   GradientShaderFactory(boolean vertical, int[] colors, float[] positions) {
      this.vertical = vertical;
      this.colors = colors;
      this.positions = positions;
   }

   @NotNull
   @Override
   public Shader resize(int width, int height) {
      // Both endpoints use x = 0, so colors always change along the height. vertical only flips
      // direction: the first color is at the bottom when true and at the top when false, and CLAMP
      // extends the end colors.
      return new LinearGradient(0.0F, this.vertical ? (float)height : 0.0F, 0.0F, this.vertical ? 0.0F : (float)height, this.colors, this.positions, Shader.TileMode.CLAMP);
   }
}
