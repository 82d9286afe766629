/*
 * Moshi wrapper that sends a list of sync records under "records".
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class RecordsUploadPayload<out T : RemoteSyncModel>(
        @field:Json(name = "records") val records: List<T>?
)
