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

    TideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> lllllI(RequestListener<TranscodeType> targetListener) {
        super.lllllI(targetListener);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (TideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> ll() {
        return (TideRequestBuilder<TranscodeType>) super.ll();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lII() {
        return (TideRequestBuilder<TranscodeType>) super.lII();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> clone() {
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
    public TideRequestBuilder<TranscodeType> lIIIlII(RequestBuilder<TranscodeType> requestBuilder) {
        super.lIIIlII(requestBuilder);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIIl() {
        return (TideRequestBuilder<TranscodeType>) super.lIIl();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIIllII(@NonNull RequestListener<TranscodeType> listener) {
        return (TideRequestBuilder<TranscodeType>) super.lIIllII(listener);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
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
    public TideRequestBuilder<TranscodeType> lIIlll() {
        return (TideRequestBuilder<TranscodeType>) super.lIIlll();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIlIII() {
        return (TideRequestBuilder<TranscodeType>) super.lIlIII();
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIlIIl() {
        return (TideRequestBuilder<TranscodeType>) super.lIlIIl();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> override(int width, int height) {
        return (TideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIllIl(int size) {
        return (TideRequestBuilder<TranscodeType>) super.lIllIl(size);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lIlllI(Drawable drawable) {
        return (TideRequestBuilder<TranscodeType>) super.lIlllI(drawable);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> TideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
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
        return (TideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> llIlll(boolean skipMemoryCache) {
        return (TideRequestBuilder<TranscodeType>) super.llIlll(skipMemoryCache);
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> lllIII(@NonNull Transformation<Bitmap> transformation) {
        return (TideRequestBuilder<TranscodeType>) super.lllIII(transformation);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> llllII(@NonNull Transformation<Bitmap>... transformations) {
        return (TideRequestBuilder<TranscodeType>) super.llllII(transformations);
    }

    @SuppressLint("CheckResult")
    @Override
    public TideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transition) {
        super.transition(transition);
        return this;
    }

    @NonNull
    @Override
    public TideRequestBuilder<TranscodeType> llllIl(boolean onlyRetrieveFromCache) {
        return (TideRequestBuilder<TranscodeType>) super.llllIl(onlyRetrieveFromCache);
    }
}
