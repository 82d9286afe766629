/*
 * Registers the app's own loaders with Glide, so Scene and QiniuImageUrl objects can be passed to
 * load and come back as image streams. append places them after any loaders already registered for
 * the same model and data types.
 */
package io.moreless.tide3.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import io.moreless.tide2.model.Scene;

import java.io.InputStream;

public final class TideAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        registry.append(Scene.class, InputStream.class, new SceneLoaderFactory());
        registry.append(QiniuImageUrl.class, InputStream.class, new io.moreless.tide3.glide.QiniuUrlLoaderFactory());
    }
}
