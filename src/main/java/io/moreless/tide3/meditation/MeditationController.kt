/*
 * Runs one guided meditation session at a time on a single shared object. startMeditation picks a
 * resource for the session. setResource then either prepares a player from the stored file or
 * starts a download and waits on the event bus for it. startPlayback, the pause methods, stop and
 * finish move the state between idle, player and paused, and each change also updates audio focus.
 * Ending through stop or finish saves a record on a background thread, and a player that reaches
 * its end calls finish itself.
 */
package io.moreless.tide3.meditation

import io.moreless.tide2.util.showToast
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.os.Bundle
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.meditationAlbum_id
import io.moreless.tide2.service.MeditationDownloaderService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.fragment.launchWithExceptionCatch
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Resource
import io.moreless.tide2.content.Section
import io.moreless.tide2.content.Speaker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.SceneFileManager
import io.moreless.tide2.model.sync.MeditationRecord
import io.moreless.tide2.player.TidePlayer
import io.moreless.tide2.media.MediaUtils
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.meditation.share.activity.MeditationReportActivity
import io.moreless.tide3.meditation.share.view.MeditationFloatView
import io.moreless.tide3.meditation.state.MeditationIdleState
import io.moreless.tide3.meditation.state.MeditationPausedState
import io.moreless.tide3.meditation.state.MeditationPlayer
import io.moreless.tide3.scene.AudioFocusController
import io.moreless.tide3.scene.ScenePlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.parcelize.Parcelize
import java.util.Date
import java.util.UUID

/**
 * The guided meditation module: holds the chosen album, section, narrator and duration
 * (resource), owns the player and moves between idle, running (MeditationPlayer) and paused.
 * A finished session is stored as a MeditationRecord, added to the recent list and reported.
 */
object MeditationController : BaseModule() {

    /**
     * Starts idle; every transition goes through changeState2.
     */
    override var state: AnimatedController<*> = MeditationIdleState(this)

    var album: Album? = null
        private set
    var section: Section? = null
        private set
    var narrator: Speaker? = null
        private set
    var resource: Resource? = null
        private set
    var player: TidePlayer? = null
        private set

    private var source: String? = null
    private var running = false
    /**
     * True only after pausePlayback(true); any start, user pause or silent pause clears it, so
     * resumeIfPausedAutomatically never undoes a pause made by the user.
     */
    private var pausedAutomatically = false
    /**
     * Reset only when playback starts from idle, so a paused and resumed session keeps its first
     * start time for the record and the report.
     */
    private var startedAt: Date = Date()
    /**
     * Kept so releasePlayer can detach it from the player it was added to.
     */
    private var playerListener: Player.EventListener? = null
    /**
     * The download event id being waited for; while set, startPlayback only shows the loading
     * hint.
     */
    private var pendingDownload: String? = null

    override val titleRes: Int
        get() = R.string.meditation_notify_onging_title
    override val messageRes: Int
        get() = R.string.meditation_notify_onging_title
    override val sceneName: String
        get() = ""

    /** Where the current session was started from (a HiCar tab key, or null). */
    fun getSource(): String? = source

    fun setSource(value: String?) {
        source = value
    }

    /**
     * Paused counts as started, so stop, finish and the overlay treat a paused session as live.
     */
    override fun isStarted() = state is MeditationPlayer || state is MeditationPausedState

    fun isPlaying() = state is MeditationPlayer

    fun isMeditating() = isStarted()

    fun setRunning(value: Boolean) {
        running = value
    }

    /**
     * Audio focus is updated after every transition, including the idle state set at each start,
     * stop and clear.
     */
    override fun changeState2(newState: AnimatedController<*>) {
        super.changeState2(newState)
        AudioFocusController.updateAudioFocus()
    }

    /**
     * A module screen is on view again, so the overlay is hidden and dropped; the next show
     * creates a new one.
     */
    override fun attachView2(fragment: BaseModuleFragment) {
        super.attachView2(fragment)
        MeditationFloatView.getInstance()?.hide()
        MeditationFloatView.setInstance(null)
    }

    /**
     * Sets the session (album, section, narrator) and picks the resource matching the narrator,
     * then prepares the player; with [autoStart] playback begins at once.
     */
    @JvmOverloads
    fun startMeditation(album: Album, section: Section, narrator: Speaker?, autoStart: Boolean = false) {
        // Replacing a live session ends it through stop, which saves it as not finished.
        if (isStarted()) stop()
        this.album = album
        this.section = section
        this.narrator = narrator
        val resources = section.resources
        // Takes the first resource whose speaker id matches the narrator. A null narrator takes
        // the first one, and a narrator with no match also falls back to the first. An empty list
        // leaves nothing chosen.
        val chosen = resources.firstOrNull { narrator == null || it.speaker?.id == narrator.id }
                ?: resources.firstOrNull()
        changeState2(MeditationIdleState(this))
        if (chosen != null) setResource(chosen)
        // If a download was just started, this only shows the loading hint, and playback has to be
        // started again once the download is done.
        if (autoStart) startPlayback()
    }

    /**
     * Chooses another duration of the current section. A downloaded file is prepared at once;
     * otherwise MeditationDownloaderService fetches it and the player is prepared when its
     * FINISHED event arrives (onDownloadEvent).
     */
    fun setResource(resource: Resource) {
        this.resource = resource
        // The resource is kept even without an album, but nothing is loaded, since file paths and
        // download ids need the album id.
        val albumId = album?.id ?: return
        val context = TideApplication.appContext
        val file = SceneFileManager.get(context).albumFile(albumId, resource.hash)
        // The stored file must be ready and carry this resource's hash; otherwise it is fetched
        // again.
        if (file.isReady() && file.name2 == resource.hash) {
            pendingDownload = null
            createPlayer(Uri.fromFile(file.baseFile))
            return
        }
        // The old player is released, so player is null until the download finishes.
        releasePlayer()
        pendingDownload = SceneDownloadEvent.albumEventId(albumId, resource)
        // Guarded because registering the same subscriber twice makes the event bus throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val extras = Bundle().apply {
            meditationAlbum_id = albumId
            putString("tide.meditation.albumName", album?.name?.toString(context) ?: "")
            putString("tide.meditation.sectionName", section?.name?.toString(context) ?: "")
            // The resource travels to the service as JSON, keyed by the class name.
            putString(Resource::class.java.name, JsonConfig.moshi.adapter(Resource::class.java).toJson(resource))
        }
        context.startService(Intent(context, MeditationDownloaderService::class.java).putExtras(extras))
    }

    /** The file of the chosen duration is downloaded (or failed: progress below 0). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: SceneDownloadEvent) {
        // Only the finish of the awaited download counts; an event for a duration that has since
        // been replaced no longer matches pendingDownload and is dropped.
        if (event.id == null || event.id != pendingDownload || event.state != SceneDownloadEvent.State.FINISHED) return
        pendingDownload = null
        val albumId = album?.id ?: return
        val chosen = resource ?: return
        // pendingDownload is already cleared, so after a failure startPlayback reports a resource
        // error instead of the loading hint.
        if (event.progress < 0) {
            TideApplication.appContext.showToast(R.string.meditation_download_failed_toast)
            return
        }
        val file = SceneFileManager.get(TideApplication.appContext).albumFile(albumId, chosen.hash)
        createPlayer(Uri.fromFile(file.baseFile))
    }

    private fun createPlayer(uri: Uri) {
        releasePlayer()
        val dataSource = MediaUtils.createCacheDataSource(TideApplication.appContext)
        player = TidePlayer().apply {
            prepare(ProgressiveMediaSource.Factory(dataSource).createMediaSource(uri), false)
            val listener = object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // Reaching the end while started is the normal finish, which saves the record
                    // and opens the report.
                    if (playbackState == Player.STATE_ENDED && isStarted()) finish()
                }
            }
            playerListener = listener
            this.player.addListener(listener)
        }
    }

    private fun releasePlayer() {
        // The listener is removed before release so the old player can no longer call finish.
        playerListener?.let { player?.player?.removeListener(it) }
        playerListener = null
        player?.release()
        player = null
    }

    /** Starts (or restarts from idle) the chosen resource; a paused session resumes. */
    fun startPlayback() {
        // A pending download is checked before the missing player, since the player is null while
        // downloading.
        if (pendingDownload != null) {
            TideApplication.appContext.showToast(R.string.meditation_hint_loading)
            return
        }
        if (player == null || resource == null) {
            TideApplication.appContext.showToast(R.string.sleep_story_resource_error_toast)
            return
        }
        // Only a start from idle resets the start time, rewinds and starts MeditationService;
        // resuming from paused continues where it stopped.
        if (!isStarted()) {
            startedAt = Date()
            player?.player?.seekTo(0L)
            ApplicationHolder.getApplication()
                    .startService(Intent(ApplicationHolder.getApplication(), MeditationService::class.java))
        }
        pausedAutomatically = false
        changeState2(MeditationPlayer(this))
    }

    /** Pauses a running session; [automatic] marks a pause the app did (focus loss, headset). */
    @JvmOverloads
    fun pausePlayback(automatic: Boolean = false) {
        if (!isPlaying()) return
        pausedAutomatically = automatic
        player?.pauseWithFade()
        setRunning(false)
        changeState2(MeditationPausedState(this))
    }

    fun pauseSilently() {
        if (!isPlaying()) return
        pausedAutomatically = false
        player?.pauseWithFade(false)
        setRunning(false)
        changeState2(MeditationPausedState(this))
    }

    fun pauseFromOtherApp() = pausePlayback(true)

    fun resumeIfPausedAutomatically() {
        // Also requires the paused state, so a session stopped after an automatic pause is not
        // restarted.
        if (pausedAutomatically && state is MeditationPausedState) startPlayback()
    }

    fun onHeadsetStateChanged(connected: Boolean) {
        // Marked automatic so a later resumeIfPausedAutomatically can resume it; the notification
        // tells the user why playback stopped.
        if (!connected && isPlaying()) {
            pausePlayback(true)
            ScenePlayer.getInstance().showNotification(
                    R.string.notify_title_pause_from_headset_off,
                    R.string.notify_content_pause_from_headset_off
            )
        }
    }

    /** Ends the session early: saved as not finished, back to idle, no report. */
    fun stop() {
        if (!isStarted()) return
        // The record's end time is taken now, so time spent in the paused state counts toward the
        // session.
        saveRecord(false)
        rewind()
        setRunning(false)
        MeditationFloatView.getInstance()?.hide()
        changeState2(MeditationIdleState(this))
    }

    /** The section played to its end: saved as finished and the report opens. */
    fun finish() {
        if (!isStarted()) return
        // Held in locals, alongside startedAt, for the report launched after the session is back
        // to idle.
        val finishedAlbum = album
        val finishedResource = resource
        saveRecord(true)
        setRunning(false)
        rewind()
        MeditationFloatView.getInstance()?.hide()
        changeState2(MeditationIdleState(this))
        if (finishedAlbum != null && finishedResource != null) {
            MeditationReportActivity.Companion.launch(MeditationInfo(finishedAlbum, finishedResource, startedAt))
        }
    }

    /** The player stays prepared, paused at the start, so the same duration can be played again. */
    private fun rewind() {
        // Pauses and seeks to 0 without releasing, so the chosen file need not be prepared again.
        player?.let {
            it.pauseWithFade(false)
            it.player.seekTo(0L)
        }
    }

    /** Forgets the session and the player (the screen closed without a running session). */
    fun clear2() {
        // Unlike stop, nothing is saved: the player is released, every session field is nulled and
        // the state returns to idle.
        releasePlayer()
        album = null
        section = null
        narrator = null
        resource = null
        source = null
        changeState2(MeditationIdleState(this))
    }

    fun trackEvent(event: String, value: String? = null, count: Int = 0) {
        // Null ids are dropped, value is added only when given and count only when not 0, and all
        // values are sent as strings: trackEvent(e, count = 3) with album "a" and no section sends
        // {album_id: "a", count: "3"}.
        val params = mutableMapOf<String, Any?>("album_id" to album?.id, "section_id" to section?.id)
        if (value != null) params["value"] = value
        if (count != 0) params["count"] = count
        AnalyticsTracker.defaultTracker.tracker.onEvent(event, params.filterValues { it != null }.mapValues { it.value.toString() })
    }

    private fun saveRecord(finished: Boolean) {
        // Without an album or resource there is nothing to save.
        val albumNow = album ?: return
        val resourceNow = resource ?: return
        val sectionNow = section
        val context = TideApplication.appContext
        val record = MeditationRecord(
                "",
                UUID.randomUUID().toString(),
                "Android",
                "3.9.2",
                CommonUtils.getDeviceId(context),
                MeditationRecord.Data(
                        albumNow.id,
                        sectionNow?.id,
                        resourceNow,
                        finished,
                        startedAt,
                        Date(),
                        albumNow.name,
                        sectionNow?.name
                )
        )
        // The recent-list time is taken before the background work, so it matches when the session
        // ended.
        val listenedAt = Date()
        // Database writes run on the IO dispatcher in the global scope, so they outlive any
        // screen, and an error is only logged. The sync is scheduled after both inserts.
        GlobalScope.launchWithExceptionCatch(context = Dispatchers.IO, onError = {
            com.tencent.mars.xlog.Log.i(tag, "saveRecord: [e:$it]")
        }) {
            val dao = TideDatabase.getInstance().meditationDao()
            dao.insert(record)
            dao.insertRecent(albumNow, record.localId, listenedAt)
            DataSyncManager.instance.scheduleMeditationSync()
        }
    }

    /** What the report screen shows of a finished session. */
    @Parcelize
    data class MeditationInfo(val album: Album, val resource: Resource, val createdAt: Date) : Parcelable {
        val albumId: String?
            get() = album.id
    }
}
