/*
 * A RequestOptions subclass whose chainable methods return TideRequestOptions, so option chains
 * keep the type that TideRequestManager stores as its defaults. Each override calls Glide's
 * RequestOptions and casts the result. The cast holds while the base returns either this object or
 * a clone, since cloning keeps the runtime class. lock returns this instance directly.
 */
package io.moreless.tide3.glide;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class TideRequestOptions extends RequestOptions implements Cloneable {
    @NonNull
    @Override
    public TideRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Copies the options set in the argument onto this object, overwriting any that overlap;
        // TideRequestManager.setRequestOptions uses it to convert plain options.
        return (TideRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public TideRequestOptions autoClone() {
        // Locks the options; after this, a change is made on a clone instead of throwing.
        return (TideRequestOptions) super.autoClone();
    }

    @NonNull
    @Override
    public TideRequestOptions clone() {
        // The copy keeps the runtime class, so the cast holds, and the copy starts unlocked.
        return (TideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (TideRequestOptions) super.decode(decodeClass);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @SuppressLint("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions downsample(@NonNull DownsampleStrategy transformation) {
        return (TideRequestOptions) super.downsample(transformation);
    }

    @NonNull
    @Override
    public TideRequestOptions lock() {
        super.lock();
        // Once the options are locked, Glide throws on further changes unless auto-clone is on.
        // Returning this keeps the type without a cast.
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions optionalCenterCrop() {
        // Center crop is applied only to resource types that have a registered transform; other
        // types load unchanged instead of failing.
        return (TideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions optionalCenterInside() {
        return (TideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions optionalCircleCrop() {
        return (TideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions override(int width, int height) {
        // These replace the target's measured size as the size passed to loaders such as
        // QiniuUrlLoader.
        return (TideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions placeholder(int size) {
        // Glide reads the int as a drawable resource id to show while loading.
        return (TideRequestOptions) super.placeholder(size);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions placeholder(Drawable drawable) {
        return (TideRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public TideRequestOptions priority(@NonNull Priority priority) {
        return (TideRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> TideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Sets one typed option; setting the same option again overwrites the earlier value.
        return (TideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions signature(@NonNull Key key) {
        // The key is mixed into the cache key, so changing it makes an otherwise identical request
        // load again.
        return (TideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1, and scales the target size by the value.
        return (TideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public TideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (TideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public TideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (TideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final TideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        //noinspection unchecked
        return (TideRequestOptions) super.transform(transformations);
    }

    @NonNull
    @Override
    public TideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the load fails if the resource is not already cached, rather than fetching
        // it.
        return (TideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }
}
