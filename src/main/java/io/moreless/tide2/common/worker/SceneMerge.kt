/*
 * Writes the local fields into the remote object and returns that same object; local is left
 * unchanged.
 */
package io.moreless.tide2.common.worker

import io.moreless.tide2.model.Scene

/**
 * The server's copy of a stored scene with the device-only state of the local copy kept. The sound
 * files on disk still match the local playlist and updatedAt, so those stay and the server's
 * updatedAt goes to newUpdatedAt, which makes [Scene.outdated] true until the scene is downloaded
 * again. A mix scene keeps its own tracks (the caller merges each track's scene).
 */
internal fun mergeScene(remote: Scene, local: Scene): Scene {
    // Must run before updatedAt is overwritten, or the server's timestamp is lost; for example,
    // remote 200 and local 100 end as newUpdatedAt 200 and updatedAt 100.
    remote.newUpdatedAt = remote.updatedAt
    remote.updatedAt = local.updatedAt
    remote.playlist = local.playlist
    remote.position = local.position
    remote.deleted = local.deleted
    remote.purchased = local.purchased
    remote.downloaded = local.downloaded
    remote.corrupted = local.corrupted
    remote.isFileValid = local.isFileValid
    // A null local id keeps the remote one rather than clearing it.
    remote.localId = local.localId ?: remote.localId
    remote.trialStartedLocalTime = local.trialStartedLocalTime
    remote.trialEndedLocalTime = local.trialEndedLocalTime
    if (local.isMixScene) remote.trackInfos = local.trackInfos
    return remote
}
