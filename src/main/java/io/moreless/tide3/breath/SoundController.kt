/*
 * Drives the guide sounds, haptics and progress updates of a breathing session by listening to the
 * host's BreathTimer. On each step it shows the action's title, starts or rewinds a looping player
 * for that step index and vibrates. At the end of a cycle it fades that player out, and when the
 * session ends it stops and releases every player. Players live in soundPlayers keyed by action
 * index and are reused until stopAllSounds or release clears the map. The SharedPreferences
 * listener registered in init reloads the breath config and stops sounds once guide sound is no
 * longer allowed; release must be called to unregister it and detach from the timer.
 */
package io.moreless.tide3.breath

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import app.sleep.timer.BreathConfig
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.player.TidePlayer
import io.moreless.tide2.preferences.AppPreferences.BreathPrefs
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs
import io.moreless.tide2.helper.SoundSettingsLoader
import io.moreless.tide2.media.MediaUtils
import io.moreless.tide3.base.module.ModuleEvent
import io.moreless.tide3.base.module.ModuleStatus
import io.moreless.tide3.breath.session.BreathRequest
import io.moreless.tide3.focus.TimerRecord
import io.moreless.tide3.sleepstory.SleepStoryController
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import prefs.delegate.CacheStore

class SoundController(
        private val host: BreathController
) : BreathTimer.TimerListener {

    private val context = TideApplication.appContext

    private val preferences: SharedPreferences
        get() = host.preferences

    /**
     * Fetched from the host on each access, and onPreferenceChanged reloads settings into whatever
     * this returns.
     */
    private val config: BreathConfig
        get() = host.getConfig()

    /**
     * Actions are looked up per timer state, so every action lookup below goes through this value.
     */
    val currentState: BreathTimer.TimerState
        get() = host.timer.state

    /**
     * Sound players keyed by action index.
     */
    private val soundPlayers: MutableMap<Int, TidePlayer> = mutableMapOf()
    /**
     * Whether the guide sounds are muted.
     */
    private var muted = false

    private val preferenceListener =
            SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
                onPreferenceChanged(preferences, key)
            }

    // Guide sounds play at 90% of the scene volume
    private var soundVolume: Int = if (muted) {
        0
    } else {
        (CacheStore.read(preferences, ScenePrefs.sceneVolume) * 0.9f).toInt()
    }

    /**
     * Registration happens during construction, so preference and timer callbacks stay live until
     * release removes them.
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        host.timer.addListener(this)
    }

    /**
     * Builds asset media sources through a cache data source; playActionSound wraps each one in a
     * LoopingMediaSource.
     */
    private val soundLoader = ProgressiveMediaSource.Factory(MediaUtils.createCacheDataSource(context))

    /**
     * Reacts only to keys under the tide.breath. prefix. A copy of the config is taken before
     * reloading, so a write that leaves the config equal returns early. Of the keys that do change
     * it, only the guide sound switch triggers any work here.
     */
    private fun onPreferenceChanged(preferences: SharedPreferences, key: String) {
        if (!key.startsWith("tide.breath.")) {
            return
        }

        val oldConfig = BreathConfig.`copy$default`(config, 0, 0L, false, false, false, null, false, 127, null)
        SoundSettingsLoader.loadPreferences(config, preferences)
        if (config == oldConfig) {
            return
        }

        when (key) {
            BreathPrefs.guideSoundEnabled.key -> {
                stopSoundsIfNotAllowed()
            }
            else -> {
            }
        }
    }

    private fun stopSoundsIfNotAllowed() {
        if (!isSoundAllowed()) {
            stopAllSounds()
        }
    }

    /**
     * Guide sounds need the guide sound setting on and no sleep story playing; playActionSound and
     * stopSoundsIfNotAllowed both gate on this.
     */
    private fun isSoundAllowed(): Boolean {
        return config.isGuideSoundEnabled && !SleepStoryController.isPlayingStory()
    }

    /**
     * Vibrates once per step when haptics are enabled and the step's action exists and is not a
     * BREAK. The !! throws if the host has no breath mode.
     */
    private fun vibrateForAction(index: Int) {
        if (!config.isGuideHapticsEnabled) {
            return
        }
        val action = host.getBreathMode()!!.actions(currentState)?.get(index)
        if (action == null || !isSoundable(action.type)) {
            return
        }

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (!vibrator.hasVibrator()) {
            return
        }

        // From API 26 the VibrationEffect overload is used with alarm-usage attributes. The timing
        // array alternates off and on durations in milliseconds: wait 0, buzz 75, pause 75, buzz
        // 30. The -1 means the pattern does not repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
            vibrator.vibrate(
                    VibrationEffect.createWaveform(
                            longArrayOf(0, 75, 75, 30),
                            -1
                    ),
                    attributes
            )
            return
        }

        // Older releases get the same pattern through the deprecated overload, without attributes.
        @Suppress("DEPRECATION")
        vibrator.vibrate(
                longArrayOf(0, 75, 75, 30),
                -1
        )
    }

    /**
     * Starts the step's sound when guide sounds are allowed and the action has a sound name. An
     * existing player for this index is rewound and, unless muted, faded up from 0 again, because
     * onCycleChanged faded it to 0 without releasing it. Otherwise a new player is created and
     * stored under the index before the looping asset source is prepared, so the sound repeats
     * until it is faded or stopped.
     */
    private fun playActionSound(index: Int) {
        if (!isSoundAllowed()) {
            return
        }

        val sound = host.getBreathMode()!!.actions(currentState)?.get(index)?.sound ?: return
        com.tencent.mars.xlog.Log.i("SoundController", "prepareNotifySound() called with: index = [${index}]  sound = $sound")

        if (soundPlayers.containsKey(index)) {
            soundPlayers[index]?.apply {
                player.seekTo(0)
                if (!muted) {
                    fadeVolume(0, volume, position)
                }
            }

        } else {
            TidePlayer(TideApplication.appContext).apply {
                // The fade on ready goes up to volume, so a muted player starts at 0.
                volume = if (muted) 0 else soundVolume
                soundPlayers[index] = this
                // A sound named inhale.mp3, for example, resolves to the asset path
                // /sounds/inhale.mp3.
                val source = soundLoader.createMediaSource(UriUtils.assetUri("/sounds/$sound"))
                prepare(LoopingMediaSource(source))
            }
        }
    }

    private fun ignoreProgress(index: Int, totalLoop: Long, totalMillis: Long, progress: Float) {

    }

    /**
     * Turns step progress into the host's progress value. Inhale passes it through, exhale inverts
     * it so 0.25 becomes 0.75, hold pins it at 1, and other action types leave the host untouched.
     * The safe calls make a missing breath mode or action a silent skip.
     */
    override fun onProgress(loopCount: Int, index: Int, time: Long, totalMillis: Long, progress: Float) {
        ignoreProgress(index, time, totalMillis, progress)
        host.getBreathMode()?.apply {
            actions(currentState)?.get(index)?.let { action ->
                when (action.type) {
                    BreathMode.Action.Type.INHALE -> {
                        host.updateProgress(progress)
                    }
                    BreathMode.Action.Type.EXHALE -> {
                        host.updateProgress(1 - progress)
                    }
                    BreathMode.Action.Type.HOLD -> {
                        host.updateProgress(1f)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Only logs and forwards the transition to BreathController's class-level handler; no players
     * are touched here.
     */
    override fun onStateChanged(oldState: BreathTimer.TimerState,
            currentState: BreathTimer.TimerState) {
        Log.d("SoundController", "onStateChanged")
        BreathController.onStateChanged(oldState, currentState)
    }

    /**
     * Fades the finished step's player from its current volume to 0 over fadeDuration but keeps it
     * in the map, which lets playActionSound rewind and reuse it on the next cycle.
     */
    override fun onCycleChanged(loopCount: Int, index: Int) {
        com.tencent.mars.xlog.Log.i("SoundController", "onActionEnd() called with: loopCount = [$loopCount], index = [$index]")
        Log.d("SoundController", "onActionEnd")
        soundPlayers[index]?.apply {
            fadeVolume(getCurrentVolume(), 0, fadeDuration)
        }
    }

    /**
     * Players are stopped and released before the host is told the session ended.
     */
    override fun onSessionEnded(record: TimerRecord, state: Int) {
        Log.d("SoundController", "onEnd")
        stopAllSounds()
        host.onSessionEnd(record, state)
    }

    /**
     * Every existing player has its volume reset to soundVolume, and when muting,
     * setPlayerVolume(0) is applied on top. Players created later read muted in playActionSound.
     */
    fun setMuted(mute: Boolean) {
        this.muted = mute
        for ((_, player) in soundPlayers) {
            player.volume = soundVolume
            if (muted) {
                player.setPlayerVolume(0)
            }
        }
    }

    /**
     * Re-applies the sound rules after something outside changed: [enabled] unmutes (false mutes)
     * and sounds stop when no longer allowed.
     */
    fun update(enabled: Boolean) {
        // Muting comes first, so if sounds are still allowed they keep running silently instead of
        // being released.
        setMuted(!enabled)
        stopSoundsIfNotAllowed()
    }

    /**
     * Each player is stopped and then released, and the map is cleared so the next step builds
     * fresh players.
     */
    fun stopAllSounds() {
        for ((_, player) in soundPlayers) {
            player.stopPlayback()
            player.release()
        }
        soundPlayers.clear()
    }

    /**
     * Runs at the start of each step. When the action has a title, that title becomes the status
     * text of the host's state (only if that state is a ModuleStatus), and a ModuleEvent(30) is
     * posted on the default EventBus. Sound and haptics follow whether or not there is a title.
     * The !! throws if no breath mode is set.
     */
    override fun onStepChanged(loopCount: Int, index: Int) {
        com.tencent.mars.xlog.Log.i("SoundController", "onActionBegin() called with: loopCount = [$loopCount], index = [$index]")

        host.getBreathMode()!!.let { mode ->
            val content =
                    mode.actions(currentState)?.get(index)?.description(context)?.title
            if (null != content) {
                (host.state as? ModuleStatus)?.apply {
                    setStatusText(content)
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(ModuleEvent(30))
                com.tencent.mars.xlog.Log.i("SoundController", "onActionBegin: content  = $content ")
            }
        }
        playActionSound(index)
        vibrateForAction(index)
    }

    override fun onStarting(request: BreathRequest) {
        // Keeps the interface's default behaviour before logging.
        super.onStarting(request)
        com.tencent.mars.xlog.Log.i("SoundController", "onActionsReady() called with: request = [$request]")
    }

    /**
     * Unregisters the preference listener and releases the players, without the stopPlayback call
     * that stopAllSounds makes. It then clears the map and detaches from the timer, so no further
     * callbacks arrive.
     */
    fun release() {
        com.tencent.mars.xlog.Log.i("SoundController", "onDestroy() called")
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        // release sound players
        for ((_, player) in soundPlayers) {
            player.release()
        }
        soundPlayers.clear()
        // stop listening to the timer
        host.timer.removeListener(this)
    }

    companion object {
        /**
         * Every type except BREAK counts as soundable; vibrateForAction uses this to skip haptics
         * on break steps.
         */
        fun isSoundable(type: BreathMode.Action.Type): Boolean {
            return type != BreathMode.Action.Type.BREAK
        }
    }
}
