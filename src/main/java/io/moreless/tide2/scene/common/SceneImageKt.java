/*
 * Loads a Scene into an ImageView through Glide, always center-cropped and with a
 * GlideErrorListener attached. The three loaders differ in corner rounding and in how they treat a
 * null scene.
 */
package io.moreless.tide2.scene.common;

import android.widget.ImageView;

import io.moreless.tide2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import io.moreless.tide2.model.Scene;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.glide.GlideErrorListener;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class SceneImageKt {

    /**
     * Corners use a fixed 32 dp radius, converted to pixels and truncated to int. A grey colour
     * resource is the placeholder. Unlike the other loaders, a null scene is not checked here and
     * is passed to Glide as is.
     */
    public static final void loadRoundedScene(ImageView intoView, Scene scene) {
        Glide.with(intoView).load(scene).placeholder(androidx.core.content.ContextCompat.getDrawable(intoView.getContext(), R.color.grayscale_w6)).transform(new CenterCrop(), new RoundedCorners((int) DimensionKt.dpToPx(intoView.getContext(), 32.0F))).listener(new GlideErrorListener<>()).into(intoView);
    }

    public static final void loadScene(ImageView intoView, Scene scene) {
        // A null scene starts no request, so the view keeps whatever image it already shows.
        if (scene != null) {
            Glide.with(intoView).load(scene).transform(new CenterCrop()).listener(new GlideErrorListener<>()).into(intoView);
        }
    }

    // A non-positive radius loads the scene without rounded corners.
    public static final void loadSceneWithRadius(ImageView intoView, Scene scene, int radiusDp) {
        if (scene != null) {
            RequestOptions options = new RequestOptions();
            if (radiusDp > 0) {
                // The dp radius becomes pixels here, so 8 dp on a density-2 screen gives 16 px.
                // The second argument is the margin, set to 0, which rounds the edges of the image
                // itself.
                options.transform(new CenterCrop(), new RoundedCornersTransformation((int) DimensionKt.dpToPx(intoView.getContext(), radiusDp), 0));
            } else {
                options.transform(new CenterCrop());
            }
            Glide.with(intoView).load(scene).apply(options).listener(new GlideErrorListener<>()).into(intoView);
        }
    }
}
