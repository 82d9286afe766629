/*
 * Decides which stored announcements to show over a fragment and shows them at most once under a
 * fixed tag. It refreshes user info, labels the announcements against their rules through the
 * database on the IO context, and keeps either all of them or only the unread ones that fail no
 * rule. It then waits for the fragment to resume before showing the dialog.
 */
package io.moreless.tide2.announcement.dialog

import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import io.moreless.tide2.R
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.util.showDialogSafely
import java.util.Date

object AnnouncementsDialogHelper {

    /**
     * The same tag is used for the existing-dialog check and for showing, so a shown dialog blocks
     * the next call.
     */
    private const val HOME_ANNOUNCEMENTS_TAG = "tide.home.announcements"

    fun showAnnouncements(
        fragment: TideFragment,
        showAll: Boolean = false
    ) {
        // With no activity attached, nothing is queried or shown.
        val activity = fragment.activity ?: return

        if (activity.supportFragmentManager.findFragmentByTag(HOME_ANNOUNCEMENTS_TAG) != null)
            return

        // The work is bound to the activity's lifecycleScope, so it is cancelled when the activity
        // is destroyed.
        activity.lifecycleScope.launchWithExceptionCatch {
            val items = withMainContext {
                // The activity is read again here, and a detached fragment ends the block with an
                // exception before any query runs.
                val userManager = TideUserManager.get(fragment.activity ?: throw InterruptedException())
                userManager.refreshUserInfoWithIO()
                // showAll lists every stored announcement, each labelled with the rules it fails;
                // otherwise only the unread ones that fail none, so they may pop up for this user now.
                val dao = TideDatabase.getInstance().announcementFilter()
                // One timestamp serves both queries, so the rule check and the unread list agree.
                val now = Date()
                val labelled = withIoContext { dao.filterAnnouncements(activity, userManager.user, now) }
                // For example, if ids 1, 2 and 3 are labelled, 2 has a non-empty matchRule, and 2
                // and 3 are unread, only 3 is kept.
                if (showAll) labelled
                else withIoContext { dao.listUnread(now) }.map { it.id }.toSet().let { unread ->
                    labelled.filter { it.matchRule.isNullOrEmpty() && it.id in unread }
                }
            }
            // The activity is read again after the suspensions; if it is null, or if no item is
            // left, nothing is shown.
            val currentActivity = fragment.activity
            if (currentActivity != null)
                if (items.isNotEmpty())
                    // The dialog is created only once the fragment has resumed, using the activity
                    // captured just before.
                    fragment.executeAfterResumed(false) {
                        AnnouncementsDialog.newInstance(
                            context = currentActivity,
                            announcements = items.toTypedArray(),
                            from = activity.getString(R.string.tracking_map_value_home_announcement)
                        ).showDialogSafely(
                            fragment.activity,
                            HOME_ANNOUNCEMENTS_TAG
                        )

                    }
        }
    }
}
