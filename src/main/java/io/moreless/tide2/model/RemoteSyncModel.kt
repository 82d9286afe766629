/*
 * Every property is a var, so the sync fields can be written onto the record object itself before
 * it is uploaded.
 */
package io.moreless.tide2.model

/**
 * A record kept on the device and uploaded to the server (sleep, focus, breath). RemoteSyncModelHelper
 * fills the sync fields before upload: the local id gets the "userId:" prefix, the device and client
 * fields name this install. The id is the local row key.
 */
interface RemoteSyncModel {
    var id: String

    var localId: String?

    var deviceId: String?

    var clientPlatform: String?

    var clientVersion: String?

    var modelVersion: Int
}
