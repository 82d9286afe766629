/*
 * Turns a TrackInfo into the text form of its scene's primary color.
 */
package io.moreless.tide2.model

private object SceneNeedUpdateCoverThisColor : (TrackInfo) -> CharSequence {

    override fun invoke(info: TrackInfo): CharSequence {
        return info.scene.primaryColor.toString()
    }

}
