/*
 * Maps a TrackInfo to its scene's primary color as text, usable as a joinToString transform.
 */
package io.moreless.tide2.model

private object SceneNeedUpdateCoverJoinToString : (TrackInfo) -> CharSequence {

    override fun invoke(info: TrackInfo): CharSequence {
        return info.scene.primaryColor.toString()
    }

}
