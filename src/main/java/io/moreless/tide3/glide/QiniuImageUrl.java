/*
 * A model for an image on Qiniu storage: it pairs a base URL with a flag and builds the imageView2
 * query that asks the server for a resized image. QiniuUrlLoader calls the static buildUrl with
 * the size Glide gives it, and Builder.toUri gives callers an android Uri. The static helpers that
 * take a bit mask put in defaults, an empty format and quality 99, for each argument whose bit is
 * set.
 */
package io.moreless.tide3.glide;

import android.net.Uri;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QiniuImageUrl {

    private final String baseUrl;
    /**
     * When true and both sizes are positive, only the height is sent, in imageView2 mode 2.
     */
    private final boolean fixedHeight;

    public QiniuImageUrl(String baseUrl, boolean fixedHeight) {
        this.baseUrl = baseUrl;
        this.fixedHeight = fixedHeight;
    }

    public QiniuImageUrl(String baseUrl) {
        this(baseUrl, false);
    }

    // Default-argument constructor: bit 2 of mask selects fixedHeight = false.
    public QiniuImageUrl(String baseUrl, boolean fixedHeight, int mask, DefaultConstructorMarker marker) {
        this(baseUrl, (mask & 2) != 0 ? false : fixedHeight);
    }

    public final String buildUrl(int width, int height, String format, int quality) {
        // An empty base URL gives a null result, not a query on an empty address.
        String base = baseUrl.length() > 0 ? baseUrl : null;
        if (base != null) {
            // Any non-positive size, such as Glide's original-size marker, drops both dimensions
            // and sends only quality and format. With fixedHeight the width must still be
            // positive, so width 0 with height 200 also lands here.
            if ((fixedHeight && height <= 0) || width <= 0 || height <= 0) {
                return base + "?imageView2/1/q/" + quality + "/format/" + format;
            } else {
                if (fixedHeight) {
                    return base + "?imageView2/2/h/" + height + "/q/" + quality + "/format/" + format;
                }
                // Example: base b, 300 by 200, empty format and quality 99 give
                // b?imageView2/1/w/300/h/200/q/99/format/ with nothing after the last slash.
                return base + "?imageView2/1/w/" + width + "/h/" + height + "/q/" + quality + "/format/" + format;
            }
        }
        return null;
    }

    // Applies the default format and quality for the arguments flagged in i.
    public static String buildUrl(QiniuImageUrl _this, int width, int height, String format, int quality, int i, Object o) {
        // QiniuUrlLoader passes 12, which sets both bit 4 and bit 8, so its null format and 0
        // quality are replaced.
        if ((i & 4) != 0) {
            format = "";
        }
        if ((i & 8) != 0) {
            quality = 99;
        }
        return _this.buildUrl(width, height, format, quality);
    }

    @Override
    public boolean equals(Object other) {
        QiniuImageUrl o = other instanceof QiniuImageUrl ? (QiniuImageUrl) other : null;
        return o != null
                && Intrinsics.areEqual(o.baseUrl, this.baseUrl)
                && o.fixedHeight == fixedHeight;
    }

    @Override
    public int hashCode() {
        // Hashing only baseUrl stays consistent with equals, because equal objects share the same
        // baseUrl.
        return baseUrl.hashCode();
    }

    public static final class Builder {
        private Builder() {

        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        public final Uri toUri(String baseUrl, int width, int height, String format, int quality) {
            // Each call builds a new instance with fixedHeight false, so the URL uses mode 1 or
            // the form with no size.
            return Uri.parse(new QiniuImageUrl(baseUrl).buildUrl(width, height, format, quality));
        }

        // Applies the default format and quality for the arguments flagged in i.
        @NonNull
        public static Uri toUri(Builder _this, String baseUrl, int width, int height, String format, int quality, int i, Object o) {
            // Here bit 8 flags format and bit 16 flags quality, one bit higher than in
            // QiniuImageUrl.buildUrl, so the same mask value means different defaults in the two
            // helpers.
            if ((i & 8) != 0) {
                format = "";
            }
            if ((i & 16) != 0) {
                quality = 99;
            }
            return _this.toUri(baseUrl, width, height, format, quality);
        }
    }

    /**
     * A shared Builder instance, created once when the class loads.
     */
    public static final Builder builder;

    static {
        builder = new io.moreless.tide3.glide.QiniuImageUrl.Builder(null);
    }
}
