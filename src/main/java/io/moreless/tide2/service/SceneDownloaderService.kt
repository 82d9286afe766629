/*
 * Downloads scenes in a queue on an IntentService. startDownload marks the scene pending in the
 * SceneDownloadManager singleton, then starts the service with the scene and its purchase and
 * update flags packed in a Bundle. onHandleIntent reads these back and skips a scene that is
 * already downloading. It shows an ongoing progress notification with id 2, the same id the
 * meditation downloader uses, and updates it from the download callback. On an exception it logs
 * the error, reports it to the analytics tracker and posts a FINISHED event with progress -1.0.
 * The notification is then cancelled.
 */
package io.moreless.tide2.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.database.dao.SceneRepository
import io.moreless.tide2.download.SceneDownloadManager
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.preferences.scenePurchase
import io.moreless.tide2.preferences.sceneUpdate
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.preferences.scenePurchase
import io.moreless.tide2.preferences.sceneUpdate
import io.moreless.tide2.util.NotificationUtils

class SceneDownloaderService : IntentService("tide.downloader.scene") {
    private val tag: String = "SceneDownloaderService"

    companion object {
        /**
         * Both flags default to false, meaning a plain download that is neither a purchase nor an
         * update.
         */
        fun startDownload(context: Context, scene: Scene, scenePurchase: Boolean = false, sceneUpdate: Boolean = false) {
            // The scene is marked pending before the service starts, so its queued state is
            // visible while earlier intents are still being handled.
            SceneDownloadManager.companion.instance.markPending(scene.id)
            val intent = Intent(context, SceneDownloaderService::class.java);
            context.startService(intent.putExtras(Bundle().apply {
                this.scene = scene;
                this.scenePurchase = scenePurchase;
                this.sceneUpdate = sceneUpdate;
            }))
        }
    }

    override fun onHandleIntent(intent: Intent) {
        Log.d(tag, "onHandleIntent() called with start ")
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val spi = SceneDownloadManager.companion.getInstance(this)
        // Intents missing the scene or either flag end here, before any notification or event.
        val scene = intent?.extras?.scene ?: return
        val id = scene.id
        val isPurchase = intent.extras?.scenePurchase ?: return
        val isUpdate = intent.extras?.sceneUpdate ?: return

        // A repeated startDownload for a scene whose download is running ends here, so two
        // transfers never run for the same id from this service.
        if (spi.isDownloading(id)) return //has a download task running already
        val progressNotificationBuilder = NotificationUtils.createBuilder(this, "main")
        progressNotificationBuilder.setSmallIcon(R.drawable.ic_stat_tide)
        progressNotificationBuilder.priority = Notification.PRIORITY_LOW
        progressNotificationBuilder.setContentTitle(getString(R.string.stat_title_scene_downloading))
        progressNotificationBuilder.setOngoing(true)

        // Id 2 is shared with MeditationDownloaderService, so progress from either service
        // replaces the other's notification and either cancel removes it.
        notificationManager.notify(2, progressNotificationBuilder.build())
        try {
            // Progress is scaled to 0..1000, so 0.5 shows as 500. The bar is indeterminate while
            // the scene's event is STARTED.
            spi.downloadScene(scene, isPurchase, isUpdate) { v ->
                val event = spi.getEvent(id)
                progressNotificationBuilder.setProgress(1000, (1000 * v.value).toInt(), event?.state == SceneDownloadEvent.State.STARTED)
                notificationManager.notify(2, progressNotificationBuilder.build())
            }
        } catch (e: Exception) {
            com.tencent.mars.xlog.Log.i(tag, "download error with id :${id}, exception : ${Log.getStackTraceString(e)}")
            // Wrapping the error in ScenesException with the scene id gives the analytics report
            // and event listeners the failing id.
            val th = SceneRepository.ScenesException("Failed to download scene $id", e)
            AnalyticsTracker.defaultTracker.tracker.onError(th)
            // FINISHED with -1.0 progress is how failure is signalled to listeners, instead of a
            // separate failed state.
            spi.postEvent(SceneDownloadEvent(id, SceneDownloadEvent.State.FINISHED, -1.0, th))
        }
        notificationManager.cancel(2)
    }

    /**
     * Unlike the meditation service, no pending mark is set here, because startDownload already
     * does it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

}
