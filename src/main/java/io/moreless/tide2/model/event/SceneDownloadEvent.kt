/*
 * Reports a scene download's id, state, progress and any error, with companion helpers that build
 * event ids and blend progress values.
 */
package io.moreless.tide2.model.event

import io.moreless.tide2.content.Resource

data class SceneDownloadEvent(
    val id: String?,
    val state: State?,
    val progress: Double,
    val error: Exception?,
) {
    /**
     * This is true only when the state is FINISHED and no error is attached, so a null state or
     * any error gives false.
     */
    val downloaded: Boolean
        get() = state == State.FINISHED && error == null

    enum class State {
        PENDING,
        STARTED,
        IN_PROGRESS,
        FINISHED,
    }

    /**
     * For downloadProgress, totalBytes 0.2, total 0.6 and sceneProgress 0.5 give 0.2 + 0.4 × 0.5 =
     * 0.4, while sceneProgress 3 gives 1.4, which is clamped to 1.
     */
    companion object {
        fun albumEventId(
            prefix: String,
            resource: Resource,
        ) = prefix + resource.hash

        // Interpolates between the two values and clamps the result to [0, 1].
        fun downloadProgress(
            totalBytes: Double,
            total: Double,
            sceneProgress: Double,
        ) = (totalBytes + (total - totalBytes) * sceneProgress).coerceIn(0.0, 1.0)
    }
}
