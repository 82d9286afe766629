/*
 * Returns, under a static-callable name that Java can reach through @JvmStatic, the scene player
 * that SceneRepositoryProvider.instance exposes.
 */
package io.moreless.tide3.scene.player

import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.scene.SceneRepositoryProvider

/** Access to the app-wide scene session under the name the detail screens use. */
object ScenePlaybackManager {
    @JvmStatic
    fun getInstance(): ScenePlayer = SceneRepositoryProvider.instance.instance
}
