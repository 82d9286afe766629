package io.moreless.tide2.model

import lib.json.annotation.SerializedName

/**
 * The JSON body sent when uploading records, held under "records".
 */
data class RecordsUploadPayload<out T : RemoteSyncModel>(
        @field:SerializedName(name = "records") val records: List<T>?
)
