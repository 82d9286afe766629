package io.moreless.tide3.scene.repository

import android.content.Context
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.scene.SceneRepositoryProvider

/** The app's one scene session, as held by SceneRepositoryProvider. */
val Context.sceneRepository: ScenePlayer
    get() = SceneRepositoryProvider.instance.getInstance(this)
