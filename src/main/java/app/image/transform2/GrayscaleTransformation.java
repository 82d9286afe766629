/*
 * Removes color from an image by drawing it into a same-size pooled bitmap through a color matrix
 * with saturation set to 0. The class has no settings, so all instances are equal, share one hash
 * and write a single fixed cache key.
 */
package app.image.transform2;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GrayscaleTransformation extends BitmapTransformation {

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("jp.wasabeef.glide.transformations.GrayscaleTransformation.1".getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return -1580689316;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap source, int outWidth, int outHeight) {

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(),
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        bitmap.setDensity(source.getDensity());
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix saturation = new ColorMatrix();
        // Saturation 0 maps each pixel's red, green and blue to one weighted brightness value and
        // leaves alpha as it was.
        saturation.setSaturation(0.0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return bitmap;
    }

    @Override
    public String toString() {
        return "GrayscaleTransformation()";
    }
}
