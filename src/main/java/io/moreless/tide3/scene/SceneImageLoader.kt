/*
 * Entry points for loading a Scene's picture with Glide. Every call loads the Scene object itself
 * and picks a transformation and a target. Requests bind to the fragment only while it has a host,
 * otherwise to the view. A null scene is a no-op for every loader that accepts one. Several
 * entries are thin aliases or Java forms that forward to the same loaders.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.image.transform.ColorTransformation
import app.image.transform.RoundedCornersTransformation
import app.image.transform2.BlurTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.moreless.tide2.model.Scene

/**
 * Scene pictures through Glide: the Scene model is resolved by the scene loader that
 * TideAppGlideModule registers (cover file on disk or the sized cover URL). Requests follow the
 * fragment's lifecycle when a fragment is given.
 */
object SceneImageLoader {
    /**
     * Corner radius handed to RoundedCornersTransformation together with the view's context.
     */
    private const val CORNER_RADIUS_DP = 8

    /**
     * fragment.host is null once the fragment is detached. In that case Glide.with(view) is used
     * instead.
     */
    private fun requests(view: ImageView, fragment: Fragment?): RequestManager =
        if (fragment != null && fragment.host != null) Glide.with(fragment) else Glide.with(view)

    /** The scene picture filling the view. */
    @JvmStatic
    fun loadSceneImageInto(scene: Scene?, imageView: ImageView, fragment: Fragment?) {
        scene ?: return
        requests(imageView, fragment).asBitmap().load(scene).transform(CenterCrop()).into(imageView)
    }

    @JvmStatic
    fun loadSceneImage(scene: Scene?, imageView: ImageView, fragment: Fragment?) =
        loadSceneImageInto(scene, imageView, fragment)

    /** Full-screen home background: loaded at screen size, kept when the load is cleared. */
    @JvmStatic
    fun loadSceneImage2(scene: Scene?, imageView: ImageView, fragment: Fragment?) {
        scene ?: return
        // Same request as loadSceneImageInto, but delivered through a SceneImageTarget that wraps
        // the view.
        requests(imageView, fragment).asBitmap().load(scene).transform(CenterCrop()).into(SceneImageTarget(imageView))
    }

    @JvmStatic
    fun loadSceneCover(scene: Scene?, imageView: ImageView, fragment: Fragment?) =
        loadSceneImageInto(scene, imageView, fragment)

    /** The picture with a colour layer on top (report backgrounds, posters). */
    @JvmStatic
    @JvmOverloads
    fun loadSceneWithSize(scene: Scene?, imageView: ImageView, overlayColorRes: Int, fragment: Fragment? = null) {
        scene ?: return
        // The colour resource is resolved against the view's context before the request is built.
        val color = ContextCompat.getColor(imageView.context, overlayColorRes)
        // CenterCrop runs first, and then the colour layer is applied to the cropped bitmap.
        requests(imageView, fragment).asBitmap().load(scene)
            .transform(MultiTransformation(CenterCrop(), ColorTransformation(color)))
            .into(imageView)
    }

    /** Java form of loadScene(scene, view, colour, fragment = null). */
    @JvmStatic
    fun `loadScene$default`(scene: Scene?, imageView: ImageView, overlayColorRes: Int, fragment: Fragment?, mask: Int, marker: Any?) =
        loadSceneWithSize(scene, imageView, overlayColorRes, if (mask and 4 != 0) null else fragment)

    @JvmStatic
    fun loadSceneWithRoundCorners(scene: Scene?, imageView: ImageView, fragment: Fragment?) {
        scene ?: return
        requests(imageView, fragment).asBitmap().load(scene)
            .transform(RoundedCornersTransformation(imageView.context, CORNER_RADIUS_DP))
            .into(imageView)
    }

    /** Java form of loadCover(scene, view, fragment = null). */
    @JvmStatic
    fun loadCover(scene: Scene?, imageView: ImageView, fragment: Fragment?, mask: Int, marker: Any?) =
        loadSceneWithRoundCorners(scene, imageView, if (mask and 2 != 0) null else fragment)

    /** Warms the cache and paints the activity window with the picture under a colour layer. */
    @JvmStatic
    fun preloadScene(scene: Scene?, activity: android.app.Activity, overlayColorRes: Int) {
        scene ?: return
        val color = ContextCompat.getColor(activity, overlayColorRes)
        // Bound to the activity's lifecycle, not a fragment's. The result goes to a
        // SceneBackgroundTarget for that activity.
        Glide.with(activity).asBitmap().load(scene)
            .transform(MultiTransformation(CenterCrop(), ColorTransformation(color)))
            .into(SceneBackgroundTarget(activity))
    }

    /** A blurred picture for the saved blur background. */
    @JvmStatic
    fun blurRequest(scene: Scene, context: Context): RequestBuilder<Bitmap> =
        Glide.with(context).asBitmap().load(scene).transform(MultiTransformation(CenterCrop(), BlurTransformation()))

    /** The plain cover for the saved home background; none for a scene without a cover. */
    @JvmStatic
    fun coverRequest(scene: Scene, context: Context): RequestBuilder<Bitmap>? {
        // Returns null only when both the cover URL and the cover URI are absent. An empty URL
        // with a URI still loads.
        if (scene.coverUrl.isNullOrEmpty() && scene.coverUri == null) return null
        return Glide.with(context).asBitmap().load(scene).transform(CenterCrop())
    }
}
