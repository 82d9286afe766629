package io.moreless.tide3.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import io.moreless.tide2.model.Scene;

import java.io.InputStream;

/**
 * Creates the loader that turns a {@link Scene} into an image stream.
 */
public final class SceneLoaderFactory implements ModelLoaderFactory<Scene, InputStream> {
    @Override
    public ModelLoader<Scene, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new SceneModelLoader();
    }

    @Override
    public void teardown() {
    }
}
