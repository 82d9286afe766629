/*
 * Announces a focus scene change, identified by a nullable scene id.
 */
package io.moreless.tide2.model.event

data class FocusSceneChangeEvent(val sceneId: String?)
