/*
 * Carries a count of using users and a list of their avatar strings, read from the JSON keys given
 * by @Json. equals and hashCode treat the object as a value over both fields.
 */
package io.moreless.tide2.scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class ActivityReport {
    @Json(name = "using_user_count")
    private int usingUserCount;
    @Json(name = "using_user_avatars")
    private List<String> usingUserAvatars;

    public final List<String> getUsingUserAvatars() {
        return usingUserAvatars;
    }

    public final int getUsingUserCount() {
        return usingUserCount;
    }

    @Override
    public boolean equals(Object o) {
        boolean sameContent;
        boolean equal = true;
        // Equal when it is the same object, or when the other is an ActivityReport with the same
        // count and equal avatar lists. Two null lists count as equal.
        if (this != o) {
            if (o instanceof ActivityReport) {
                ActivityReport activityReport = (ActivityReport) o;
                if (this.usingUserCount == activityReport.usingUserCount) {
                    sameContent = Intrinsics.areEqual(this.usingUserAvatars, activityReport.usingUserAvatars);
                } else {
                    sameContent = false;
                }
            } else {
                sameContent = false;
            }
            if (!sameContent) {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Example: count 3 with null avatars hashes to 3*31 + 0 = 93.
        int i = this.usingUserCount * 31;
        List<String> list = this.usingUserAvatars;
        return i + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ActivityReport(count=" + this.usingUserCount + ", avatars=" + this.usingUserAvatars + ")";
    }
}
