/*
 * Immutable holder for a single id string, read and written by Moshi under the JSON key id.
 */
package io.moreless.tide2.model.payment;

import com.squareup.moshi.Json;

public final class FreeScenePurchase {
    @Json(name = "id")
    private final String id;

    public FreeScenePurchase(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
