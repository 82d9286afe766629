/*
 * A Glide model loader that turns a QiniuImageUrl into an HTTP URL for the requested size and
 * passes it to the wrapped GlideUrl loader, which fetches the stream. It accepts every
 * QiniuImageUrl and logs each URL it builds.
 */
package io.moreless.tide3.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public final class QiniuUrlLoader extends BaseGlideUrlLoader<QiniuImageUrl> {

    private final String tag = "ImageUrlModeLoader";

    public QiniuUrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
        super(loader);
    }

    @Override
    public boolean handles(@NonNull QiniuImageUrl imageUrl) {
        return true;
    }

    @Override
    protected String getUrl(QiniuImageUrl imageUrl, int width, int height, Options options) {
        // String.valueOf turns a null result, which comes from an empty base URL, into the text
        // "null".
        String url = String.valueOf(io.moreless.tide3.glide.QiniuImageUrl.buildUrl(imageUrl, width, height, null, 0, 12, null));
        com.tencent.mars.xlog.Log.i(tag, "getUrl:  " + url);
        return url;
    }
}
