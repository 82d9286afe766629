/*
 * Fits the source into a fixed width and height by scaling it until it covers both sides. The
 * image is always centered horizontally and placed vertically by the crop type, so the parts that
 * overflow are cut off. Width, height and crop type form the cache key, the equality test and the
 * hash. A width or height of 0 stands for the source's own size.
 */
package app.image.transform2;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }

    private CropType cropType = CropType.CENTER;
    private int width;
    private int height;

    public CropTransformation(int width, int height) {
        this(width, height, CropType.CENTER);
    }

    /**
     * Returns the top edge of the scaled image: 0 for TOP, half the overflow for CENTER and the
     * full overflow for BOTTOM. Since scaledHeight is at least height, CENTER and BOTTOM give
     * values of 0 or below.
     */
    private float calculateOffset(float scaledHeight) {
        switch (this.cropType) {
            case CENTER:
                return (height - scaledHeight) / 2.0F;
            case BOTTOM:
                return height - scaledHeight;
            default:
                return 0.0F;
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(
            ("jp.wasabeef.glide.transformations.CropTransformation.1" +
                this.width +
                this.height +
                this.cropType).getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation crop = (CropTransformation) o;
            if (crop.width == this.width &&
                crop.height == this.height &&
                crop.cropType == this.cropType) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return -1462327117 + this.width * 100000 + this.height * 1000 + this.cropType.ordinal() * 10;
    }

    @Override
    protected Bitmap transform(
        Context context,
        BitmapPool pool,
        Bitmap source, int outWidth, int outHeight) {

        // These assignments change the fields, so after the first call a 0 is replaced by that
        // source's size, and later calls, cache keys and equality see the new value.
        if (this.width == 0) {
            this.width = source.getWidth();
        }
        if (this.height == 0) {
            this.height = source.getHeight();
        }

        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(this.width, this.height, config);
        // Marks the pooled bitmap as able to hold alpha, so transparent source pixels stay
        // transparent in the result.
        result.setHasAlpha(true);

        float scaleX = (float) this.width / source.getWidth();
        float scaleY = (float) this.height / source.getHeight();
        // Taking the larger scale makes the image cover the target. For example, a 400x800 source
        // cropped to 200x200 gives scales 0.5 and 0.25 and picks 0.5, which scales the source to
        // 200x400; with CENTER, top becomes -100, so rows 100 to 300 of the scaled image show.
        float correctScale = Math.max(scaleX, scaleY);

        float scaledWidth = correctScale * source.getWidth();
        float scaledHeight = correctScale * source.getHeight();
        float left = (this.width - scaledWidth) / 2.0F;
        float top = calculateOffset(scaledHeight);
        RectF targetRect = new RectF(
            left,
            top,
            left + scaledWidth,
            top + scaledHeight
        );
        result.setDensity(source.getDensity());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, null, targetRect, null);
        return result;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + this.width +
            ", height=" + this.height +
            ", cropType=" + this.cropType + ")";
    }

    public CropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }
}
