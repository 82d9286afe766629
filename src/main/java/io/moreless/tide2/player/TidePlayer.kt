/*
 * Wraps a SimpleExoPlayer and adds volume fades, which a ColorAnimator runs on the given handler.
 * When the player becomes ready with playWhenReady set, a listener fades the volume in from 0 to
 * volume over position milliseconds. pauseWithFade fades out over fadeDuration and then calls
 * consumePending. volumeFader holds at most one fade: fadeVolume, prepare, release and cancelFade
 * stop the current one first. Errors are logged, non-source errors go to the analytics tracker,
 * and the last error is kept in playbackParameters.
 */
package io.moreless.tide2.player

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import androidx.media.AudioAttributesCompat
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.util.formatClock
import io.moreless.tide2.media.ColorAnimator
import io.moreless.tide2.util.media.consumePending
import io.moreless.tide2.util.media.getProgressPercent
import io.moreless.tide2.util.media.isPlayingOrBuffering
import io.moreless.tide2.util.media.markPlaying
import io.moreless.tide2.util.media.setProgressPercent
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class TidePlayer(
        val context: Context = TideApplication.appContext,
        val handler: Handler = Handler()
) {
    private val tag = "TidePlayer"

    /**
     * Java form of the constructor with its defaults: bit 0 of [defaults] set means the context
     * default, bit 1 the handler default.
     */
    constructor(context: Context?, handler: Handler?, defaults: Int, @Suppress("UNUSED_PARAMETER") marker: Any?) : this(
        if (defaults and 1 != 0) TideApplication.appContext else context!!,
        if (defaults and 2 != 0) Handler() else handler!!
    )

    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build().apply {
        addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                com.tencent.mars.xlog.Log.i(tag, "TidePlayer onPlayerStateChanged(state= $playbackState)")
                // State 3 is Player.STATE_READY. This callback runs when either playWhenReady or
                // the state changes, so resuming while ready also restarts the fade from 0.
                if (playbackState == 3) {
                    val audioManager =
                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

                    com.tencent.mars.xlog.Log.i(tag, "TidePlayer ready  $volume  ${this@apply.getProgressPercent()} $volumeLevel")
                    if (playWhenReady) {
                        // position is passed here as the fade duration, which is 500 ms by
                        // default.
                        fadeVolume(0, this@TidePlayer.volume, position)
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                com.tencent.mars.xlog.Log.i(tag, "onPlayerError() called with: error = [$error]")
                // Type 0 is ExoPlaybackException.TYPE_SOURCE, so source errors are only logged and
                // stored, never tracked.
                if (error.type != 0) {
                    AnalyticsTracker.defaultTracker.tracker.onError(error)
                }
                this@TidePlayer.playbackParameters = error
            }
        })
    }
    /**
     * Holds the running fade, or null. It is cleared by cancelFade and by the fade's own end
     * callback.
     */
    private var volumeFader: ColorAnimator? = null
    /**
     * Holds the last error seen by the listener; nothing here ever clears it.
     */
    private var playbackParameters: ExoPlaybackException? = null

    /**
     * Target volume of the fade-in when playback becomes ready.
     */
    var volume: Int = 100
    var position: Long = 500L

    val fadeDuration: Long = 500L


    /**
     * Gives the fraction of the track played, but only in the ready state. For example, 30000 ms
     * of 120000 gives 0.25.
     */
    val progress: Float
        get() {
            if (player.playbackState == 3) {
                return player.currentPosition.toFloat() / player.duration
            }

            return 0f
        }

    fun isPaused() = markPlaying(player)

    fun isPrepared() = player.isPlayingOrBuffering()

    fun isPlayWhenReady() = player.playWhenReady

    fun getCurrentVolume(): Int = player.getProgressPercent()

    fun setPlayerVolume(value: Int) {
        player.setProgressPercent(value)
    }

    fun getPlaybackState(): Int = player.playbackState

    fun formatPosition(): String = TimeUnit.MILLISECONDS.formatClock(player.currentPosition)

    /**
     * A null source stops the player instead. resetPosition is passed on as playWhenReady, so
     * false prepares the source without starting it.
     */
    fun prepare(source: MediaSource?, resetPosition: Boolean = true) {
        cancelFade()
        if (source == null) {
            player.stop()
            return
        }

        // This is the same call setPlayerVolume(0) makes, so the volume matches the fade-in that
        // starts from 0 once the player is ready.
        player.setProgressPercent(0)
        player.setPlayWhenReady(resetPosition)
        player.prepare(source)
    }

    fun stopPlayback(reset: Boolean = false) {
        // Without reset, a running fade keeps going after the player stops.
        if (reset) cancelFade()
        player.stop()
    }

    fun pauseWithFade(reset: Boolean = true) {
        // A fade only runs when the current volume is positive; otherwise consumePending runs at
        // once.
        if (reset && getCurrentVolume() > 0) {
            // consumePending runs when the fade ends, whether or not the fade was cancelled.
            fadeVolume(getCurrentVolume(), 0, fadeDuration) {
                player.consumePending()
            }
        } else {
            player.consumePending()
        }
    }

    fun release() {
        // Fades and handler messages are dropped before the player is released. A null token
        // removes every callback and message on the handler, including ones posted by other users
        // of a shared handler.
        cancelFade()
        handler.removeCallbacksAndMessages(null)
        player.release()
    }

    fun setAudioAttributes(attributes: AudioAttributesCompat) {
        val exoAttributes = AudioAttributes.Builder().apply {
            setUsage(attributes.usage)
            setContentType(attributes.contentType)
            setFlags(attributes.flags)
        }.build()
        // false leaves audio focus handling off in the player.
        player.setAudioAttributes(exoAttributes, false)
    }

    fun setRepeatMode(mode: Int) {
        player.setRepeatMode(mode)
    }

    fun cancelFade() {
        volumeFader?.stop()
        volumeFader = null
    }

    fun fadeVolume(fromVolume: Int, targetVolume: Int, duration: Long, onEnd: ((Boolean) -> Unit)? = null) {
        cancelFade()
        // The step is the volume difference divided by 30, or 100 when that rounds down to 0. For
        // example, 0 to 100 gives 3 and 0 to 20 gives 100.
        val step = when {
            abs(fromVolume - targetVolume) / 30 <= 0 -> 100
            else -> abs(fromVolume - targetVolume) / 30
        }
        // The id and this object's hash tag the start and done log lines so the two can be paired.
        val id = UUID.randomUUID()
        val hash = hashCode()
        TideLog.debug(message = "Volume fade $hash:$id start")
        // The callback clears volumeFader before calling onEnd, so onEnd can start a new fade.
        volumeFader = ColorAnimator.Factory.create(player, handler, intArrayOf(fromVolume, targetVolume), step, duration) { cancelled ->
            volumeFader = null
            TideLog.debug(message = "Volume fade $hash:$id done, cancelled = $cancelled")
            onEnd?.invoke(cancelled)
        }.apply {
            start()
        }
    }


    /** Java forms of the calls with defaults: bit i of the mask set means the i-th argument takes its default. */
    companion object {
        /**
         * Only bit 0 is read; when it is set, reset takes its default of false.
         */
        @JvmStatic
        fun stop(player: TidePlayer, reset: Boolean, defaults: Int, @Suppress("UNUSED_PARAMETER") marker: Any?) =
            player.stopPlayback(if (defaults and 1 != 0) false else reset)

        /**
         * Only bit 1 (value 2) is read, and it applies to resetPosition; source has no default.
         */
        @JvmStatic
        fun prepare(player: TidePlayer, source: MediaSource?, resetPosition: Boolean, defaults: Int,
                    @Suppress("UNUSED_PARAMETER") marker: Any?) =
            player.prepare(source, if (defaults and 2 != 0) true else resetPosition)
    }
}
