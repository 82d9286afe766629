/*
 * Glide transformation that scales a bitmap to fill the requested size and crops it, centring wide
 * images horizontally and keeping the upper part of tall ones. topCrop2 computes a
 * scale-and-translate Matrix and draws into a pooled bitmap under one static lock. equals,
 * hashCode and the disk cache key depend only on the class, so Glide treats every instance as the
 * same transformation.
 */
package io.moreless.tide3.daily.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TopCropTransform extends BitmapTransformation {
    /**
     * Its bytes form the disk cache key, so changing it makes earlier cached results stop
     * matching.
     */
    private static final String ID = "io.moreless.tide3.daily.transform.TopCropv2";
    private static final byte[] idBytes;
    private static final Paint paint;

    private static final Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config;
        // Falls back to ARGB_8888 when the source reports no config.
        if (bitmap.getConfig() != null) {
            config = bitmap.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }

        return config;
    }

    public static Bitmap topCrop2(BitmapPool pool, Bitmap toCrop, int width, int height) {
        // A same-size input is returned as is, without a pooled copy.
        if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
            return toCrop;
        } else {
            Matrix m = new Matrix();
            float dx = 0.0F;
            float dy;
            float scale;
            // Cross-multiplying compares aspect ratios without division: true when the source is
            // wider. Example: 300x100 into 100x100 gives scale 1 and dx -100, showing the middle
            // third.
            if (toCrop.getWidth() * height > width * toCrop.getHeight()) {
                scale = (float) height / (float) toCrop.getHeight();
                dx = ((float) width - (float) toCrop.getWidth() * scale) * 0.5F;
                dy = 0.0F;
            } else {
                // Example: 100x200 into 100x100 gives scale 1 and dy max(-48, -100) = -48.
                scale = (float) width / (float) toCrop.getWidth();
                // keep the top part: shift up by 24% of the scaled height, but never past its bottom
                dy = Math.max(-toCrop.getHeight() * scale * 0.24F, (float) height - toCrop.getHeight() * scale);
            }

            Log.d("TopCrop", "topCrop() called with: scale= [" + scale + "], = [" + dx + "], [" + dy + " ]  width = [" + width + "], height = [" + height + ']');
            m.setScale(scale, scale);
            // Adding 0.5 then casting truncates toward zero, so -48 becomes -47 and -100 becomes
            // -99, while positive offsets round to nearest.
            m.postTranslate((float) ((int) (dx + 0.5F)), (float) ((int) (dy + 0.5F)));
            Bitmap result = pool.get(width, height, getConfig(toCrop));
            // Copies the source's hasAlpha setting onto the result.
            TransformationUtils.setAlpha(toCrop, result);
            drawWithLock(toCrop, result, m);
            return result;
        }
    }

    private static final void drawWithLock(Bitmap toCrop, Bitmap result, Matrix m) {
        // The static lock serializes drawing across all instances and threads.
        Lock drawLock = lock;
        drawLock.lock();

        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toCrop, m, paint);
            // Detaches the result from the canvas before the lock is released.
            canvas.setBitmap((Bitmap) null);
        } finally {
            lock.unlock();
        }

    }

    private static final Lock lock = new ReentrantLock();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public boolean equals(Object o) {
        // Any instance equals any other, which matches the constant hashCode and the class-wide
        // cache key.
        return o instanceof TopCropTransform;

    }

    @Override
    public int hashCode() {
        return 2025656865;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return topCrop2(pool, toTransform, outWidth, outHeight);
    }

    static {
        idBytes = ID.getBytes(Key.CHARSET);

        // Bitmap filtering and dithering give smoother scaled drawing.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
}
