/*
 * Hosts the sleep story player fragment, and its companion controls how a story starts.
 * openSleepStory sends users who are not logged in to the login screen. Otherwise it asks for
 * confirmation when a meditation is playing or when a different story is playing, and starts
 * directly in any other case. startSleepStory stops meditation, rejects a story with no hash,
 * hands the album and story to SleepStoryController and then launches this activity. Each confirm
 * or cancel in the prompt logs a tracking event with a true or false flag.
 */
package io.moreless.tide3.sleepstory

import android.content.Context
import android.content.Intent
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.announcement.dialog.AlertDialogFactory
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.content.SleepStoryResource
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.preferences.dialogMessageText
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.activity.BaseContentFragmentActivity
import io.moreless.tide3.meditation.MeditationController

class SleepStoryActivity : BaseContentFragmentActivity() {
    /**
     * The fragment to host is named by SleepStoryPlayerFragment's fully qualified class name.
     */
    override fun getFragmentName(): String = className

    private val className = SleepStoryPlayerFragment::class.java.name

    companion object {
        /**
         * Meditation is stopped before the hash check, so a story with a null or empty hash still
         * stops meditation, shows a toast and never starts playback or the activity.
         */
        private fun startSleepStory(album: SleepStoryAlbum, sleepStory: SleepStoryResource, context: Context, from: String?) {
            MeditationController.stop()
            val hash = sleepStory.hash
            if (hash.isNullOrEmpty()) {
                context.showToast("资源异常")
                return
            }
            SleepStoryController.playStory(album, sleepStory)
            val intent = Intent(context, SleepStoryActivity::class.java)
            context.startActivity(intent)
        }

        fun openSleepStory(context: Context, album: SleepStoryAlbum, sleepStory: SleepStoryResource, from: String? = null) {
            if (!TideUserManager.instance.isLoggedIn) {
                LoginActivity.companion.start(context, null)
                return
            }
            // Stays null when neither branch below sets it, and then the story starts without any
            // prompt.
            var dialog: AlertDialogFragment? = null
            when {
                // This branch is checked first, so when meditation is playing the meditation alert
                // is chosen even if a story is also playing.
                MeditationController.isPlaying() -> { // meditation playing
                    dialog = AlertDialogFactory.newInstance(
                        context,
                        R.string.sleepstory_stop_meditation_alert_title,
                        R.string.sleepstory_stop_meditation_alert_content,
                        R.string.label_confirm,
                        R.string.action_cancel
                    )
                }
                SleepStoryController.isPlayingStory() -> {
                    // sleep story playing, ask before switching when a different story is requested
                    val playing = SleepStoryController.currentTrack?.guid == sleepStory.guid &&
                        SleepStoryController.currentStory?.id == album.id
                    // Re-requesting the story that is already playing skips the prompt and goes
                    // straight to startSleepStory.
                    if (!playing) {
                        dialog = AlertDialogFactory.newInstance(
                            context,
                            R.string.sleepstory_change_alert_title,
                            0,
                            R.string.label_confirm,
                            R.string.action_cancel
                        )
                        dialog.arguments?.let {
                            it.dialogMessageText =
                                context.getString(
                                    R.string.sleepstory_change_alert_content,
                                    SleepStoryController.currentStory?.name?.text()
                                )
                        }
                    }
                }
            }
            if (dialog != null) {
                // On confirm the story starts first and then the event is logged with the flag
                // true.
                dialog.setPositiveAction {
                    startSleepStory(album, sleepStory, context, from)
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        context.getString(R.string.tracking_on_interrupt_meditation_click), mapOf(
                            context.getString(R.string.tracking_map_key_on) to true.toIntString()
                        )
                    )
                }
                // On cancel nothing starts; only the event is logged, with the flag false.
                dialog.setNegativeAction {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        context.getString(R.string.tracking_on_interrupt_meditation_click), mapOf(
                            context.getString(R.string.tracking_map_key_on) to false.toIntString()
                        )
                    )
                }
                // Both prompts share this tag and use the same event name in their actions.
                dialog.showDialogSafely(context, "change.meditation.dialog")
            } else {
                startSleepStory(album, sleepStory, context, from)
            }
        }
    }
}
