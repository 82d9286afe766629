/*
 * Shows the notice (announcement) list. onCreate styles the window, attaches the adapter and calls
 * fetchData. fetchData does its work on an IO context: it loads the available notices and, for a
 * logged-in user, syncs read ids with the server. It then merges read and received state from the
 * announcement table, writes the list and preference flags back, and fills the adapter on the
 * calling side. Tapping an item logs an analytics event and marks the notice read in the database
 * and preferences. It then either dispatches the notice's link or shows it in an
 * AnnouncementsDialog, and closing that dialog refreshes notices through DataPrefetchPromises.
 */
package io.moreless.tide2.notice

import android.app.Activity
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.adapter.ItemListAdapter
import io.moreless.tide2.announcement.dialog.AnnouncementsDialog
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.binding.AnnouncementBinding
import io.moreless.tide2.binding.ContentListBinding
import io.moreless.tide2.common.view.week.BindingViewHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.pay.DataPrefetchPromises
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.AppPreferences.StatePrefs
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.getWindowSize
import io.moreless.tide2.util.weak
import io.moreless.tide3.base.view.getMeasuredSize
import io.moreless.tide3.base.view.measureExactly
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.base.view.setVisible
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import prefs.delegate.CacheStore
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

class NoticeActivity : BaseActivity(), AnnouncementsDialog.Listener {

    private fun fetchData(activity: Activity) {
        // Held weakly so background work does not keep a finished activity alive; when it is gone,
        // the InterruptedException thrown below ends the work through onError.
        val weakActivity by weak(activity)
        findViewById<ContentLoadingProgressBar>(R.id.progress).setVisible(true)
        // On any failure both the empty view and the progress bar are hidden and the error is
        // logged, leaving the list as it was.
        lifecycleScope.launchWithExceptionCatch(onError = {
            findViewById<LinearLayout>(R.id.noticeEmpty).setVisible(false)
            findViewById<ContentLoadingProgressBar>(R.id.progress).setVisible(false)
            TideLog.error(throwable = it)
        }) {
            // The IO block returns the notice list together with the merged read-id set, which is
            // applied to the adapter afterwards.
            val (list, ids) = withIoContext {
                val list = DataPrefetchPromises.fetchAvailableNotice(weakActivity)
                val activity = weakActivity
                        ?: throw InterruptedException()
                val syncedReadIds = ArrayList<String>()
                // Read ids stored locally by earlier fetches or taps.
                val idSet = CacheStore.get(
                        SharedPreferencesHolder.getPreferences(activity),
                        StatePrefs.INSTANCE.noticeReadIds)
                val noticeIds = list.map { it.id }
                // Server sync runs only with a logged-in user; otherwise readIds is just the local
                // set.
                if (TideUserManager.getInstance(this@NoticeActivity).user != null) {
                    val api = TideServices.getInstance(activity)
                            .createApi(RecordSyncApi::class.java)
                    // Posts the ids of every fetched notice under the "news" host; the response
                    // body is not used.
                    api.postHostContents(
                            "news",
                            NoticeReadIds(noticeIds)
                    ).execute().body()
                    val lastSyncTime = CacheStore.get(
                            preferences,
                            StatePrefs.INSTANCE.lastSyncNotice).toLong()
                    // The new sync time is taken in seconds before the download, so items changed
                    // during the request are fetched again next time; for example 5_999 ms becomes
                    // 5 s.
                    val newSyncTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    if (lastSyncTime > -1) {
                        val response = api.getHostContents(
                                "news", lastSyncTime)
                                .execute().body()
                        response?.let {
                            syncedReadIds.addAll(it.data.ids())
                        }
                    }
                    CacheStore.put(preferences, StatePrefs.INSTANCE.lastSyncNotice, newSyncTime)
                }
                // Set plus list gives a set, so an id present both locally and from the server
                // appears once.
                val readIds = idSet + syncedReadIds
                val dao = TideDatabase.getDatabase(activity).announcementFilter()
                val current = Date()
                val allAnnouncements = dao.listAll()
                list.forEach {
                    // Finds the previously saved row for this notice, if any, by scanning the full
                    // table list for each notice.
                    val old = allAnnouncements.find { old -> old.id == it.id }
                    it.receivedAt = DataPrefetchPromises.pickReceivedAt(old, it, current)
                    // A notice counts as read if its saved row was read or its id is in the merged
                    // set.
                    it.read = old?.read == true || readIds.contains(it.id)
                }
                // Writes the merged receivedAt and read values back, so they survive the next
                // fetch.
                dao.insertAll(list)
                CacheStore.put(
                        SharedPreferencesHolder.getPreferences(activity),
                        StatePrefs.INSTANCE.noticeReadIds,
                        noticeIds.toSet()
                )
                // Clears the new-notice flag now that the list has been loaded.
                CacheStore.put(
                        preferences,
                        AppPreferences.StatePrefs.INSTANCE.hasNewNotice,
                        false
                )
                return@withIoContext Pair(list, readIds)
            }
            // readIds is set before the items are added, so the first bind already sees it.
            adapter.readIds = ids
            adapter.clearItems()
            adapter.addItems(list)
            // The empty view appears only when the list ended up with no items.
            findViewById<LinearLayout>(R.id.noticeEmpty).setVisible(adapter.itemCount == 0)
            findViewById<ContentLoadingProgressBar>(R.id.progress).setVisible(false)
        }
    }

    private fun makeAnnouncementRead(id: String) {
        // Runs on GlobalScope so the write completes even if the activity finishes right after the
        // tap.
        GlobalScope.launchWithExceptionCatch(Dispatchers.IO) {
            TideDatabase.getDatabase()
                    .announcementFilter()
                    .markShown(id, true)
            // Read-modify-write of the stored set; union keeps old ids, and an id already present
            // leaves it unchanged.
            CacheStore.get(preferences, StatePrefs.INSTANCE.noticeReadIds).let {
                CacheStore.put(
                        preferences,
                        StatePrefs.INSTANCE.noticeReadIds,
                        it union setOf(id)
                )
            }
        }
    }

    /**
     * Closing the dialog asks DataPrefetchPromises to update notices for this activity.
     */
    override fun onDialogDismissed(dialog: AnnouncementsDialog) =
            DataPrefetchPromises.updateNotices(this)

    /**
     * Page changes inside the dialog need no handling here.
     */
    override fun onPageSelected(dialog: AnnouncementsDialog, position: Int, item: Announcement) = Unit

    /**
     * Page name used for tracking this screen.
     */
    override fun getPageTitleRes(): Int =
            R.string.tracking_on_message_center_show

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.run {
            makeWindowTransparent()
            setStatusBarLight(true)
            setNavigationBarLightMode(true)
        }
        // The adapter exists from construction, so it can take the window size before the layout
        // is inflated.
        adapter.onScreenSizeChanged(getWindowSize())
        dataBinding = DataBindingUtil.setContentView(
                this, R.layout.activity_notice
        )
        findViewById<ImageView>(R.id.iv_cancel)
                .setDebouncedClickListener { finish() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        dataBinding.recyclerView.adapter = adapter
        // The title is replaced only when a non-empty "param_title" extra was passed.
        if (!intent.getStringExtra("param_title").isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.preferencesTitle).text =
                    intent.getStringExtra("param_title")
        }
        fetchData(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow behaves like back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private lateinit var dataBinding: ContentListBinding
    /**
     * Created with the activity; as an inner class it uses the activity for window size, strings
     * and starting screens.
     */
    private val adapter = AnnouncementAdapter()

    private inner class AnnouncementAdapter :
            ItemListAdapter<Announcement, BindingViewHolder<AnnouncementBinding>>() {

        private val screenSize = Point()
        // Ids treated as read; fetchData replaces the whole set rather than adding to it.
        var readIds = setOf<String>()

        init {
            // With stable ids taken from positions (see getItemId), an item's id changes whenever
            // its position does.
            setHasStableIds(true)
        }

        fun onScreenSizeChanged(size: Point) {
            screenSize.set(size.x, size.y)
        }

        override fun bindItem(holder: BindingViewHolder<AnnouncementBinding>, position: Int,
                              item: Announcement) {
            // The root is measured at the full window size so the banner and thumbnail sizes read
            // below are already known.
            val windowSize = this@NoticeActivity.getWindowSize()
            holder.binding.root.measureExactly(
                    windowSize.x,
                    windowSize.y
            )
            holder.binding.setContent(item.content(TideApplication.appContext))
            holder.binding.setAnnouncement(item)
            // Passes true when the id is absent from readIds.
            holder.binding.setRead(!readIds.contains(item.id))
            holder.binding.offset = holder.binding.bannerView.getMeasuredSize()
            holder.binding.padding = holder.binding.thumbnailView.getMeasuredSize()
            // Applies the binding now, so measured sizes and content are in place before the view
            // is drawn or reused.
            holder.binding.executePendingBindings()
            holder.binding.bannerView.setOnClickListener {
                val content = item.content(TideApplication.appContext)
                // The preview gets the picture URL and the parsed Android link; with no link the
                // "tide.uri" extra is null.
                startActivity(android.content.Intent(this@NoticeActivity, ImagePreviewActivity::class.java)
                        .putExtra("tide.url", content.picUrl).putExtra("tide.uri", content.androidLink?.let { Uri.parse(it) }))
            }
            holder.itemView.setOnClickListener {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        it.context.getString(
                                R.string.tracking_on_message_click),
                        mapOf(
                                getString(R.string.tracking_map_key_message_id) to item.id
                        )
                )
                val content = item.content(TideApplication.appContext)
                val androidLink = content.androidLink
                // Updates the row at once, while makeAnnouncementRead saves the state in the
                // background.
                holder.binding.setRead(false)
                makeAnnouncementRead(item.id)
                // A notice with no picture goes straight to its link, if it has one; otherwise it
                // opens in the dialog once the fragments have resumed, so the fragment manager can
                // show it.
                if (content.picUrl.isNullOrEmpty()) {
                    androidLink?.let { link -> openAndroidLink(link, content.title) }
                } else {
                    executeAfterFragmentResumed {
                        AnnouncementsDialog.newInstance(
                                it,
                                arrayOf(item),
                                from = getString(R.string.tracking_map_value_message_center)
                        ).show(it.supportFragmentManager, "tide.home.announcements")
                    }
                }
            }
        }

        fun openAndroidLink(url: String, title: String) {
            // The message-center tracking value tells the handler where the link was opened from.
            SchemeUrlHandler.dispatchUrl(this@NoticeActivity, Uri.parse(url), title, this@NoticeActivity.getString(R.string.tracking_map_value_message_center))
        }

        // Each row's id is its position.
        override fun getItemId(position: Int): Long = position.toLong()

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): BindingViewHolder<AnnouncementBinding> =
                BindingViewHolder(AnnouncementBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false))

    }

}
