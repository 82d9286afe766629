/*
 * Glide loads this class by name at start-up and routes options, component registration and
 * manifest parsing through one TideAppGlideModule. It excludes no library modules, and it makes
 * every request manager a TideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.module.AppGlideModule;

import java.util.Collections;
import java.util.Set;

import io.moreless.tide3.glide.TideAppGlideModule;
import io.moreless.tide3.glide.TideRequestManager;

/**
 * What Glide's annotation processor would generate for the app module: Glide finds this class
 * by name and calls the app module, which registers the scene and Qiniu image loaders.
 * Request managers are TideRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this object; every call below goes to the same instance.
     */
    private final TideAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new TideAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set keeps every library module Glide finds.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls this factory for each request manager it builds and passes on its Glide
        // instance, lifecycle, tree node and context. The constructor reference takes those same
        // arguments.
        return TideRequestManager::new;
    }
}
