/*
 * Singleton controller for sleep story playback, holding the selected album and track, one
 * TidePlayer and a playback state object. The expected order is playStory, then loadUrl, which
 * fetches a resource URL and hands it to createPlayer2, then startStory once a player exists.
 * createPlayer2 builds the player over a shared on-disk cache. startStory opens a
 * SleepStoryRecord, and stopPlayback later finalises it, stores it and starts a sync.
 * PlayerListener turns player events back into calls on this object. isPlayingStory means the
 * state is MeditationPauseModule, and a paused story is MeditationResumeModule.
 */
package io.moreless.tide3.sleepstory

import io.moreless.tide2.util.showToast
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.widget.ContentLoadingProgressBar
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.ForegroundTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.model.UrlResponse
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.content.SleepStoryResource
import io.moreless.tide2.player.TidePlayer
import io.moreless.tide2.model.sync.SleepStoryRecord
import io.moreless.tide2.media.MediaUtils
import io.moreless.tide2.util.navigateBack
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.setBufferingVisible
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.home.common.view.trackimage.TrackImageView
import io.moreless.tide3.meditation.share.view.MeditationFloatView
import io.moreless.tide3.scene.AudioFocusController
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.scene.publishCollectionMetadata
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleepstory.state.FinishedModule
import io.moreless.tide3.sleepstory.state.MeditationPauseModule
import io.moreless.tide3.sleepstory.state.MeditationResumeModule
import io.moreless.tide3.sleepstory.state.MeditationStartModule
import io.moreless.tide3.sleepstory.state.SleepStoryModule
import io.moreless.tide3.snap.SnapController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import java.io.File
import java.util.Date
import java.util.UUID
import com.google.android.exoplayer2.source.ProgressiveMediaSource

object SleepStoryController : BaseModule() {

  /**
   * Set only by pauseAndResumeLater; resumeIfNeeded reads it once and always clears it.
   */
  var resumeOnReturn: Boolean = false
  override var state: AnimatedController<*> = MeditationStartModule()
  var player: TidePlayer? = null
    private set
  var currentStory: SleepStoryAlbum? = null
    private set

  var currentTrack: SleepStoryResource? = null
    private set

  private var isActive: Boolean = false
  private var playerListener: Player.EventListener? = null
  override val titleRes: Int
    get() = io.moreless.tide2.R.string.sleepstory_allow_notify_title
  override val messageRes: Int
    get() = io.moreless.tide2.R.string.sleepstory_allow_notify_content
  override val sceneName: String
    get() = ""

  /**
   * Created on first access, capped at 100 * 1024 * 1024 = 104,857,600 bytes with
   * least-recently-used eviction. ExoPlayer's SimpleCache allows one instance per directory, so it
   * is held once here and shared by every player.
   */
  val cache: SimpleCache by lazy {
    val leastCacheEvictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024)
    SimpleCache(
        File(ApplicationHolder.getApplication().cacheDir, "exo_cache"),
        leastCacheEvictor,
        ExoDatabaseProvider(ApplicationHolder.getApplication())
    )
  }

  /**
   * Opened by startStory and consumed by completeRecord. Null means no listening session is being
   * recorded.
   */
  private var pendingRecord: SleepStoryRecord? = null

  override fun isStarted() = state is SleepStoryModule

  fun isPlayingStory() = state is MeditationPauseModule

  /**
   * Audio focus is re-evaluated after every state change, so each transition goes through here.
   */
  override fun changeState2(newState: AnimatedController<*>) {
    super.changeState2(newState)
    AudioFocusController.updateAudioFocus()
  }

  /**
   * Does nothing while the sleep or snap controller has started but is not ready. Otherwise the
   * scene player resumes if snap is ready, sleep is ready, or the app is in the foreground.
   */
  private fun updateNotification() {
    if (!isActive) return
    if (SleepController.isStarted() && !SleepController.isReady()) return
    if (SnapController.isStarted() && !SnapController.isReady()) return
    if (SnapController.isReady()) {
      ScenePlayer.getInstance().resume()
    } else if (SleepController.isReady() || ForegroundTracker.isForeground()) {
      ScenePlayer.getInstance().resume()
    }
  }


  /**
   * The listener is detached before release so the old player cannot call back into the
   * controller. Both fields are cleared so createPlayer2 starts from nothing.
   */
  private fun releasePlayer() {
    val listener = playerListener
    if (listener != null) {
      player?.player?.removeListener(listener)
    }
    player?.release()
    player = null
    playerListener = null
  }

  private fun initPlayerListener() {
    playerListener = PlayerListener()
  }

  /**
   * Maps raw player events onto controller calls and updates the attached fragment's views.
   */
  private class PlayerListener : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
      com.tencent.mars.xlog.Log.i(SleepStoryController.tag, "onPlayerStateChanged() called with: playWhenReady = [$playWhenReady], playbackState = [$playbackState]")
      val isBuffering = playbackState == Player.STATE_BUFFERING
      // Dropping to idle while in the playing state is treated as a load failure: a toast is shown
      // if a view is attached, then playback is paused.
      if (playbackState == Player.STATE_IDLE && SleepStoryController.state is MeditationPauseModule) {
        SleepStoryController.attachedView?.context?.let {
          it.showToast(io.moreless.tide2.R.string.sleepstory_loading_error_toast)
        }
        SleepStoryController.pausePlayback()
      }
      // Each time the player becomes ready, the duration is republished. If the state says playing
      // but the player will not play, the player is paused.
      if (playbackState == Player.STATE_READY) {
        SleepStoryController.updateProgressPosition()
        if (SleepStoryController.isPlayingStory() && !playWhenReady) {
          SleepStoryController.player?.pauseWithFade(false)
        }
      }
      // Reaching the end counts as a completed session, so the record is stored with completed =
      // true.
      if (playbackState == Player.STATE_ENDED) {
        SleepStoryController.stopPlayback(true)
      }
      // The buffering spinner exists only on SleepStoryPlayerFragment, and it shows only while
      // buffering after the story has started.
      SleepStoryController.attachedView.let {
        if (it is SleepStoryPlayerFragment) {
          it.view?.findViewById<ContentLoadingProgressBar>(R.id.progress_download)
              ?.setBufferingVisible(isBuffering && SleepStoryController.isStarted())
        }
      }
    }

    /**
     * The cover's tracking follows the player's actual isPlaying flag, not the controller state.
     */
    override fun onIsPlayingChanged(enabled: Boolean) {
      SleepStoryController.attachedView
          ?.view
          ?.findViewById<TrackImageView>(R.id.iv_cover)
          ?.setTrackingEnabled(enabled)
    }
  }

  /**
   * pendingRecord is cleared at once, but the coroutine already holds the record, so a second call
   * before the insert finishes does nothing. The insert runs before the sync so the sync can see
   * the new row. Errors are only logged.
   */
  private fun completeRecord(completed: Boolean) {
    pendingRecord?.data?.completed = completed
    pendingRecord?.data?.endedAt = Date()
    pendingRecord?.let { record ->
      GlobalScope.launchWithExceptionCatch(context = Dispatchers.IO, onError = {
        com.tencent.mars.xlog.Log.i(tag, "insertRecord:  [e:$it] ")
      }) {
        TideDatabase.getInstance().sleepStoryDao().insert(record)
        DataSyncManager.instance.syncSleepStoryRecords()
      }
    }
    pendingRecord = null
  }

  /**
   * Once a player screen is attached, the floating view is hidden and its instance dropped.
   */
  override fun attachView2(fragment: BaseModuleFragment) {
    super.attachView2(fragment)
    MeditationFloatView.getInstance()?.hide()
    MeditationFloatView.setInstance(null)
  }

  /**
   * Only an unplug during active playback pauses and posts a notification. A connect event, or an
   * unplug while paused, is ignored.
   */
  fun onHeadsetChanged(isConnected: Boolean) {
    if (!isConnected && isPlayingStory()) {
      pausePlayback()
      ScenePlayer.getInstance().showNotification(
          io.moreless.tide2.R.string.notify_title_pause_from_headset_off,
          io.moreless.tide2.R.string.notify_content_pause_from_headset_off
      )
    }
  }

  /**
   * Playback resumes only if the pause came from pauseAndResumeLater and the state is still
   * paused. This guards against the user having stopped in between.
   */
  fun resumeIfNeeded() {
    if (resumeOnReturn && state is MeditationResumeModule) {
      showLoadingState()
    }
    resumeOnReturn = false
  }

  /**
   * Enters the same state as startStory but without starting the service or opening a record.
   */
  fun showLoadingState() {
    changeState2(MeditationPauseModule())
  }

  /**
   * 开始睡眠故事
   * */
  fun startStory() {
    val album = currentStory
    val track = currentTrack
    // All three values must be set, which means playStory and a successful createPlayer2 have run.
    if (player == null || album == null || track == null) {
      TideApplication.appContext.showToast(io.moreless.tide2.R.string.sleep_story_resource_error_toast)
      return
    }

    ApplicationHolder.getApplication()
        .startService(Intent(ApplicationHolder.getApplication(), SleepStoryService::class.java))

    val deviceId = CommonUtils.getDeviceId(TideApplication.appContext)
    // Start and end times are both "now" here. completeRecord overwrites endedAt and the completed
    // flag.
    pendingRecord = SleepStoryRecord(
        "",
        UUID.randomUUID().toString(),
        "Android",
        "3.9.2",
        deviceId,
        SleepStoryRecord.Data(
            album.id,
            resource = track,
            completed = false,
            startedAt = Date(),
            endedAt = Date(),
            albumName = album.name
        )
    )

    changeState2(MeditationPauseModule())
  }

  /**
   * 发布当前故事的时长信息
   * */
  fun updateProgressPosition() {
    val album = currentStory ?: return

    // The track's minutes are used only when there is no player. For example, a 25-minute track
    // gives 25 * 60 * 1000 = 1,500,000 ms.
    val duration = player?.player?.duration
        ?: (currentTrack?.duration ?: 0L) * 60 * 1000 // 分钟转毫秒

    publishCollectionMetadata(album, duration)
  }

  fun clearStory() {
    currentStory = null
    currentTrack = null
    releasePlayer()
  }

  /**
   * Any previous player is released first. If currentTrack is null, no new player is built and
   * player stays null.
   */
  fun createPlayer2(uri: Uri) {
    Log.d(tag, "createPlayer() called with: uri = $uri")
    releasePlayer()
    currentTrack?.let { track ->
      com.tencent.mars.xlog.Log.i(tag, "createPlayer:  [${cache.getCachedSpans(track.hashKey)}] ")
      val dataSourceFactory = MediaUtils.createCacheDataSource(TideApplication.appContext)

      val dataSource = CacheDataSourceFactory(cache, dataSourceFactory)
      player = TidePlayer().apply {
        // The custom cache key makes cached bytes belong to the track's hashKey rather than the
        // URI, so a new URL for the same track reuses the cache.
        prepare(ProgressiveMediaSource.Factory(dataSource).apply { setCustomCacheKey(track.hashKey) }.createMediaSource(uri), false)
        initPlayerListener()
        // The listener was assigned on the previous line, so the non-null assertion holds.
        this.player.addListener(playerListener!!)
      }
    }
  }

  /**
   * This is a no-op unless started. exit navigates back as well and always discards the story and
   * player.
   */
  fun stopPlayback(completed: Boolean = false, exit: Boolean = false) {
    if (!isStarted()) return
    MeditationFloatView.getInstance()?.hide()
    if (exit) {
      attachedView?.navigateBack()
    }
    completeRecord(completed)
    // The finished screen appears only for a natural end while the app is foregrounded with a view
    // attached. Every other stop returns to the start state.
    if (completed && ForegroundTracker.isForeground() && attachedView != null) {
      changeState2(FinishedModule())
    } else {
      changeState2(MeditationStartModule())
    }
    // With no view to return to, the story is cleared. Otherwise the player is paused and rewound
    // to 0 so the same story can be replayed.
    if (attachedView == null || exit) {
      clearStory()
    } else {
      player?.let {
        it.pauseWithFade()
        it.player.seekTo(0L)
      }
    }
    if (!exit) {
      updateNotification()
    }
    // The analytics event is sent only for completed sessions.
    if (completed) {
      val application = ApplicationHolder.getApplication()
      AnalyticsTracker.defaultTracker.tracker.onEvent(application.getString(io.moreless.tide2.R.string.tracking_on_sleepstory_end), mapOf(
          application.getString(io.moreless.tide2.R.string.tracking_map_key_sleepstory_id) to currentStory?.id,
          application.getString(io.moreless.tide2.R.string.tracking_map_key_sleep_story_name)
              to currentStory?.name?.analyzeString()
      ))
    }
  }

  fun pausePlayback() {

    // Only active playback can be paused, which keeps repeated calls harmless.
    if (!isPlayingStory()) return

    player?.pauseWithFade()

    changeState2(MeditationResumeModule())
    MeditationFloatView.getInstance()?.show()
  }

  /**
   * 暂停播放，并在返回时恢复
   * */
  fun pauseAndResumeLater() {
    // The flag is set before pausing, and only when something was actually playing.
    if (!isPlayingStory()) return
    resumeOnReturn = true
    pausePlayback()
  }

  fun playStory(album: SleepStoryAlbum, track: SleepStoryResource) {

    // Selecting the same album and track again while a player exists is ignored, so playback is
    // not rebuilt.
    if (track.hash == currentTrack?.hash && album.id == currentStory?.id && player != null) {
      return
    }
    currentStory = album
    currentTrack = track
    // The state resets before the fetch, so an old player's events are not read as the new story
    // playing.
    changeState2(MeditationStartModule())
    loadUrl()
  }

  fun loadUrl() {
    com.tencent.mars.xlog.Log.i(tag, "loadUrl: ")
    // On any failure, a player is still created, from an empty URI.
    GlobalScope.launchWithExceptionCatch(onError = {
      it.printStackTrace()
      createPlayer2(Uri.EMPTY)
    }) {
      val api = TideServices.Companion.instance.createApi(ContentApi::class.java)
      val response = withMainContext {
        // Bridges the API's continuation-taking call into this coroutine. The call resumes it with
        // the UrlResponse or returns the result directly.
        suspendCoroutineUninterceptedOrReturn<UrlResponse> { continuation -> api.getSleepStoryResourceUrl(
            currentStory!!.id,
            currentTrack!!.guid,
            continuation
        ) }
      }
      // The track is updated from the response before the player is created from its URL.
      currentTrack!!.applyResponse(response)
      withMainContext {
        createPlayer2(Uri.parse(response.url))
      }
    }
  }

  fun isFavourite(): Boolean {
    // With no current story, the lookup uses the literal "invalid" as the id.
    return TideUserManager.instance.user?.favouriteSleepStories.orEmpty()
        .contains(currentStory?.id ?: "invalid")
  }
}
