/*
 * Wraps the scenes array of a JSON response as a Scene list.
 */
package io.moreless.tide2.model.member

import com.squareup.moshi.Json
import io.moreless.tide2.model.Scene

data class SceneData(@field:Json(name = "scenes") val scenes: List<Scene>)
