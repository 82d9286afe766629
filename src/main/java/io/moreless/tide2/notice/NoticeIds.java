/*
 * Moshi-bound list of ids read from the JSON key read_ids; it has no constructor or setter.
 */
package io.moreless.tide2.notice;

import java.util.List;

public final class NoticeIds {
    @com.squareup.moshi.Json(name = "read_ids")
    private List<String> ids;

    public final List<String> ids() {
        return this.ids;
    }
}
