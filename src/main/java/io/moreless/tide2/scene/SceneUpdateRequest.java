/*
 * Immutable pairing of a list of ids with an updatedAt number, mapped to the JSON keys ids and
 * updated_at, with value equality over both.
 */
package io.moreless.tide2.scene;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;

public final class SceneUpdateRequest {
    @Json(name = "ids")
    private final List<String> ids;
    @Json(name = "updated_at")
    private final long updatedAt;

    public SceneUpdateRequest(List<String> ids, long updatedAt) {
        this.ids = ids;
        this.updatedAt = updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SceneUpdateRequest) {
                SceneUpdateRequest sceneUpdateRequest = (SceneUpdateRequest) o;
                // Uses null-safe list equality, so two requests with null ids and the same
                // updatedAt are equal.
                if (Intrinsics.areEqual(this.ids, sceneUpdateRequest.ids) && this.updatedAt == sceneUpdateRequest.updatedAt) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> list = this.ids;
        // Example: null ids and updatedAt 5 give 0*31 + Long.hashCode(5) = 5.
        return ((list != null ? list.hashCode() : 0) * 31) + Long.hashCode(this.updatedAt);
    }

    @Override
    public String toString() {
        return "SceneUpdateRequest(ids=" + this.ids + ", updatedAt=" + this.updatedAt + ")";
    }
}
