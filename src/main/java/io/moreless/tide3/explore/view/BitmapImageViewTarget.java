/*
 * Takes a bitmap from a Glide request that asks for a square of the given width and shows it in
 * the wrapped ImageView. It then sets that view's width to the bitmap's pixel width, so the layout
 * follows the decoded image.
 */
package io.moreless.tide3.explore.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows the loaded bitmap and sets the view's width to the bitmap's width.
 */
public final class BitmapImageViewTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {

    private final ImageView imageView;

    public BitmapImageViewTarget(ImageView imageView, final int imageWidth) {
        super(imageWidth, imageWidth);
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        if (!bitmap.isRecycled()) {
            imageView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
            // The view must already have layout params, as it does once it sits in a parent. The
            // width is in pixels and only takes effect after requestLayout.
            imageView.getLayoutParams().width = bitmap.getWidth();
            imageView.requestLayout();
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
