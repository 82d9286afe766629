@file:JvmName("SceneKt")

package io.moreless.tide2.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import io.moreless.tide2.TideApplication
import io.moreless.tide2.database.TideDatabase

/**
 * The stored scene whose id [sceneId] holds, following both the id and the scene table; nothing is
 * emitted while no stored scene has that id.
 */
fun getSceneLiveData(sceneId: LiveData<String>): LiveData<Scene> {
    val scenes = TideDatabase.Companion.get(TideApplication.appContext).sceneDao().getAllScenesLive()
    val result = MediatorLiveData<Scene>()
    val update = {
        val id = sceneId.value
        scenes.value?.firstOrNull { it.id == id }?.let { if (result.value !== it) result.value = it }
    }
    result.addSource(sceneId) { update() }
    result.addSource(scenes) { update() }
    return result
}
