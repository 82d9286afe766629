/*
 * Glide target that loads a screen-sized bitmap and sets it as the activity's window background;
 * recycled bitmaps are skipped, and clearing the load leaves the current background in place.
 */
package io.moreless.tide3.scene;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.moreless.tide2.util.WindowUtils;

public final class SceneBackgroundTarget extends CustomTarget<Bitmap> {
    private final Activity activity;

    public SceneBackgroundTarget(Activity activity) {
        // Asks Glide for a bitmap sized to the screen's width and height.
        super(WindowUtils.getScreenWidth(activity), WindowUtils.getScreenHeight(activity));
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (!resource.isRecycled()) {
            this.activity.getWindow().setBackgroundDrawable(new BitmapDrawable(Resources.getSystem(), resource));
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
