/*
 * Applies a scene-coloured tint and then a darkening vertical gradient to a Glide-loaded bitmap,
 * drawing in place and returning the same bitmap. Cache identity rests on the scene's id, because
 * equals and the disk-cache key compare only that id.
 */
package app.image.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import io.moreless.tide2.model.Scene
import java.security.MessageDigest

class SceneTransformation(
    private val scene: Scene
) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean {
        return other is SceneTransformation && other.scene.id == this.scene.id
    }

    override fun hashCode(): Int {
        return scene.hashCode()
    }

    override fun transform(
        context: Context,
        resource: BitmapPool,
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888

        val canvas = Canvas(bitmap)
        // Tint with the scene colour, then darken with a translucent black vertical gradient
        canvas.drawColor(androidx.core.graphics.ColorUtils.setAlphaComponent(scene.safePrimaryColor, 31), PorterDuff.Mode.ADD)

        // Colour 0 is transparent black, so these give black at alpha 51 and 35 out of 255
        // (0x33000000 and 0x23000000), which makes the top of the image darker than the bottom.
        val startColor = androidx.core.graphics.ColorUtils.setAlphaComponent(0, 51)
        val endColor = androidx.core.graphics.ColorUtils.setAlphaComponent(0, 35)

        val paint = Paint()
        paint.style = Paint.Style.FILL
        // The gradient runs from y=0 to the canvas height with x fixed at 0, so it changes only
        // vertically, and CLAMP holds the end colours beyond that range.
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            canvas.height.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )

        // Filling the whole canvas with the paint's default SRC_OVER blend lays the translucent
        // black over the already tinted image.
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)

        return bitmap
    }

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update((keyPrefix + scene.id).toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "SceneTransformation(scene=${scene.id})"
    }

    companion object {
        private val keyPrefix: String = "glide.transformations.SceneTransformation" + "." + 1
    }
}
