/*
 * A read-only record wrapping a payload of type T, keeping the server id and local id apart.
 */
package io.moreless.tide2.model.sync

import java.util.Date

/** A record as the sync API stores it: server id, local id, client fields, payload and times. */
interface SyncItem<T> {
    val createdAt: Date

    val data: T

    val id: String

    val localId: String

    val deviceId: String

    val clientPlatform: String

    val clientVersion: String

    val updatedAt: Date
}
