/*
 * An InsetDrawable with zero inset that overrides only the intrinsic size; drawing, state and
 * level still go to the wrapped drawable through InsetDrawable. Its callers pick the width and
 * height, in pixels of their choosing.
 */
package io.moreless.tide2.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Wraps a drawable and reports a fixed intrinsic size, so a compound drawable is drawn at that
 * size whatever the source's own size.
 */
public final class SizedDrawable extends InsetDrawable {

    private final int width;
    private final int height;

    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable, 0);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
