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
        return (TideRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public TideRequestOptions lI() {
        return (TideRequestOptions) super.lI();
    }

    @NonNull
    @Override
    public TideRequestOptions clone() {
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
    public TideRequestOptions lIIllI() {
        super.lIIllI();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions lIIlll() {
        return (TideRequestOptions) super.lIIlll();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions lIlIII() {
        return (TideRequestOptions) super.lIlIII();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions lIlIIl() {
        return (TideRequestOptions) super.lIlIIl();
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions override(int width, int height) {
        return (TideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions lIllIl(int size) {
        return (TideRequestOptions) super.lIllIl(size);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions lIlllI(Drawable drawable) {
        return (TideRequestOptions) super.lIlllI(drawable);
    }

    @NonNull
    @Override
    public TideRequestOptions priority(@NonNull Priority priority) {
        return (TideRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> TideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (TideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions signature(@NonNull Key key) {
        return (TideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public TideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (TideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public TideRequestOptions llIlll(boolean skipMemoryCache) {
        return (TideRequestOptions) super.llIlll(skipMemoryCache);
    }

    @NonNull
    @Override
    public TideRequestOptions lllIII(@NonNull Transformation<Bitmap> transformation) {
        return (TideRequestOptions) super.lllIII(transformation);
    }

    @SafeVarargs
    @NonNull
    @Override
    public final TideRequestOptions llllII(@NonNull Transformation<Bitmap>... transformations) {
        //noinspection unchecked
        return (TideRequestOptions) super.llllII(transformations);
    }

    @NonNull
    @Override
    public TideRequestOptions llllIl(boolean onlyRetrieveFromCache) {
        return (TideRequestOptions) super.llllIl(onlyRetrieveFromCache);
    }
}
