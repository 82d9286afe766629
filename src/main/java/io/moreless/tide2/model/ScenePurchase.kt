/*
 * Records whether a scene has been purchased; purchased starts false and can be changed later.
 */
package io.moreless.tide2.model

data class ScenePurchase(
        val sceneId: String?,
        var purchased: Boolean = false
)
