/*
 * Runs album downloads one intent at a time on the IntentService worker thread. onStartCommand
 * marks the album id pending in the shared SceneDownloadManager as soon as the intent is
 * delivered, before the intent waits in the queue. onHandleIntent later skips albums already
 * downloading and shows an ongoing low-priority notification with id 2. It feeds download progress
 * into that notification and, on an exception, posts a FINISHED event with progress -1.0. The
 * notification is cancelled once downloadAlbumResource returns or throws.
 */
package io.moreless.tide2.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import io.moreless.tide2.R
import io.moreless.tide2.download.SceneDownloadManager
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.meditationAlbum_id
import io.moreless.tide2.preferences.meditationSection
import io.moreless.tide2.util.NotificationUtils

class MeditationDownloaderService : IntentService("tide.downloader.meditation") {
    private val tag: String = "MeditationDownloaderService"
    override fun onHandleIntent(intent: Intent) {
        com.tencent.mars.xlog.Log.i(tag, "onHandleIntent:  [] ")
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val spi = SceneDownloadManager.companion.getInstance(this)
        // An intent without an album id is dropped before any notification is shown.
        val albumId = intent?.extras?.meditationAlbum_id ?: return

        if (spi.isDownloading(albumId)) return //has a download task running already

        val progressNotificationBuilder = NotificationUtils.createBuilder(this, "main")
        progressNotificationBuilder.setSmallIcon(R.drawable.ic_stat_tide)
        progressNotificationBuilder.priority = Notification.PRIORITY_LOW
        progressNotificationBuilder.setContentTitle(getString(R.string.stat_title_meditation_downloading))
        progressNotificationBuilder.setOngoing(true)

        notificationManager.notify(2, progressNotificationBuilder.build())

        val section = intent.extras?.meditationSection
        try {
            // The callback scales progress to 0..1000: a value of 0.425 becomes 425. The bar stays
            // indeterminate while the album's event state is STARTED.
            spi.downloadAlbumResource(intent.extras!!) { v ->
                progressNotificationBuilder.setProgress(1000, (1000 * v.value).toInt(), spi.getEvent(albumId)?.state == SceneDownloadEvent.State.STARTED)
                notificationManager.notify(2, progressNotificationBuilder.build())
            }
        } catch (throwable: Exception) {
            com.tencent.mars.xlog.Log.i(tag, "downloadResource:  [throwable:$throwable] ")
            throwable.printStackTrace()
            // The failure event is keyed by albumEventId of album id and section, so listeners for
            // that album section see the download end with the wrapped error.
            spi.postEvent(SceneDownloadEvent(SceneDownloadEvent.albumEventId(intent.extras?.meditationAlbum_id
                    ?: "", section!!), SceneDownloadEvent.State.FINISHED, -1.0, Exception(throwable)))
        }
        // Reached after both success and a caught failure, so the ongoing notification never
        // outlives the handling of this intent.
        notificationManager.cancel(2)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Runs on the main thread at delivery time, so observers see the album as pending while
        // the intent waits behind earlier ones.
        intent.extras?.meditationAlbum_id?.apply {
            SceneDownloadManager.companion.getInstance(this@MeditationDownloaderService).markPending(this)
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
