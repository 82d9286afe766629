/*
 * Holds the sound list for an item, optionally tied to a scene, parsed from JSON.
 */
package io.moreless.tide2.model

import com.squareup.moshi.Json

data class ResourcesUrls(
        @field:Json(name = "id")
        val id: String?,
        @field:Json(name = "scene_id")
        val sceneId: String? = null,
        @field:Json(name = "sounds")
        val sounds: List<Sound>?
)
