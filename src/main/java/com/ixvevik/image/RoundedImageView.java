/*
 * Keeps the circle and border settings in the view and copies them into the image's
 * RoundedCornerDrawable. Every drawable set on the view is wrapped first. Each setter, and each
 * new image, reapplies the settings and redraws. Until an image is set, the settings wait in the
 * fields.
 */
package com.ixvevik.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws its image through RoundedCornerDrawable, either as a circle or with
 * rounded corners, inside an optional border.
 */
public class RoundedImageView extends AppCompatImageView {

    private boolean circle;
    private int borderColor = android.graphics.Color.WHITE;

    /**
     * Only the XML constructor exists, so the view can be inflated from layouts but not built in
     * code with a context alone.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        applyShape();
    }

    public boolean isCircle() {
        return circle;
    }

    /** The corner radius of the drawn image in pixels; 0 while no image is set. */
    public float getRoundedCornerRadius() {
        Drawable drawable = getDrawable();
        // 0 also when the drawable is of any other type.
        return drawable instanceof RoundedCornerDrawable ? ((RoundedCornerDrawable) drawable).cornerRadius : 0f;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyShape();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(RoundedCornerDrawable.fromDrawable(drawable, this));
        // The wrapper is new, so it does not yet carry the view's shape settings.
        applyShape();
    }

    /**
     * Does nothing without a RoundedCornerDrawable. The fields keep the settings for the next
     * image.
     */
    private void applyShape() {
        Drawable drawable = getDrawable();
        if (drawable instanceof RoundedCornerDrawable) {
            RoundedCornerDrawable rounded = (RoundedCornerDrawable) drawable;
            rounded.circle = circle;
            rounded.borderColor = borderColor;
            // The border paint gets its colour here as well as the stored field.
            rounded.borderPaint.setColor(borderColor);
            // The scale type is copied as it is at this moment.
            rounded.scaleType = getScaleType();
            invalidate();
        }
    }
}
