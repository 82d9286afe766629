/*
 * Fills a Glide-loaded bitmap with one solid colour, drawing over it in place and returning the
 * same bitmap. Two instances with the same colour compare equal and write the same disk-cache key,
 * so Glide can reuse cached results between them.
 */
package app.image.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import java.security.MessageDigest

class ColorTransformation(
    private val color: Int
) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        return other is ColorTransformation && other.color == color
    }

    override fun hashCode(): Int {
        return (keyPrefix.hashCode() + (color * 10))
    }

    override fun transform(
        context: Context,
        resource: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // drawColor uses the default SRC_OVER mode, so an opaque colour hides the image completely
        // while a translucent one only tints it.
        Canvas(bitmap).drawColor(color)
        return bitmap
    }

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update((keyPrefix + color).toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "SceneTransformation(color=$color)"
    }

    companion object {
        private val keyPrefix: String = "glide.transformations.ColorTransformation" + "." + 1
    }
}
