/*
 * Holds a JSON-mapped count and a list of user avatar strings. Equality and hashing cover both
 * fields.
 */
package io.moreless.tide3.explore.model;

import com.squareup.moshi.Json;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DailyReport {
    @Json(name = "user_avatars")
    private List<String> userAvatars;
    @Json(name = "count")
    private int count;

    public final int getCount() {
        return count;
    }

    public final List<String> getUserAvatars() {
        return userAvatars;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DailyReport)) {
            return false;
        }
        DailyReport that = (DailyReport) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two reports with the same count and no
        // avatar list are equal.
        return this.count == that.count && Intrinsics.areEqual(userAvatars, that.userAvatars);
    }

    @Override
    public int hashCode() {
        int result = count;
        // A null list adds 0, which agrees with equals; for example, count 3 with no avatars
        // hashes to 93.
        result = 31 * result + (this.userAvatars != null ? this.userAvatars.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DailyReport(count=" + count + ", avatars=" + userAvatars + ")";
    }
}
