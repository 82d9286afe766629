/*
 * Crops each image as Glide's CenterCrop does, then redraws the cropped bitmap into a same-size
 * ARGB_8888 bitmap with rounded corners, using a radius set once in the constructor.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import io.moreless.tide2.download.DimenUtil;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends CenterCrop {

  /**
   * Corner radius in pixels; the constructor replaces this default with dpToPx of the given value.
   */
  private float radius = 10f;

  public RoundedCornersTransformation(Context context, int radiusInLDp) {
    radius = DimenUtil.DensityUtils.dpToPx(context, radiusInLDp);
  }

  private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
    if (source == null) return null;

    // Reuses a pooled bitmap of the exact size when there is one, and allocates a new one
    // otherwise.
    Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    if (result == null) {
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    // The clamped shader paints the source pixels, so drawRoundRect copies the image only inside
    // the rounded rectangle and leaves the corners undrawn.
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
    canvas.drawRoundRect(rectF, radius, radius, paint);

    return result;
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
      int outHeight) {
    // Cropping comes first, so the radius applies at the final output size.
    return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
  }

  @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
  }
}
