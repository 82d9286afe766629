/*
 * The single scene playback session. It holds one ExoPlayer-based TidePlayer per track source. A
 * change of scene always goes through the stored preference: play() or resetScene() write a new
 * id, and onSharedPreferenceChanged adopts it, posts SceneChangedEvent and plays. Play state
 * changes funnel through setPlaying, which starts ScenePlayerService and posts PlayerStateEvent.
 * The players list, the cached scene and the timer all live on the main looper's handler. Scene
 * lookups block until the database row is read.
 */
package io.moreless.tide3.scene

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.core.player.event.PlayerStateEvent
import app.core.player.event.SceneChangedEvent
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.UserForeheadStateEvent
import io.moreless.tide2.player.TidePlayer
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import prefs.delegate.CacheStore

/**
 * The app-wide scene session: which scene is current (stored under ScenePrefs.sceneId) and the
 * looping track players that sound it. Writing another id to ScenePrefs.sceneId switches the
 * scene and plays it. Every play/pause change posts a PlayerStateEvent, every scene change a
 * SceneChangedEvent. The per-track preview engine is io.moreless.tide2.download.ScenePlayer.
 */
class ScenePlayer(val application: Application) : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Shared with every TidePlayer created here and with the auto-stop runnable, so their
     * callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val preferences: SharedPreferences = SharedPreferencesHolder.get(application)
    /**
     * Each track becomes a progressive media source. The user agent string is "tide".
     */
    val dataSourceFactory = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(application, "tide"))
    /**
     * One player per built source, in track order. The list is emptied only by releasePlayers.
     */
    private val players = mutableListOf<TidePlayer>()

    private var scene: Scene? = null
    /**
     * Read once at construction. After that it changes only in onSharedPreferenceChanged.
     */
    var sceneId: String? = CacheStore.read(preferences, ScenePrefs.INSTANCE.sceneId)
    var isPlaying = false
        private set
    /**
     * Set only by pauseFromAudioFocusLoss. play and resume clear it, so a manual play cancels the
     * automatic resume.
     */
    private var pausedByFocus = false
    /**
     * Starts false, so the first report of a connected headset never pauses.
     */
    private var headsetConnected = false
    var isTrackingEnabled = true
    var pendingSource: String = ""
    /**
     * Wall-clock time in milliseconds at which the timer fires, or -1 when no timer runs.
     */
    private var stopAt = -1L
    private val stopRunnable = Runnable {
        // The timer is cleared before pausing, so timerReminder reads -1 from then on.
        stopAt = -1L
        pause()
    }

    init {
        // Lets writes from anywhere in the app switch the scene through onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    val currentSceneId: String? get() = sceneId

    val currentScene: Scene?
        get() {
            val id = sceneId
            // The cached Scene is reused while its id matches. A mismatch triggers a blocking
            // database read, and the result is null for an unknown or empty id.
            if (scene?.id != id) {
                scene = findScene(id)
            }
            return scene
        }

    /** The scene to show when none is stored: the current one, else the first preset. */
    fun defaultScene(): Scene? = currentScene ?: findScene(Defaults.getDefaultScene())

    /** True when every sound of the current scene is on disk. */
    fun isCached(): Boolean = currentScene?.let { buildSource(it) } != null

    /** Milliseconds before the auto-stop timer pauses the scene; -1 when no timer runs. */
    var timerReminder: Long
        get() = if (stopAt < 0) -1L else stopAt - System.currentTimeMillis()
        set(millis) {
            // Any earlier timer is cancelled first, so only one runs at a time.
            handler.removeCallbacks(stopRunnable)
            if (millis > 0) {
                // For example, setting 1,800,000 schedules the pause 30 minutes ahead, and reading
                // ten minutes later gives about 1,200,000. Setting 0 or less only cancels the
                // timer.
                stopAt = System.currentTimeMillis() + millis
                handler.postDelayed(stopRunnable, millis)
            } else {
                stopAt = -1L
            }
        }

    /** Plays the stored scene (app start). */
    fun startPlayback() = play(currentScene)

    /** Re-reads the current id from the database and replays it if the session was playing. */
    fun loadScene() {
        // Dropping the cache forces currentScene to read the row again.
        scene = null
        val loaded = currentScene
        EventBus.getDefault().post(SceneChangedEvent())
        // A session that is not playing only updates the data and stays silent.
        if (isPlaying) play(loaded)
    }

    /** Makes the given id current (the default when it is unknown) and restarts its sound. */
    fun resetScene(id: String?) {
        // A null id or an id with no stored scene falls back to the first preset.
        val target = if (id == null || findScene(id) == null) Defaults.getDefaultScene() else id
        // The preference would not fire for an unchanged id, so the current scene is reloaded and
        // replayed here.
        if (target == sceneId) {
            scene = null
            if (isPlaying) play(currentScene)
            return
        }
        // A different id is only stored. The preference listener then switches the scene and plays
        // it.
        CacheStore.write(preferences, ScenePrefs.INSTANCE.sceneId, target)
    }

    /** A scene was deleted; when it is the current one the default takes its place. */
    fun markDeleted(id: String?) {
        if (id != null && id == sceneId) {
            // The current players are cut without a fade before the default takes over.
            stopPlayers(false)
            resetScene(Defaults.getDefaultScene())
        }
    }

    /** Play button: pauses a playing scene, otherwise plays the current one. */
    fun clickToggle2() {
        if (isPlaying) pause() else play(currentScene)
    }

    fun play(target: Scene?) {
        target ?: return
        // Locked scenes are ignored. The play state and the players stay as they were.
        if (!target.isValidForPlay) return
        if (target.id != sceneId) {
            // The preference listener comes back here once the id is stored.
            CacheStore.write(preferences, ScenePrefs.INSTANCE.sceneId, target.id)
            return
        }
        // This point is reached only when the target id is already current.
        scene = target
        val sources = buildSources(target)
        // The old players are released before the new ones are built, even when the new source
        // list turns out empty.
        releasePlayers(true)
        if (sources.isEmpty()) {
            // A scene with no ready sound ends silent and marked not playing.
            setPlaying(false)
            return
        }
        val volumes = target.trackInfos?.map { it.volume } ?: emptyList()
        val sceneVolume: Int = CacheStore.read(preferences, ScenePrefs.INSTANCE.sceneVolume)
        sources.forEachIndexed { index, source ->
            val player = TidePlayer(application, handler)
            // The track volume is scaled by the scene volume percentage. For example, a track at
            // 80 and a scene volume of 50 gives 80 * 50 / 100 = 40. A track with no volume entry
            // counts as 100.
            player.volume = (volumes.getOrNull(index) ?: 100) * sceneVolume / 100
            // Every track loops its whole concatenated playlist.
            player.setRepeatMode(Player.REPEAT_MODE_ALL)
            player.prepare(source, true)
            players.add(player)
        }
        pausedByFocus = false
        setPlaying(true)
    }

    fun pause() = pause2(true)

    fun pause2(fade: Boolean) {
        // Players are kept for resume. Only the play state changes.
        players.forEach { it.pauseWithFade(fade) }
        setPlaying(false)
    }

    fun resume() {
        // Ignored while playing. With no players left, for example after stop, it plays the
        // current scene from scratch.
        if (isPlaying) return
        if (players.isEmpty()) {
            play(currentScene)
            return
        }
        players.forEach {
            it.player.playWhenReady = true
            // Each player restarts at volume 0 and fades up to its own set volume.
            it.fadeVolume(0, it.volume, it.fadeDuration)
        }
        pausedByFocus = false
        setPlaying(true)
    }

    fun stop(fade: Boolean = true) {
        // Players are released, so a later resume rebuilds them through play.
        releasePlayers(fade)
        setPlaying(false)
    }

    fun stopPlayers(fade: Boolean) = stop(fade)

    fun stopAll() {
        // Zero cancels any auto-stop timer before the sound is cut without a fade.
        timerReminder = 0
        stop(false)
    }

    /** Another app took the audio focus: pause, and resume when it comes back. */
    fun pauseFromAudioFocusLoss() {
        // Only a playing session is marked, so a focus gain after a manual pause does not restart
        // the sound.
        if (isPlaying) {
            pause2(true)
            pausedByFocus = true
        }
    }

    fun resumeIfPausedByFocus() {
        if (pausedByFocus) resume()
    }

    /** Pulling the headset out pauses the scene and says why. */
    fun onHeadsetStateChanged(connected: Boolean) {
        val wasConnected = headsetConnected
        headsetConnected = connected
        // Only the connected-to-disconnected change pauses, and only while sound is playing.
        if (wasConnected && !connected && isPlaying) {
            pause()
            showNotification(R.string.notify_title_pause_from_headset_off, R.string.notify_content_pause_from_headset_off)
        }
    }

    fun showNotification(titleRes: Int, contentRes: Int) {
        // From API 26 a notification needs a channel. Creating an existing channel again is a
        // no-op, and the channel name comes from the title text.
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL, application.getString(titleRes), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Every call reuses NOTIFICATION_ID, so a newer message replaces the previous one.
        NotificationManagerCompat.from(application).notify(
            NOTIFICATION_ID,
            NotificationCompat.Builder(application, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_scene)
                .setContentTitle(application.getString(titleRes))
                .setContentText(application.getString(contentRes))
                .setAutoCancel(true)
                .build()
        )
    }

    /** A track player for other screens (previews) on the session's handler. */
    fun createPlayer(context: Context): TidePlayer = TidePlayer(context, handler)

    /** Leaving the app keeps the scene playing only when background play is allowed. */
    @Subscribe
    fun onUserForeheadChange(event: UserForeheadStateEvent) {
        // Subscribed without a thread mode, so this runs on the posting thread. Going to the
        // background pauses unless keepInBackground is on.
        if (!event.isForehead && isPlaying && !CacheStore.read(preferences, ScenePrefs.INSTANCE.keepInBackground)) {
            pause()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Only changes to the scene id key matter here.
        if (key != ScenePrefs.INSTANCE.sceneId.key) return
        val id = CacheStore.read(sharedPreferences, ScenePrefs.INSTANCE.sceneId)
        // Empty ids and the id already current are ignored. That is what ends the write-and-play
        // round trip started in play().
        if (id.isNullOrEmpty() || id == sceneId) return
        sceneId = id
        scene = null
        EventBus.getDefault().post(SceneChangedEvent())
        // A newly chosen scene starts sounding right away.
        play(currentScene)
    }

    /**
     * Called with the same value, it only reassigns, with no service start and no event.
     */
    private fun setPlaying(value: Boolean) {
        val changed = isPlaying != value
        isPlaying = value
        // The service is started only on the change from stopped to playing.
        if (changed && value) {
            // The service keeps the process and shows the playing scene; it stops itself on pause.
            try {
                application.startService(android.content.Intent(application, ScenePlayerService::class.java))
            } catch (e: IllegalStateException) {
                // Android 8+ refuses to start the service while the app is in the background; sound goes on without it.
            }
        }
        // Subscribers hear only real changes.
        if (changed) EventBus.getDefault().post(PlayerStateEvent(value))
    }

    private fun releasePlayers(fade: Boolean) {
        // With a fade, each old player fades from its current volume to 0 and is stopped and
        // released in the callback. The list is cleared at once, so new players never mix with old
        // ones.
        players.forEach { old ->
            if (fade) {
                old.fadeVolume(old.getCurrentVolume(), 0, old.fadeDuration) {
                    old.stopPlayback(false)
                    old.release()
                }
            } else {
                old.stopPlayback(true)
                old.release()
            }
        }
        players.clear()
    }

    private fun findScene(id: String?): Scene? {
        // A null or empty id returns null without touching the database.
        if (id.isNullOrEmpty()) return null
        // Room refuses the main thread; the lookup is one row, read on the database thread and waited for.
        return java.util.concurrent.CompletableFuture.supplyAsync {
            TideDatabase.getInstance(application).sceneDao().getScene(id)
        }.get()
    }

    /** One looping source per track of a mix, or one for a plain scene; a track without files gives none. */
    private fun buildSources(target: Scene): List<MediaSource> =
        if (target.isMixScene) target.trackInfos.orEmpty().mapNotNull { buildSource(it.scene) }
        else listOfNotNull(buildSource(target))

    private fun buildSource(target: Scene): MediaSource? {
        // Without a playlist there is no source.
        val playlist = target.playlist ?: return null
        val files = SceneFileManager.get(application)
        val parts = mutableListOf<MediaSource>()
        for (item in playlist) {
            // Only the first sound of each playlist item is used. Items without sounds are
            // skipped.
            val soundId = item.sounds?.firstOrNull()?.id ?: continue
            val file = files.sceneFile(target.id, soundId)
            // One file that is not ready voids the whole source.
            if (!file.isReady()) return null
            parts.add(dataSourceFactory.createMediaSource(MediaItem.fromUri(file.toUri())))
        }
        // A playlist whose items all lack sounds gives no source.
        if (parts.isEmpty()) return null
        return ConcatenatingMediaSource(*parts.toTypedArray())
    }

    /** The default scene id: the first preset. */
    object Defaults {
        @JvmStatic
        fun getDefaultScene(): String = Scene.presetIDList.first()
    }

    companion object {
        private const val NOTIFICATION_CHANNEL = "scene_player"
        private const val NOTIFICATION_ID = 1

        /** Kotlin callers read ScenePlayer.instance; Java and Kotlin callers call getInstance(). */
        val instance: ScenePlayer
            @JvmName("instanceValue") get() = SceneRepositoryProvider.instance.instance

        @JvmStatic
        fun getInstance(): ScenePlayer = SceneRepositoryProvider.instance.instance

        @JvmStatic
        fun getDefaults(): Defaults = Defaults

        /** Java form of stop(fade) with the default argument mask (bit 1 = fade on). */
        @JvmStatic
        fun stop(player: ScenePlayer, fade: Boolean, mask: Int, marker: Any?) = player.stop(mask and 1 != 0 || fade)

        /** Java form of stopPlayers(fade) with the default argument mask. */
        @JvmStatic
        fun stopPlayers(player: ScenePlayer, fade: Boolean, mask: Int, marker: Any?) = player.stopPlayers(mask and 1 != 0 || fade)

        /** Java form of pause2(fade) with the default argument mask. */
        @JvmStatic
        fun `pause2$default`(player: ScenePlayer, fade: Boolean, mask: Int, marker: Any?) = player.pause2(mask and 1 != 0 || fade)
    }
}
