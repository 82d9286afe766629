/*
 * Holds one scene id string, which may be null; two events with equal ids compare equal.
 */
package io.moreless.tide2.model.event

data class SceneDeleteEvent(
    val id: String?,
)
