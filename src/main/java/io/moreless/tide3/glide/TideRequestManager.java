/*
 * A RequestManager subclass whose request builders are TideRequestBuilders, so calls such as load
 * or asBitmap return the app's builder type. as is the one place those builders are created. The
 * other overrides cast the base result and depend on the base RequestManager building its builders
 * through as. setRequestOptions converts the default options the manager stores into
 * TideRequestOptions.
 */
package io.moreless.tide3.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class TideRequestManager extends RequestManager {

    public TideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> TideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every builder this manager hands out starts here, using the glide instance and context
        // held by the base class.
        return new TideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Bitmap> asBitmap() {
        // The base asBitmap builds through as and then applies bitmap decode options, so the
        // result is still a TideRequestBuilder.
        return (TideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> asDrawable() {
        return (TideRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public TideRequestBuilder<GifDrawable> asGif() {
        return (TideRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public TideRequestBuilder<File> download(@Nullable Object model) {
        // The base download builds on downloadOnly and loads the model into it, so this cast rests
        // on the same path through as.
        return (TideRequestBuilder<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<File> downloadOnly() {
        return (TideRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TideRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TideRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable File file) {
        return (TideRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (TideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable Object model) {
        // This is the overload that takes a Scene or QiniuImageUrl, which reach their loaders
        // through TideAppGlideModule.
        return (TideRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    public TideRequestBuilder<Drawable> load(@Nullable String string) {
        return (TideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already TideRequestOptions are stored as given. Any other
        // RequestOptions are copied by apply into a new TideRequestOptions, so after each call the
        // stored options are of the Tide type. For example, a plain RequestOptions with centerCrop
        // becomes a TideRequestOptions that carries centerCrop.
        if (toSet instanceof TideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new TideRequestOptions().apply(toSet));
        }
    }
}
