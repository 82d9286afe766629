/*
 * Glide transformation that shrinks the source by the sampling factor, then blurs the smaller copy
 * with FastBlur at the set radius. Radius and sampling feed the disk cache key, equals and
 * hashCode alike, so Glide treats transformations with the same pair as one cached result. The
 * requested output size is not used.
 */
package app.image.transform2;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import jp.wasabeef.glide.transformations.internal.FastBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static int DEFAULT_SAMPLING = 1;
    private static int DEFAULT_RADIUS = 25;
    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("jp.wasabeef.glide.transformations.BlurTransformation.1" + this.radius + this.sampling).getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation blur = (BlurTransformation) o;
            if (blur.radius == this.radius && blur.sampling == this.sampling) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With the defaults of 25 and 1 this gives 737513610 + 25000 + 10 = 737538620.
        return 737513610 + this.radius * 1000 + this.sampling * 10;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        int width = source.getWidth();
        int height = source.getHeight();
        int sampling = this.sampling;
        // Integer division sets the pooled bitmap's size: a 1000x600 source with sampling 4 gets a
        // 250x150 bitmap.
        Bitmap bitmap = pool.get(width / sampling, height / sampling, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(source.getDensity());
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling lets the full-size source be drawn at 0,0 and land
        // exactly in the smaller bitmap; the filter flag smooths that downscale.
        canvas.scale(1.0F / this.sampling, 1.0F / this.sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);

        return FastBlur.blur(bitmap, radius, true);
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }
}
