/*
 * Holds one audio focus request while any of the scene player, meditation or sleep story is
 * playing, unless the mix-with-music preference is on. Two fields are shared state: focusRequest
 * is non-null exactly while this object holds a request, and resumeOnFocusGain records a pause
 * caused by a transient focus loss. The system calls back through FocusChangeListener. A transient
 * loss pauses all three players and sets the flag, and a later gain resumes them only when the
 * flag is set.
 */
package io.moreless.tide3.scene

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.sleepstory.SleepStoryController
import prefs.delegate.CacheStore

object AudioFocusController {

    private var resumeOnFocusGain = false
    private var focusRequest: AudioFocusRequestCompat? = null

    /**
     * Clears the resume flag first, so a pending resume is dropped even when no request is held.
     */
    fun abandonAudioFocus() {
        com.tencent.mars.xlog.Log.i(
            /* tag = */ TAG,
            /* msg = */ "abandonAudioFocus: "
        )
        resumeOnFocusGain = false
        focusRequest?.let {
            AudioManagerCompat.abandonAudioFocusRequest(
                /* audioManager = */
                ApplicationHolder.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                /* focusRequest = */
                it
            )
            focusRequest = null
        }
    }

    /**
     * When nothing is playing, the request is kept while a resume is pending, so the gain callback
     * can still arrive and restart playback.
     */
    fun updateAudioFocus() {
        com.tencent.mars.xlog.Log.i(
            /* tag = */ TAG,
            /* msg = */ "updateAudioFocus: "
        )
        if (
            ScenePlayer.getInstance().isPlaying
            || MeditationController.isMeditating()
            || SleepStoryController.isPlayingStory()
        ) {
            requestAudioFocus()
        } else {
            if (!resumeOnFocusGain) {
                abandonAudioFocus()
            }
        }
    }

    fun requestAudioFocus(
        audioAttributes: AudioAttributesCompat = AudioAttributesCompat.Builder().build(),
        // 暂停其他应用音乐
        focusGain: Int = AudioManagerCompat.AUDIOFOCUS_GAIN,
    ) {

        // Any explicit request cancels a pending automatic resume.
        resumeOnFocusGain = false

        // While a request is held, later calls return here, so new attributes or gain values are
        // ignored until abandonAudioFocus runs.
        if (focusRequest != null) return

        // With mixing on, no request is made, and focusRequest stays null.
        if (CacheStore.read(prefs, AppPreferences.ScenePrefs.INSTANCE.mixWithMusic)) return

        com.tencent.mars.xlog.Log.i(
            /* tag = */ TAG,
            /* msg = */ "requestAudioFocus"
        )

        val audioManager = ApplicationHolder.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager


        focusRequest = AudioFocusRequestCompat.Builder(
            /* focusGain = */
            focusGain
        ).apply {
            setAudioAttributes(audioAttributes)
            // The system then reports ducking to the listener instead of lowering the volume
            // itself. The duck branch below takes no action.
            setWillPauseWhenDucked(true)
            setOnAudioFocusChangeListener(FocusChangeListener)
        }.build()

        AudioManagerCompat.requestAudioFocus(
            /* audioManager = */
            audioManager,
            /* focusRequest = */
            focusRequest!!
        )
    }

    private object FocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            onAudioFocusChanged(focusChange)
        }
    }

    private fun pauseAll() {
        com.tencent.mars.xlog.Log.i(
            /* tag = */ TAG,
            /* msg = */ "pauseFromAudioFocusloss: "
        )
        // Pauses meditation and the sleep story through their own pause paths, refreshes the
        // breath notifier, then pauses the scene player.
        MeditationController.pauseFromOtherApp()
        SleepStoryController.pauseAndResumeLater()
        BreathController.refreshNotifier()
        ScenePlayer.getInstance().pauseFromAudioFocusLoss()
    }

    private fun resumeAll() {
        // Each controller decides for itself whether it was paused and should restart.
        SleepStoryController.resumeIfNeeded()
        MeditationController.resumeIfPausedAutomatically()
        ScenePlayer.getInstance().resumeIfPausedByFocus()
    }

    private fun onAudioFocusChanged(focusChange: Int) {
        com.tencent.mars.xlog.Log.i(
            /* tag = */ TAG,
            /* msg = */ "onAudioFocusChanged:  [focusChange:$focusChange] "
        )

        // Checked again on every callback, so turning mixing on while focus is held makes later
        // focus changes have no effect here.
        if (CacheStore.read(prefs, AppPreferences.ScenePrefs.INSTANCE.mixWithMusic)) return


        when (focusChange) {
            // 获得音频焦点
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (resumeOnFocusGain) {
                    resumeAll()
                }
                resumeOnFocusGain = false
            }
            // 暂时失去音频焦点，但允许针对短暂干扰降低音量
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
            }

            // 暂时失去音频焦点，设备被占用。这是一个短暂的暂停状态，此时不应该清理应用资源，只停止回放。
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Set before pausing, so the next AUDIOFOCUS_GAIN restarts what was paused here.
                resumeOnFocusGain = true
                pauseAll()
            }
            // 彻底失去焦点
            AudioManager.AUDIOFOCUS_LOSS -> {
                // A permanent loss pauses everything with no automatic resume. The request stays
                // stored, so updateAudioFocus will not request focus again until it is abandoned.
                resumeOnFocusGain = false
                pauseAll()
            }
        }
    }

    /**
     * Read through on each access rather than stored in this object.
     */
    private val prefs: SharedPreferences get() = SharedPreferencesHolder.instance

    private val TAG = "AudioFousController"
}
