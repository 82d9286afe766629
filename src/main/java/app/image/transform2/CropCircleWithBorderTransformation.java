/*
 * Crops an image to a circle through Glide's circleCrop helper, then paints a ring of the set
 * width and color over its edge. Width and color make up the cache key and the equality test, so
 * versions with different borders are cached apart. The no-argument form uses black and a width of
 * 4 passed through Utils.toDp.
 */
package app.image.transform2;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import jp.wasabeef.glide.transformations.internal.Utils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CropCircleWithBorderTransformation extends BitmapTransformation {

    private int borderWidth;
    private int borderColor;

    public CropCircleWithBorderTransformation() {
        borderWidth = Utils.toDp(4);
        borderColor = Color.BLACK;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation.1" +
            this.borderWidth + this.borderColor).getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropCircleWithBorderTransformation) {
            CropCircleWithBorderTransformation other = (CropCircleWithBorderTransformation) o;
            if (other.borderWidth == this.borderWidth && other.borderColor == this.borderColor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 882652245 + this.borderWidth * 100 + this.borderColor + 10;
    }

    @Override
    protected Bitmap transform(
        Context context,
        BitmapPool pool,
        Bitmap source, int outWidth, int outHeight) {
        Bitmap result = TransformationUtils.circleCrop(
            pool,
            source,
            outWidth,
            outHeight
        );

        // Copying the source density keeps the result displayed at the same scale as the source.
        result.setDensity(source.getDensity());

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(result);
        // A stroke straddles its path, so the radius is pulled in by half the border width to keep
        // the ring inside the bitmap; on a 200x200 result with width 8, the radius is 100 - 4 = 96
        // and the stroke covers 92 to 100.
        canvas.drawCircle(
            result.getWidth() / 2f,
            result.getHeight() / 2f,
            Math.min(result.getWidth(), result.getHeight()) / 2f - borderWidth / 2f,
            paint
        );

        return result;
    }

    public CropCircleWithBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }
}
