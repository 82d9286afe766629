/*
 * ExoPlayer helpers for volume as a whole percentage and for checks on play intent and playback
 * state.
 */
package io.moreless.tide2.util.media

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/** Player volume as a percentage (0..100) of the player's own gain. */
fun SimpleExoPlayer.getProgressPercent(): Int = Math.round(volume * 100)

/** Sets the player's gain from a percentage (0..100). */
fun SimpleExoPlayer.setProgressPercent(percent: Int) {
    // The percent is clamped before dividing: 150 gives 1.0, -5 gives 0.0 and 50 gives 0.5.
    volume = percent.coerceIn(0, 100) / 100f
}

/** True while the player is not asked to play (paused, or never started). */
fun markPlaying(player: Player): Boolean = !player.playWhenReady

/** True once a source is prepared: the player is buffering or ready. */
fun Player.isPlayingOrBuffering(): Boolean =
        playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY

/** Pauses: the pending play request is dropped, the position is kept. */
fun Player.consumePending() {
    // Only playWhenReady changes, so the playback state and the prepared source stay as they are.
    playWhenReady = false
}
