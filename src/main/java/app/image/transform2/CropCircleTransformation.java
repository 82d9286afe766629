/*
 * Crops each image to a circle at the requested output size by handing it to Glide's
 * TransformationUtils.circleCrop. The class has no settings, so every instance is equal, shares
 * one hash and writes the same fixed cache key. Glide can therefore reuse one cached result for
 * all of them.
 */
package app.image.transform2;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

@Deprecated
public class CropCircleTransformation extends BitmapTransformation {

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("jp.wasabeef.glide.transformations.CropCircleTransformation.1".getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return 1288474723;
    }

    @Override
    protected Bitmap transform(
        Context context,
        BitmapPool pool,
        Bitmap toTransform, int outWidth, int outHeight) {
        // The pool is passed along so the helper can take its output bitmap from it.
        return TransformationUtils.circleCrop(
            pool,
            toTransform,
            outWidth,
            outHeight
        );
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }
}
