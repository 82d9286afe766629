/*
 * A foreground service that mirrors the scene session. Every subscribed event, and every start
 * command, ends in updateNotification. That method pushes the play state to the media session,
 * then either shows the ongoing notification or, when the session is not playing, leaves the
 * foreground and stops itself. Metadata from MediaEntry events sets the media session and supplies
 * the notification title.
 */
package io.moreless.tide3.scene

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast
import androidx.core.app.NotificationCompat
import app.core.player.event.PlayerStateEvent
import io.moreless.tide2.R
import io.moreless.tide2.model.event.SessionChangedEvent
import io.moreless.tide3.base.module.ModuleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the scene session in the foreground while it plays: an ongoing notification with the
 * current scene and a media session carrying the metadata HiCarHelper publishes (MediaEntry).
 * The scene session starts it when sound begins; it stops itself once the sound stops.
 */
class ScenePlayerService : Service() {
    /**
     * Created in onCreate and released in onDestroy, so it is valid between the two.
     */
    private lateinit var mediaSession: MediaSessionCompat

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionCompat(this, "ScenePlayerService")
        // Activated at once, so the metadata and state set later are visible to media controllers.
        mediaSession.isActive = true
        EventBus.getDefault().register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNotification()
        // Not recreated after the process is killed. The session starts it again on the next
        // change to playing.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mediaSession.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayMetadata(entry: MediaEntry) {
        // Stored metadata takes priority as the notification title from then on.
        mediaSession.setMetadata(entry.metadata.build())
        updateNotification()
    }

    /** A module (focus, sleep, ...) changed its ongoing state; the scene line is refreshed. */
    @Subscribe
    fun updateOngoingFromEvent(event: ModuleEvent) {
        updateNotification()
    }

    @Subscribe
    fun onUserChanged(event: SessionChangedEvent) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateStateChanged(event: PlayerStateEvent) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSessionStateChanged(event: SceneConstants) {
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showHiCarDialog(info: SceneInfo) {
        // A null name shows nothing.
        info.name?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    private fun updateNotification() {
        val player = ScenePlayer.getInstance()
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(
                    if (player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f
                )
                .build()
        )
        // Once the session is not playing, the service leaves the foreground, removes its
        // notification and ends.
        if (!player.isPlaying) {
            stopForeground(true)
            stopSelf()
            return
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.scene_notification_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // A null launch intent leaves the notification without a tap action.
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        val content = launch?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        // The title falls back in order: the media session title, then the current scene's name,
        // then the channel name.
        val title = mediaSession.controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            ?: player.currentScene?.name?.text(this)?.toString()
            ?: getString(R.string.scene_notification_channel)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_scene)
            .setContentTitle(title)
            .setContentText(getString(R.string.scene_notification_playing))
            .setContentIntent(content)
            .setOngoing(true)
            .build()
        // Called on every update. The same notification id replaces the shown notification.
        startForeground(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "scene_playback"
        private const val NOTIFICATION_ID = 101
    }
}
