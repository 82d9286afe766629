/*
 * Immutable wrapper for a list of id strings, written by Moshi under the JSON key read_ids, the
 * same key NoticeIds reads. Equality and hash depend on the list alone. A null list equals only
 * another null list and hashes to 0.
 */
package io.moreless.tide2.notice;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class NoticeReadIds {
    @Json(name = "read_ids")
    private final List<String> ids;

    public NoticeReadIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NoticeReadIds) {
                NoticeReadIds noticeReadIds = (NoticeReadIds) other;
                return Intrinsics.areEqual(this.ids, noticeReadIds.ids);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> list = this.ids;
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NoticeReadIds(ids=" + this.ids + ")";
    }
}
