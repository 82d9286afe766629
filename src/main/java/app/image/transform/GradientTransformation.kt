/*
 * Paints a linear gradient over a Glide-loaded bitmap in place and returns the same bitmap.
 * Equality, hashing and the disk-cache key all use the colour array's contents plus the
 * orientation, so instances built from separate but equal arrays share cache entries.
 */
package app.image.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import java.security.MessageDigest

class GradientTransformation(
    private val orientation: GradientDrawable.Orientation,
    private val colors: IntArray
) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        return other is GradientTransformation && other.colors.contentEquals(colors) && other.orientation == orientation
    }

    override fun hashCode(): Int {
        return (keyPrefix.hashCode() + colors.contentHashCode() + orientation.hashCode())
    }

    override fun transform(
        context: Context,
        resource: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val canvas = Canvas(bitmap)
        val gradientDrawable = GradientDrawable(orientation, colors)
        // The bounds cover the whole bitmap rather than outWidth/outHeight, so the gradient
        // stretches over whatever bitmap arrives. Without bounds, the drawable would have an empty
        // area and draw nothing.
        gradientDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
        gradientDrawable.draw(canvas)
        return bitmap
    }

    override fun updateDiskCacheKey(digest: MessageDigest) {
        // contentToString gives, for example, "[-16777216, -1]" for black and white, so the key
        // depends on the values and not on the array's identity.
        digest.update((keyPrefix + colors.contentToString() + orientation).toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "SceneTransformation(orientation = $orientation , color=$colors )"
    }

    companion object {
        private val keyPrefix: String = "glide.transformations.GradientTransformation" + "." + 1
    }
}
