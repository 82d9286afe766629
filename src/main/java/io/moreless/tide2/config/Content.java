/*
 * Holds the display text and image reference of an announcement: a localized button, description
 * and title, plus an image string, mapped from JSON by Moshi. It is Parcelable, so a parent can
 * write it inline into its own parcel. ContentCreator then reads it back in the same field order.
 * equals and hashCode cover all four fields.
 */
package io.moreless.tide2.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

import io.moreless.tide2.model.LocalizedString;

import kotlin.jvm.internal.Intrinsics;

public final class Content implements Parcelable {
    /**
     * Required by the Parcelable contract; AndroidBeta also calls it directly to read a Content
     * that was written inline.
     */
    public static final Creator CREATOR = new ContentCreator();
    @Json(
            name = "button"
    )
    private final LocalizedString button;
    @Json(
            name = "desc"
    )
    private final LocalizedString desc;
    @Json(
            name = "image"
    )
    private final String image;
    @Json(
            name = "title"
    )
    private final LocalizedString title;

    public Content(LocalizedString button, LocalizedString desc, String image, LocalizedString title) {
        this.button = button;
        this.desc = desc;
        this.image = image;
        this.title = title;
    }

    public final LocalizedString getButton() {
        return this.button;
    }

    public final String getImage() {
        return this.image;
    }

    public final LocalizedString getDesc() {
        return this.desc;
    }

    public final LocalizedString getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Content) {
                Content content = (Content) other;
                if (Intrinsics.areEqual(this.button, content.button) && Intrinsics.areEqual(this.desc, content.desc) && Intrinsics.areEqual(this.image, content.image) && Intrinsics.areEqual(this.title, content.title)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds button, desc, image and title in that order, multiplying by 31 at each step, with
        // null counting as 0.
        int result = (this.button != null ? this.button.hashCode() : 0) * 31;
        result = (result + (this.desc != null ? this.desc.hashCode() : 0)) * 31;
        result = (result + (this.image != null ? this.image.hashCode() : 0)) * 31;
        return result + (this.title != null ? this.title.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Content(button=" + this.button + ", desc=" + this.desc + ", image=" + this.image + ", title=" + this.title + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order button, desc, image, title must match the read order in ContentCreator.
        // The three localized strings go through writeParcelable, which records their class so
        // that readParcelable can rebuild them.
        dest.writeParcelable(this.button, flags);
        dest.writeParcelable(this.desc, flags);
        dest.writeString(this.image);
        dest.writeParcelable(this.title, flags);


    }

    public static final class ContentCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel source) {

            // Each readParcelable uses this class's class loader to resolve the LocalizedString
            // type recorded at write time.
            return new Content((LocalizedString) source.readParcelable(Content.class.getClassLoader()), (LocalizedString) source.readParcelable(Content.class.getClassLoader()), source.readString(), (LocalizedString) source.readParcelable(Content.class.getClassLoader()));

        }

        @Override
        public final Object[] newArray(int size) {
            return new Content[size];
        }
    }
}
