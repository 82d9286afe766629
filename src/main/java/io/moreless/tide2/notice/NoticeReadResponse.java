/*
 * Moshi-bound response holding a NoticeIds payload plus a type, an update time and a user id; only
 * the payload has a getter. equals compares all four fields, and hashCode combines them with the
 * multiplier 31.
 */
package io.moreless.tide2.notice;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class NoticeReadResponse {
    @Json(name = "data")
    private NoticeIds data;
    @Json(name = "type")
    private String type;
    @Json(name = "updated_at")
    private long updatedAt;
    @Json(name = "user_id")
    private String userId;

    public final NoticeIds getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NoticeReadResponse) {
                NoticeReadResponse noticeReadResponse = (NoticeReadResponse) other;
                // updatedAt is a primitive and is compared directly; the other three fields use
                // null-safe equality.
                return Intrinsics.areEqual(this.data, noticeReadResponse.data) && Intrinsics.areEqual(this.type, noticeReadResponse.type) && this.updatedAt == noticeReadResponse.updatedAt && Intrinsics.areEqual(this.userId, noticeReadResponse.userId);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        NoticeIds dataValue = this.data;
        // Example: with data and type both null the chain starts at 0, so the hash reduces to 31
        // times the updatedAt hash plus the userId hash.
        int result = (dataValue != null ? dataValue.hashCode() : 0) * 31;
        String str = this.type;
        return ((((result + (str != null ? str.hashCode() : 0)) * 31) + Long.hashCode(this.updatedAt)) * 31) + (this.userId != null ? this.userId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NoticeReadResponse(data=" + this.data + ", type=" + this.type + ", updatedAt=" + this.updatedAt + ", userId=" + this.userId + ")";
    }
}
