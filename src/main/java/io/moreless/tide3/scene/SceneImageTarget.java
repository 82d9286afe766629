/*
 * Glide target that loads a screen-sized bitmap into a given ImageView and logs when a load
 * starts; recycled bitmaps are ignored, and clearing leaves the current image shown.
 */
package io.moreless.tide3.scene;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.moreless.tide2.util.WindowUtils;

public final class SceneImageTarget extends CustomTarget<Bitmap> {
    private final ImageView imageView;

    public SceneImageTarget(ImageView imageView) {
        super(WindowUtils.getScreenWidth(imageView.getContext()), WindowUtils.getScreenHeight(imageView.getContext()));
        this.imageView = imageView;
        System.currentTimeMillis();
        com.tencent.mars.xlog.Log.i("SceneModeLoader", "startLoad " + imageView + ' ');
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // A recycled bitmap cannot be drawn, so the old image is kept instead.
        if (!resource.isRecycled()) {
            // Resources.getSystem() supplies the display metrics used for the drawable's density.
            this.imageView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), resource));
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
