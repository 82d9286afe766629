/*
 * Renders a data-bound view tree into a caller-supplied bitmap, sizing the layout to the bitmap so
 * the drawing fills it exactly.
 */
package io.moreless.tide2.extension.databinding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.databinding.ViewDataBinding;

public final class BindingBitmapUtils {
    public static final void drawToBitmap(ViewDataBinding binding, Bitmap bitmap) {
        // Flushes pending binding values first so the drawn views show current data rather than
        // stale values.
        binding.executePendingBindings();
        // measure with unspecified specs, then lay out to the bitmap size
        binding.getRoot().measure(0, 0);
        binding.getRoot().layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        binding.getRoot().draw(canvas);
    }
}
