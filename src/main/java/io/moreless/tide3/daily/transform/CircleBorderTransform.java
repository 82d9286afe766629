/*
 * Glide transformation whose constructors fix the border paint once, with the mask constructor
 * taking its defaults from Colors. transform hands the pooled bitmap from cropCircleWithBorder
 * straight back and throws if the input was null.
 */
package io.moreless.tide3.daily.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Crops the centre of the input bitmap into a circle with a border, drawn onto a bitmap taken from the pool.
 */
public final class CircleBorderTransform extends BitmapTransformation {
    private final float borderWidth;
    /**
     * Stroke paint reused by every transform; its stroke width equals borderWidth.
     */
    private Paint borderPaint;

    public CircleBorderTransform(float border, int borderColor) {

        this.borderWidth = border;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(border);
    }

    /** The default border: width 1 in the default colour. */
    public CircleBorderTransform() {
        // Mask 3 sets both bits, so the 0 values passed here are replaced.
        this(0f, 0, 3, null);
    }

    /**
     * Uses the default border width (1) and color for the parameters flagged in mask.
     */
    public CircleBorderTransform(float border, int borderColor, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1.0F : border, (mask & 2) != 0 ? Colors.getDefaultColor() : borderColor);
    }

    private final Bitmap cropCircleWithBorder(BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        } else {
            // Example: a 100x80 bitmap with border 4 gives edge (int)(80 - 2) = 78, left 11 and
            // top 1.
            int edge = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - this.borderWidth / 2);
            int left = (toTransform.getWidth() - edge) / 2;
            int top = (toTransform.getHeight() - edge) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, left, top, edge, edge);
            // The output is edge pixels square whatever outWidth and outHeight ask for.
            Bitmap result = pool.get(edge, edge, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = edge / 2.0F;
            canvas.drawCircle(r, r, r, paint);
            float margin = this.borderWidth / 2;
            // The stroke is centred on its radius, so insetting by half the width keeps it inside
            // the bitmap: border 4 and r 39 paint from 35 to 39.
            canvas.drawCircle(r, r, r - margin, this.borderPaint);

            return result;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = this.cropCircleWithBorder(pool, toTransform);
        // Throws NullPointerException when the input bitmap was null.
        Intrinsics.checkNotNull(result);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
