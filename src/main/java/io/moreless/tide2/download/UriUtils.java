package io.moreless.tide2.download;

import android.content.Context;
import android.net.Uri;

public final class UriUtils {
    public static final Uri assetUri(final String path) {
        return Uri.parse("asset://" + path);
    }

    public static final Uri resourceUri(final Context context, final int resId) {
        return packageResourceUri(context.getPackageName(), resId);
    }

    public static final Uri packageResourceUri(final String packageName, final int resId) {
        return Uri.parse("android.resource://" + packageName + "/" + resId);
    }
}
