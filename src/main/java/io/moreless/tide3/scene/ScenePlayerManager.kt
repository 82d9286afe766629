/*
 * Gives the breath service the same session through SceneRepositoryProvider, looked up by context.
 */
package io.moreless.tide3.scene

import android.content.Context

/** Access to the app-wide scene session under the name the breath service uses. */
class ScenePlayerManager private constructor() {
    companion object {
        fun getInstance(context: Context): ScenePlayer = SceneRepositoryProvider.instance.get(context)
    }
}
