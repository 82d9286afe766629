/*
 * Mutable model of one picked picture: a Uri fixed at construction, plus an upload key and an
 * UploadStatus that can change afterwards. equals, hashCode and toString cover all three fields,
 * so changing the key or status changes both equality and hash. A picture should therefore not be
 * mutated while it sits in a hash-based collection.
 */
package io.moreless.tide2.picture.model;

import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectedPicture {
    private Uri uri;

    private String key;

    private UploadStatus status;

    public final Uri getUri() {
        return this.uri;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    public final UploadStatus getStatus() {
        return this.status;
    }

    public final void setStatus(final UploadStatus status) {
        this.status = status;
    }

    public SelectedPicture(Uri uri, String key, UploadStatus status) {
        this.uri = uri;
        this.key = key;
        this.status = status;
    }

    // Bits in mask select defaults: 2 -> key null, 4 -> status UN_UPLOAD.
    public SelectedPicture(Uri uri, String key, UploadStatus status, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 drops both the given key and status, giving (uri, null, UN_UPLOAD),
        // while mask 0 keeps all three arguments.
        this(uri, (mask & 2) != 0 ? null : key, (mask & 4) != 0 ? UploadStatus.UN_UPLOAD : status);
    }

    @Override
    public String toString() {
        return "SelectedPicture(uri=" + this.uri + ", key=" + this.key + ", status=" + this.status + ")";
    }

    @Override
    public int hashCode() {
        Uri uri = this.uri;
        // Fields combine as (h(uri)*31 + h(key))*31 + h(status), with each null field counting as
        // 0.
        int result = (uri != null ? uri.hashCode() : 0) * 31;
        String key = this.key;
        result = (result + (key != null ? key.hashCode() : 0)) * 31;
        UploadStatus status = this.status;
        result += status != null ? status.hashCode() : 0;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be a
        // SelectedPicture whose three fields all match under null-safe comparison.
        if (this != other) {
            if (other instanceof SelectedPicture) {
                SelectedPicture picture = (SelectedPicture) other;
                if (Intrinsics.areEqual(this.uri, picture.uri) && Intrinsics.areEqual(this.key, picture.key) && Intrinsics.areEqual(this.status, picture.status)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
