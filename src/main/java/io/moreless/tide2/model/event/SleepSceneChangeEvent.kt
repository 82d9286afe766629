/*
 * Holds the id of a scene, which may be null, and compares by value.
 */
package io.moreless.tide2.model.event

data class SleepSceneChangeEvent(
    val sceneId: String?,
)
