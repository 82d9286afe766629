/*
 * Binding adapters that put images into ImageViews, mostly through Glide requests tied to the
 * view. They differ in crop mode, corner rounding, placeholder and caching.
 */
package io.moreless.tide2.extension.databinding;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

public final class ImageBindings {
    /**
     * Shows the default avatar drawable while loading and crops the result to a circle.
     */
    public static final void loadAvatar(ImageView view, String avatarSrcUri) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(view).load(avatarSrcUri)
                .placeholder(R.drawable.ic_avatar_default)).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(view);
    }

    public static final void setImageRes(ImageView view, int imageRes) {
        view.setImageResource(imageRes);
    }

    /**
     * Unlike the other loaders, this request is bound to the view's context rather than the view
     * itself.
     */
    public static final void setImageUri(ImageView view, Uri imageUri) {
        ((RequestBuilder) Glide.with(view.getContext()).load(imageUri).centerCrop()).into(view);
    }

    /**
     * A null url leaves the view untouched. The radius is in dp and is converted to pixels.
     * Rounding applies only when the radius is above zero, and it comes after the fit-center
     * scale.
     */
    public static final void setAnnounceImage(ImageView view, String url, int radius) {
        if (url != null) {
            RequestOptions options = radius > 0
                    ? new RequestOptions()
                    .transform(new FitCenter(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int) DimensionKt.dpToPx(view.getContext(), radius), 0))
                    : new RequestOptions().transform(new FitCenter());
            Log.d("Announce", "load() called with " + url);
            Glide.with(view).load(url).apply(options).into(view);
        }
    }

    /**
     * Skips both the disk and memory caches and keys the request on the current time, so each call
     * loads the content again even when the uri is unchanged.
     */
    public static final void setImageDownloadUri(ImageView view, Uri imageUri) {
        if (imageUri != null) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(System.currentTimeMillis())).skipMemoryCache(true);
            Glide.with(view).load(imageUri).apply(options).into(view);
        }
    }

    /**
     * Works like setAnnounceImage but center-crops. For example, radius 4 rounds every corner by 4
     * dp converted to pixels, and radius 0 leaves the corners square.
     */
    public static final void setImageUrl(ImageView view, String url, int radius) {
        if (url != null) {
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            if (radius > 0) {
                options.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int) DimensionKt.dpToPx(view.getContext(), radius), 0));
            } else {
                options.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
            }
            Glide.with(view).load(url).apply(options).into(view);
        }
    }
}
