/*
 * Shows the user's recently played meditation albums in a grid and decides what a tap on one
 * should open. When the activity is created, the recent list is read from the local database on an
 * IO coroutine, and the main thread then shows either the empty state or the filled adapter. A tap
 * checks login first and then requests the album from the server. The shown handler reacts only to
 * failures: an expired album has its local media deleted, a host lookup failure shows a no-network
 * toast, and any other non-request error opens the item anyway.
 */
package io.moreless.tide3.meditation.recent

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.AlbumDetailActivity
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Section
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.util.executeForStatus
import io.moreless.tide2.util.navigateBack
import io.moreless.tide2.util.showToast
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.meditation.MeditationActivity
import io.moreless.tide3.meditation.common.MeditationExtensionsKt
import io.moreless.tide3.meditation.data.RecentMeditationList
import app.ui.fragment.withMainContext
import app.util.GridMetrics
import kotlinx.android.synthetic.main.fragment_meditation_recent.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.komponents.kovenant.ui.failUi
import java.net.UnknownHostException

class MeditationRecentFragment : TideFragment() {


    private val tag = "MeditationRecentFt"
    /**
     * The click callback receives the tapped Album as `it`. If the fragment has no context, for
     * example after it is detached, the tap does nothing.
     */
    private val adapter = RecentMeditationAdapter {
        context?.let { context ->
            if (!TideUserManager.get(context).isLoggedIn) {
                LoginActivity.companion.start(context, null)
                return@RecentMeditationAdapter
            }
            AnalyticsTracker.defaultTracker.tracker.onEvent("meditation_recent_album_click", mapOf("album" to it.id))

            // A RequestErrorException whose code is not 10001 is dropped silently. Any other
            // failure except UnknownHostException still reaches openRecentItem, with a null
            // downloaded section.
            TideServices.Companion.get(context).createApi(ContentApi::class.java).getMeditationAlbum(it.id).executeForStatus().failUi { e ->
                if (e is RequestErrorException) {
                    // the album has expired
                    if (e.error.code == 10001) {
                        context.showToast(R.string.meditation_recent_expired)
                        // Only the album's local media is removed. The list on screen is not
                        // refreshed here, so the tile stays until the fragment reloads.
                        deleteAlbum(context, it.id)
                    }
                } else {
                    Log.e(tag, e.toString())
                    if (e is UnknownHostException) {
                        context.showToast(R.string.label_no_network)
                    } else {
                        openRecentItem(it, null)
                    }
                }
            }


        }
    }


    private fun deleteAlbum(context: Context, albumId: String) {
        MeditationExtensionsKt.deleteAlbumMedia(context, albumId)
    }

    /**
     * Reads login state through TideUserManager.instance, not the context-based get. Logged-out
     * users get the sign-in text and a visible login button; logged-in users get the no-data tip
     * and the button is hidden.
     */
    private fun showEmptyState() {
        ll_no_data.visibility = View.VISIBLE
        rv_meditation_recent.visibility = View.GONE
        val isNotLogin = !TideUserManager.instance.isLoggedIn
        if (isNotLogin) {
            tv_no_data.text = getString(R.string.sign_in_to_favorite_label)
        } else {
            tv_no_data.text = getString(R.string.meditation_recent_no_data_tips_label)
        }
        tb_login.setVisibleIf(isNotLogin)
    }

    private fun showMeditations(meditationList: RecentMeditationList) {
        if (meditationList.recentMeditations.isEmpty()) {
            showEmptyState()
        } else {
            // The album_id value is the string form of the list, nulls included, e.g. albums a1
            // and a missing album give "[a1, null]".
            AnalyticsTracker.defaultTracker.tracker.onEvent("meditation_recent_album_open",
                    mapOf("album_id" to meditationList.recentMeditations.map { it.album?.id }.toString()))
            ll_no_data.visibility = View.GONE
            rv_meditation_recent.visibility = View.VISIBLE
            // Uses 4 columns on tablets and 2 otherwise. The layout manager and adapter are set
            // again on every call.
            rv_meditation_recent.layoutManager = GridLayoutManager(context, if (GridMetrics.INSTANCE.isTablet()) 4 else 2)
            rv_meditation_recent.adapter = adapter
            adapter.setMeditations(meditationList.recentMeditations.toList())
        }

    }

    /**
     * Checks run in a fixed order: login, then membership expiry, then the playback-or-detail
     * choice. So a logged-out user never reaches the membership page.
     */
    private fun openRecentItem(it: Album, downloadedSection: Section?) {
        context?.let { context ->
            val user = TideUserManager.get(context)
            if (!user.isLoggedIn) {
                LoginActivity.companion.start(context, null)
                return
            }

            // A null user or null memberExpired counts as not expired, so playback or the detail
            // page proceeds.
            if (it.licenseType == "subscribe" && user.user?.memberExpired == true) {
                WebviewActivity.openMemberPage(context, context.getString(R.string.feature_meditation), false)
                return
            }
            // An album with at most one frame and no detail-page style plays directly. Anything else,
            // including a zero frame count with a detail-page style, goes to the detail page.
            if (it.frameCount <= 1 && !it.style.isShowDetailPage) {
                AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_mini_meditation_click),
                        mapOf(getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_recent_meditation)))
                MeditationActivity.launcher.launchWithConfirmation(context, it, downloadedSection, null, null)
            } else {
                AlbumDetailActivity.start(context, it.id, getString(R.string.tracking_map_value_recent_meditation))
            }
        }
    }

    /**
     * Views are reached through synthetic properties, so this needs the view that onCreateView
     * inflated. Without arguments the title text is left as inflated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            preferencesTitle.text = it.getString("param_title")
        }

        iv_cancel.setDebouncedClickListener {
            navigateBack()
        }
        // The database query runs on IO and the UI update on the main thread. lifecycleScope
        // cancels the job when the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val list = RecentMeditationList(TideDatabase.Companion.instance.meditationDao().getRecentMeditations())
            withMainContext {
                showMeditations(list)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false so the inflater does not attach the view to the container.
        return inflater.inflate(R.layout.fragment_meditation_recent, container, false)
    }


}
