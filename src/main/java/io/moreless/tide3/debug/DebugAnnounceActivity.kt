/*
 * A debug screen for announcements. It reads the cached announcements for the current user into a
 * list and shows a picked entry in the announcements dialog. It can also re-fetch announcements
 * before reloading, or clear the cached rows and related read state. refreshData and loadData each
 * start their work in the activity's lifecycleScope through launchWithExceptionCatch.
 */
package io.moreless.tide3.debug

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.pay.DataPrefetchPromises
import io.moreless.tide2.preferences.AppPreferences.StatePrefs
import io.moreless.tide2.announcement.dialog.AnnouncementsDialog
import io.moreless.tide2.util.showToast
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.util.Date
import kotlinx.coroutines.Dispatchers

class DebugAnnounceActivity : AnnounceDebugActivity() {
    override fun getScreenTitle(): String {
        return "公告调试台"
    }

    /**
     * data must be a non-null Announcement, or the cast throws. The entry is wrapped in a
     * one-element array for the dialog.
     */
    override fun refreshSplashRecord(data: Any?) {
        executeAfterFragmentResumed {
            AnnouncementsDialog.newInstance(this, arrayOf(data as Announcement), true)
                .show(supportFragmentManager, "tide.home.announcements")
        }
    }


    override fun refreshData() {
        lifecycleScope.launchWithExceptionCatch {
            // loadData runs only after the prefetch returns, so the list reflects the freshly
            // fetched announcements.
            DataPrefetchPromises.announcements(this@DebugAnnounceActivity)
            loadData()
        }
    }

    override fun loadData() {
        lifecycleScope.launchWithExceptionCatch {
            // The filter runs off the main thread, using the current user and the current time.
            val announcements = withIoContext {
                val user = TideUserManager.instance.user
                TideDatabase.getInstance().announcementFilter().filterAnnouncements(
                    this@DebugAnnounceActivity,
                    user,
                    Date()
                )
            }
            // An empty result only shows a toast, so any rows already listed stay on screen.
            if (announcements.isEmpty()) {
                this@DebugAnnounceActivity.showToast("当前无缓存公告")
                return@launchWithExceptionCatch
            }
            // The list is cleared before it is refilled, so a reload never duplicates rows.
            items.clear()
            announcements.forEach { announcement: Announcement ->
                val content = announcement.content(ApplicationHolder.getApplication())
                // Each row uses the picture URL, or the banner URL when the picture URL is null or
                // empty. Its third value is true when the announcement has no match rule.
                items.add(
                    AnnounceDebugActivity.DebugListBean(
                        if (TextUtils.isEmpty(content.picUrl)) content.bannerUrl else content.picUrl,
                        announcement.id,
                        TextUtils.isEmpty(announcement.matchRule),
                        announcement
                    )
                )
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun clearCache() {
        // The cached announcements are deleted, the set of read notice ids is reset to empty and
        // lastSyncSleepStory is reset to -1.
        lifecycleScope.launchWithExceptionCatch(Dispatchers.IO) {
            TideDatabase.getInstance().announcementFilter().clear()
            SharedPreferencesHolder.get(this@DebugAnnounceActivity)
                .edit()
                .putStringSet(StatePrefs.INSTANCE.noticeReadIds.key, emptySet())
                .putLong(StatePrefs.INSTANCE.lastSyncSleepStory.key, -1)
                .apply()
            withIoContext {
                this@DebugAnnounceActivity.showToast("清除缓存成功")
            }
        }
    }
}
