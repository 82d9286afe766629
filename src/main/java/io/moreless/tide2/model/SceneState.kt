/*
 * Stores a scene's list position and deletion flag; position defaults to -1 and deleted to false.
 */
package io.moreless.tide2.model

data class SceneState(
        val id: Long,
        val sceneId: String?,
        val sceneType: String?,
        var position: Int = -1,
        var deleted: Boolean = false
)
