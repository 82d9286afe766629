/*
 * A Glide factory that wraps a QiniuUrlLoader around the registry's GlideUrl-to-InputStream
 * loader, so the network fetch is done by whatever loader Glide has registered for GlideUrl.
 * TideAppGlideModule registers it.
 */
package io.moreless.tide3.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public final class QiniuUrlLoaderFactory implements ModelLoaderFactory<io.moreless.tide3.glide.QiniuImageUrl, InputStream> {

    @Override
    public ModelLoader<io.moreless.tide3.glide.QiniuImageUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new io.moreless.tide3.glide.QiniuUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {

    }
}
