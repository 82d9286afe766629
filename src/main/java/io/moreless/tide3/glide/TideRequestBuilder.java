/*
 * A RequestBuilder subclass whose chainable methods return TideRequestBuilder, so a chain started
 * from TideRequestManager keeps this type to the end. Each override calls Glide's RequestBuilder
 * and then either casts the builder it returns or ignores it and returns this instance. The casts
 * hold only while the base returns this builder or a clone of it, since cloning keeps the runtime
 * class. A base result of any other class would throw ClassCastException at the cast.
 */
package io.moreless.tide3.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class TideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private; in this package, TideRequestManager.as is where these builders are created.
     */
    TideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        // The base listener replaces any listeners set earlier. This instance is returned instead
        // of the base result, and the lint suppression covers the ignored return value.
        super.listener(targetListener);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options; the cast assumes the base returns
        // this builder or its clone.
        return (TideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> centerCrop() {
        return (TideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> centerInside() {
        return (TideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is a TideRequestBuilder and the cast
        // holds.
        return (TideRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (TideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (TideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy transformation) {
        return (TideRequestBuilder<TranscodeType>) super.downsample(transformation);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> requestBuilder) {
        // The given builder runs when this request fails; the base result is ignored and this
        // instance is returned.
        super.error(requestBuilder);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> fitCenter() {
        return (TideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> addListener(@NonNull RequestListener<TranscodeType> listener) {
        // Unlike listener, this keeps the listeners already set and adds one more.
        return (TideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        // Casts the base result, while the Uri, File, Object and String overloads return this
        // instance instead.
        return (TideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> load(Uri uri) {
        // Returns this instance whatever the base call returned; the File, Object and String
        // overloads follow the same pattern.
        super.load(uri);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        return (TideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> load(Object model) {
        // Custom models such as Scene or QiniuImageUrl come through this overload, and
        // TideAppGlideModule maps them to their loaders.
        super.load(model);
        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> optionalCenterCrop() {
        // Center crop is applied only to resource types that have a registered transform; other
        // types load unchanged instead of failing.
        return (TideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the size of the load; for a QiniuImageUrl, these become the width and height in
        // the imageView2 query.
        return (TideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> placeholder(int size) {
        // Glide reads the int as a drawable resource id to show while the load runs.
        return (TideRequestBuilder<TranscodeType>) super.placeholder(size);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (TideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> TideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores one typed value; the generic Y ties the value's type to the option's type.
        return (TideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (TideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size before the load, which also shrinks the size a QiniuImageUrl asks
        // the server for. Glide rejects values outside 0 to 1.
        return (TideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Skips only the memory cache; the disk cache still follows diskCacheStrategy.
        return (TideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (TideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // The base applies all the given transformations together as one transformation.
        return (TideRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transition) {
        // Sets the animation used when the resource is shown, and returns this instance like the
        // other overrides that don't cast.
        super.transition(transition);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the request fails rather than fetching if the resource is not in a cache.
        return (TideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }
}
