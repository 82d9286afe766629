/*
 * Share payload for a web page, mapped by Moshi from the JSON keys url, description, imageUrl and
 * title, and sent through a Parcel. It gives the sharing code text shaped for each ShareTarget and
 * an image fetched with Glide on demand. equals, hashCode and toString cover all four fields, as a
 * value class does.
 */
package io.moreless.tide2.meditation;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.moreless.tide2.R;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

import app.report.share.ShareInfo;
import app.ui.share.ShareTarget;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class WebShareUrl implements ShareInfo {
    @Json(name = "url")
    private final String shareUrl;
    @Json(name = "description")
    private final String description;
    @Json(name = "imageUrl")
    private final String imageUrl;
    @Json(name = "title")
    private final String title;

    public WebShareUrl(String shareUrl,
                       String description,
                       String imageUrl,
                       String title) {
        this.shareUrl = shareUrl;
        this.description = description;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public String getShareUrl() {
        return this.shareUrl;
    }

    @Override
    public String getTitle(ShareTarget target) {
        String t = this.title;
        // Weibo gets the title and the URL formatted into one string resource. Twitter gets its
        // resource filled with the title, then a space and the URL. Every other target gets the
        // raw title, which may be null.
        switch (target) {
            case WEIBO:
                return ApplicationHolder.getApplication().getString(R.string.web_share_webo_title, this.title, this.getShareUrl());
            case TWITTER:
                return ApplicationHolder.getApplication().getString(R.string.web_share_twitter_title, this.title) + " " + this.getShareUrl();
            default:
                return t;
        }
    }

    @Override
    public String getDesc(ShareTarget target) {
        return this.description;
    }

    @Override
    public Bitmap getImg(ShareTarget target) {
        try {
            // The target is a square in pixels, 1080 for Weibo and 256 for every other target,
            // filled by a centre crop.
            int size = 256;
            if (target == ShareTarget.WEIBO) {
                size = 1080;
            }
            RequestBuilder builder = (RequestBuilder) Glide.with(ApplicationHolder.getApplication()).asBitmap().load(this.imageUrl).centerCrop();
            // get() blocks the calling thread until Glide delivers the bitmap or fails.
            return (Bitmap) builder.submit(size, size).get();
        } catch (Throwable thrown) {
            // Any failure, checked ones included, is rethrown unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof WebShareUrl)) {
                return false;
            }
            WebShareUrl webShareUrl = (WebShareUrl) other;
            // areEqual is null-safe, so instances whose fields are null in the same places can
            // still be equal.
            if (!Intrinsics.areEqual(this.getShareUrl(), webShareUrl.getShareUrl()) ||
                    !Intrinsics.areEqual(this.description, webShareUrl.description) ||
                    !Intrinsics.areEqual(this.imageUrl, webShareUrl.imageUrl) ||
                    !Intrinsics.areEqual(this.title, webShareUrl.title)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the 31 multiplier and uses 0 for a null field, which keeps it
        // consistent with equals.
        int result = this.getShareUrl() != null ? this.getShareUrl().hashCode() : 0;
        result = result * 31 + (this.description != null ? this.description.hashCode() : 0);
        result = result * 31 + (this.imageUrl != null ? this.imageUrl.hashCode() : 0);
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebShareUrl(shareUrl=" + this.getShareUrl() + ", description=" + this.description + ", imageUrl=" + this.imageUrl + ", title=" + this.title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in createFromParcel: url, description, image
        // URL, then title.
        parcel.writeString(this.shareUrl);
        parcel.writeString(this.description);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.title);
    }

    // Rethrows checked exceptions from the image request without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable
        // propagates as it is. The RuntimeException return type only lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator<WebShareUrl> CREATOR = new WebShareUrl.ShareUrlCreator();

    public static final class ShareUrlCreator implements Parcelable.Creator<WebShareUrl> {
        @Override
        public final WebShareUrl createFromParcel(Parcel in) {
            return new WebShareUrl(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public final WebShareUrl[] newArray(int size) {
            return new WebShareUrl[size];
        }
    }
}
