/*
 * Shows the detail page of one sleep story album and lets the user favourite it, share it, preview
 * it and start it. The album key comes from a JSON album in the arguments or from a plain key
 * argument, and that key drives the load call, the favourite calls and every tracking event. Once
 * the base class holds the album, renderContent fills the header, colours, subtitle, credits and
 * participants, then sets up the primary button and its hint. Many steps read the locale-filtered
 * first track, so they do nothing until data is loaded. The fragment serves as its own favourite
 * helper.
 */
package io.moreless.tide3.sleepstory

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.home.fragment.BaseDetailFragment
import app.ui.fragment.withMainContext
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R.id
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.FragmentHostActivity
import io.moreless.tide2.api.FavouriteApi
import io.moreless.tide2.api.SleepStoryApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.content.LanguageFilter
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.content.SleepStoryResource
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.User
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.preferences.getAlbumKey
import io.moreless.tide2.preferences.putShareInfo
import io.moreless.tide2.preferences.putShowTrackingRes
import io.moreless.tide2.scene.view.SceneDetailTagsView
import io.moreless.tide2.media.MediaUtils
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide2.util.shortSizeOfScreen
import io.moreless.tide3.base.view.inflateLayout
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.explore.view.ColorUtils
import io.moreless.tide3.glide.QiniuImageUrl
import io.moreless.tide3.home.WebShareFragment
import kotlinx.coroutines.launch
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class SleepStoryDetailFragment : BaseDetailFragment<SleepStoryAlbum>(), BaseDetailFragment.FavouriteHelp<SleepStoryAlbum> {

    /**
     * Returning this makes the base class use this fragment's fetchItems, favouriteCall,
     * unfavouriteCall and onListReady for the favourite button.
     */
    override fun getHelperOrNull(): FavouriteHelp<SleepStoryAlbum>? = this

    override fun getHeadLayoutRes(): Int
        = R.layout.layout_scene_head

    /**
     * Returns the string resource id of the favourite-click tracking event, not a number of pages.
     */
    override fun getPageCount(): Int
        = R.string.tracking_on_sleepstory_favorite_click
    override fun getDemoTrackingEventRes(): Int
        = R.string.tracking_on_sleepstory_detail_demo_click

    /**
     * Recomputed on each access by filtering the album's resources by locale and taking the first.
     * It is null when data is not loaded, resources are null, or no resource passes the filter.
     */
    val firstTrack: SleepStoryResource?
        get() = getData()?.resources?.let { LanguageFilter.filterByLocale(it) }?.firstOrNull()

    /**
     * If neither preloaded data nor an argument key exists, getAlbumKey yields an empty string and
     * the request is built with it.
     */
    override fun createLoadCall() = TideServices.Companion.instance.createApi(SleepStoryApi::class.java).sleepStory(getAlbumKey())

    /**
     * Precedence: the id of the preloaded album, then the key stored in the arguments, then an
     * empty string.
     */
    override fun getAlbumKey(): String = getPreloadedData()?.id ?: getArguments()?.getAlbumKey() ?: ""

    /**
     * Parses the album JSON again on every call, reading it from the arguments under the class
     * name as key. Any exception during parsing is printed and turned into null.
     */
    override fun getPreloadedData(): SleepStoryAlbum? {
        val bundle = getArguments() ?: return null
        val json = bundle.getString(SleepStoryAlbum::class.java.name)
        val adapter = JsonConfig.moshi.adapter(SleepStoryAlbum::class.java)
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Plays the first track's trial audio only when it is present and not blank. A missing track,
     * a blank URL or a missing player leaves playback untouched.
     */
    override fun onIdle() {
        val track = firstTrack ?: return
        val url = track.trialAudio?.takeUnless { it.isBlank() } ?: return
        // Demo audio is streamed through the sleep story cache
        val factory = ProgressiveMediaSource.Factory(CacheDataSourceFactory(SleepStoryController.cache, MediaUtils.createCacheDataSource(TideApplication.appContext)))
        getPlayer()?.let {
            it.playItem(factory.createMediaSource(Uri.parse(url)))
        }
    }

    /**
     * Returns the user's favourite sleep stories, which the base class passes on to onListReady.
     */
    override fun fetchItems() = TideServices.Companion.instance.createApi(FavouriteApi::class.java).getFavouriteSleepStories()

    /**
     * Adds and removes the favourite by the same key used for loading, so an empty key also
     * reaches these calls.
     */
    override fun favouriteCall() = TideServices.Companion.instance.createApi(FavouriteApi::class.java).addFavouriteSleepStory(getAlbumKey())

    override fun unfavouriteCall() = TideServices.Companion.instance.createApi(FavouriteApi::class.java).removeFavouriteSleepStory(getAlbumKey())

    /**
     * Replaces the cached user's favourite ids with the fetched list and activates the favourite
     * button when any id matches this album. For example, ids [a, b] with key b activate it. Then
     * the second right action is refreshed.
     */
    override fun onListReady(list: List<SleepStoryAlbum>) {
        TideUserManager.instance.user?.apply {
            this.favouriteSleepStories = (list as List<SleepStoryAlbum>).map { it.id }
        }
        favouriteButton().isActivated = list.any { (it as SleepStoryAlbum).id == getAlbumKey() }
        updateRightSecondAction()
    }

    override fun getFromId() = R.string.tracking_on_sleepstory_detail_show

    /**
     * Always writes the album key. The name is added only when an album is available, with
     * preloaded data taking precedence over loaded data. The map passed in is modified and
     * returned, so existing entries with the same keys are overwritten.
     */
    override fun buildTrackingParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map[getString(R.string.tracking_map_key_sleepstory_id)] = getAlbumKey()
        val album = getPreloadedData() ?: getData()
        album?.let {
            map[getString(R.string.tracking_map_key_sleep_story_name)] = it.name.analyzeString()
        }
        return map
    }

    /**
     * A null album returns early and leaves every view as it was.
     */
    override fun renderContent(content: SleepStoryAlbum?) { val album = content ?: return
        Glide.with(this).load(QiniuImageUrl(album.image))
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.iv_cover))
        requireView().findViewById<SceneDetailTagsView>(R.id.sdtv_tag)
                .setAlbum(album)

        setTitle(album.name.text())
        // The album's primary colour is made fully opaque before it is applied as background.
        applyBackgroundColor(ColorUtils.withAlpha(album.primaryColor, 1.0f))
        // The demo frame is hidden when there is no first track or its trial audio is null or
        // empty.
        val hasDemoTrack = !firstTrack?.trialAudio.isNullOrEmpty()
        requireView().findViewById<FrameLayout>(R.id.fl_demo)
                .visibility = if (hasDemoTrack) View.VISIBLE else View.GONE

        // Text and icon of the primary button take the dark background colour.
        requireView().findViewById<TideButton>(R.id.primaryAction).setTextColor(ColorStateList.valueOf(getBackgroundDark()))
        requireView().findViewById<TideButton>(R.id.primaryAction).setIconTint(getBackgroundDark())
        requireView().findViewById<View>(R.id.v_sleep_cover).minimumHeight = getCoverHeight()
        // The gradient runs from the dark background colour at alpha 0 to the same colour at alpha
        // 1. With the default top-to-bottom orientation, the cover fades into the page below it.
        requireView().findViewById<View>(R.id.v_sleep_cover)
                .background = GradientDrawable().apply {
            setColors(intArrayOf(ColorUtils.withAlpha(getBackgroundDark(), 0f), ColorUtils.withAlpha(getBackgroundDark(), 1f)))
        }
        // The cooperation text is appended after " · " only when it exists and is non-empty. For
        // example, title "Rain" with cooperation "X" gives "Rain · X", and with no cooperation
        // just "Rain".
        requireView().findViewById<TextView>(R.id.tv_subtitle).text = (
                album.getLocalizedTitle(TideApplication.appContext) +
                        (album.cooperation
                                ?.let { it.text() }
                                ?.let { if (it.isNotEmpty()) " · $it" else "" } ?: ""))
        setUsers(album.stats)
        requireView().findViewById<TextView>(R.id.tv_desc).text = album.description.text()
        bindCreditsAndParticipants()
        setupPrimaryButton()
    }

    /**
     * The share icon ignores taps until data is loaded. It logs the share event, then opens
     * WebShareFragment in the host's container, tagged and back-stacked as "web.share". This only
     * happens when the activity is a FragmentHostActivity. commitAllowingStateLoss lets the commit
     * go through even after state was saved.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        requireView().findViewById<ImageView>(R.id.iv_right_first).setDebouncedClickListener {
            val album = getData() ?: return@setDebouncedClickListener
            AnalyticsTracker.defaultTracker.tracker
                    .onEvent(
                            getString(R.string.tracking_on_sleep_story_detail_sharing_click),
                            mapOf(getString(R.string.tracking_param_name_sleep_story_id) to getAlbumKey()))
            (getActivity() as? FragmentHostActivity)?.let { activity ->
                val transaction = activity.getSupportFragmentManager().beginTransaction()
                val fragment = activity.getSupportFragmentManager()
                        .getFragmentFactory()
                        .instantiate(
                                activity.classLoader,
                                WebShareFragment::class.java.name
                        )
                val arguments = Bundle()
                arguments.putShareInfo(album)
                arguments.putShowTrackingRes(R.string.tracking_on_sleep_story_web_sharing_show)
                fragment.setArguments(arguments)
                transaction.add(activity.getContainerId(), fragment, "web.share")
                transaction.addToBackStack("web.share")
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Logs the back press with the album key before the base class decides whether the press is
     * consumed.
     */
    override fun dispatchBackPress(fromUser: Boolean): Boolean {
        AnalyticsTracker.defaultTracker.tracker
                .onEvent(
                        requireContext().getString(R.string.tracking_on_sleepstory_detail_backpress),
                        mapOf(requireContext().getString(R.string.tracking_map_key_sleepstory_id)
                                to getAlbumKey()
                        ))
        return super.dispatchBackPress(fromUser)
    }

    /**
     * Does nothing when no album is loaded. The click listener captures the album present at setup
     * time.
     */
    private fun setupPrimaryButton() {
        val album = getData() ?: return

        requireView().findViewById<TideButton>(R.id.primaryAction).setOnClickListener {
            val context = requireView().findViewById<TideButton>(R.id.primaryAction).context
            // Checks in order: trial active, then subscription-only album for a non-member, then
            // everything else. A missing user counts as a non-member. Without a first track, the
            // trial and start branches neither open anything nor log an event.
            if (album.isTrialActive) {
                firstTrack?.apply {
                    SleepStoryActivity.openSleepStory(requireContext(), album, this)
                    AnalyticsTracker.defaultTracker.tracker
                            .onEvent(
                                    context.getString(R.string.tracking_on_sleepstory_detail_trail_click),
                                    this@SleepStoryDetailFragment.buildTrackingParams(mutableMapOf()))
                }
            } else {
                // Subscription albums send non-members to the VIP web page and log the plus event,
                // and nothing opens.
                if (album.access == "subscribe" &&
                        (TideUserManager.instance.user?.memberAvailable != true)) {
                    context?.apply {
                        WebviewActivity.openVip(this, "sleep-story")
                    }
                    AnalyticsTracker.defaultTracker.tracker
                            .onEvent(
                                    context.getString(R.string.tracking_on_sleepstory_detail_plus_click),
                                    buildTrackingParams(mutableMapOf(
                                            getString(R.string.tracking_map_key_sleepstory_id) to getAlbumKey()
                                    )))
                    return@setOnClickListener
                }
                // Free albums, and subscription albums for members, open the first track and log
                // the start event together with the album's access value.
                firstTrack?.apply {
                    SleepStoryActivity.openSleepStory(requireContext(), album, this)
                    AnalyticsTracker.defaultTracker.tracker
                            .onEvent(
                                    context.getString(R.string.tracking_on_sleepstory_detail_start_click),
                                    buildTrackingParams(mutableMapOf(context.getString(R.string.tracking_map_key_access)
                                            to (getData()?.access ?: ""))))
                }
            }
        }

        // The icon is cleared first, so the trial and locked labels show no icon. Only the start
        // label gets the play icon.
        requireView().findViewById<TideButton>(R.id.primaryAction).apply {
            setIcon(0)
            when {
                album.isTrialActive -> setText(getString(R.string.detail_trial_button))
                album.access == "subscribe" ->
                    if (TideUserManager.instance.user?.memberAvailable != true) {
                        setText(getString(R.string.label_meditation_album_locked))
                    } else {
                        setText(getString(R.string.sleepstory_detail_start_button))
                        setIcon(R.drawable.icon_scene_detail_play)
                    }
                else -> {
                    setText(getString(R.string.sleepstory_detail_start_button))
                    setIcon(R.drawable.icon_scene_detail_play)
                }
            }
            // The hint is filled inside lifecycleScope, so the work is cancelled when the
            // fragment's lifecycle is destroyed.
            this@SleepStoryDetailFragment.lifecycleScope.launch {
                val hintAction = requireView().findViewById<TextView>(R.id.tv_hint)
                val umEntity = TideUserManager.instance.user
                hintAction.setVisibleIf(true)
                val newStylePattern = getString(R.string.general_date_default_format_yyyy_mmm_d)
                // The first matching branch wins. An album that can be subscribed shows the member
                // hint even if its trial is also active.
                when {
                    album.canSubscribe() -> {
                        val isLifetime =
                                TideUserManager.instance.user?.vip?.status == User.Vip.Status.LIFETIME
                        // Lifetime members get a fixed label. Other members see their expiry date,
                        // formatted with the pattern from resources.
                        if (isLifetime) {
                            hintAction.text = getString(R.string.scene_detail_life_time_label)
                        } else {
                            hintAction.text = getString(R.string.label_scene_detail_member_expiry_hint,
                                    SimpleDateFormat(newStylePattern).format(umEntity?.vip?.expiredAt))
                        }
                    }
                    album.isTrialActive -> {
                        hintAction.text =
                                getString(R.string.detail_trial_expire_hint_label,
                                        SimpleDateFormat(newStylePattern).format(album.trialEndedTime))
                    }
                    // Subscription albums for a user whose membership has expired show the expiry
                    // date.
                    album.access == "subscribe" &&
                            TideUserManager.instance.user?.vip?.expired == true -> {
                        hintAction.text = getString(R.string.detail_member_expired_hint,
                                SimpleDateFormat(newStylePattern).format(umEntity?.vip?.expiredAt))
                    }
                    // Albums that are not subscription-only need no hint, so it is hidden.
                    album.access != "subscribe" -> {
                        hintAction.setVisibleIf(false)
                    }
                    // The remaining cases are subscription albums for users without a usable or
                    // expired membership. If purchases cannot be restored, the discount hint
                    // shows. Otherwise, if the user never subscribed, the free-days hint shows.
                    // Otherwise the hint is hidden.
                    !PaymentMethod.canRestore(requireContext()) -> {
                        hintAction.text = getString(R.string.scene_detail_discount_for_newer_hint)
                    }
                    withMainContext {
                        !PaymentMethod.hasSubcirbed(requireContext())
                    } -> {
                        hintAction.text = getString(R.string.scene_detail_free_days_for_newer_hint)
                    }
                    else -> {
                        hintAction.setVisibleIf(false)
                    }
                }
            }
        }
    }

    /**
     * Credits come only from the first track's participants. Role "author" lists the authors and
     * role "speaker" lists the narrators.
     */
    private fun bindCreditsAndParticipants() {
        val authors = firstTrack?.participants
                ?.filter { it.role == "author" }
                ?.map { it.name.text() }

        val narrators = firstTrack?.participants
                ?.filter { it.role == "speaker" }
                ?.map { it.name.text() }

        val separator = getText(R.string.general_symbol_comma)

        // Builds label, colon and names joined by the localized comma. For example, narrators
        // ["A", "B"] produce the narrator label, then a colon, then A and B separated by that
        // comma. With no narrators, the speaker view is hidden.
        if (!narrators.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_speaker).text = StringBuilder()
                    .append(requireContext().getString(R.string.sleepstory_narrator_label))
                    .append(requireContext().getText(R.string.general_symbol_colon))
                    .append(separator.let { separator ->
                        narrators.joinToString(separator = separator)
                    })
                    .toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_speaker).setVisibleIf(false)
        }

        // Unlike narrators, no authors leaves the author view as the layout defines it.
        if (!authors.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_author).text = StringBuilder()
                    .append(requireContext().getString(R.string.sleepstory_author_label))
                    .append(requireContext().getText(R.string.general_symbol_colon))
                    .append(separator.let { separator ->
                        authors.joinToString(separator = separator)
                    })
                    .toString()
        }

        // Special participants are laid out as: a 20dp spacer, then each participant followed by a
        // spacer. The spacer is 60dp when there are exactly two participants and 36dp otherwise,
        // and the last one is 20dp. For example, three participants give 20, P, 36, P, 36, P, 20.
        val participants = firstTrack?.participants?.filter { it.isSpecial } ?: emptyList()
        if (participants.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_participant_container).setVisibleIf(true)
            val risingStar = LinearLayout.LayoutParams(
                    requireContext().dpToPxRounded(20f),
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            val space = LinearLayout.LayoutParams(
                    requireContext().dpToPxRounded(when (participants.size) {
                        2 -> 60f
                        else -> 36f
                    }),
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            requireView().findViewById<LinearLayout>(R.id.ll_participant_container)
                    .addView(View(getContext()), risingStar)
            participants.forEachIndexed { index, participant ->
                requireView().findViewById<LinearLayout>(R.id.ll_participant_container)
                        .inflateLayout(R.layout.item_participant, false)
                        .apply {
                            // Each participant row shows a circle-cropped avatar, the localized
                            // name and the raw role string.
                            Glide.with(this@SleepStoryDetailFragment).load(QiniuImageUrl(participant.avatar))
                                    .circleCrop()
                                    .into(findViewById<ImageView>(R.id.iv_participant_avatar))
                            findViewById<TextView>(R.id.tv_participant_name).text =
                                    participant.name.text()
                            findViewById<TextView>(R.id.tv_role).text = participant.role
                        }.also {
                            requireView().findViewById<LinearLayout>(R.id.ll_participant_container)
                                    .addView(it)
                            // Only the last participant is followed by the 20dp spacer, which
                            // mirrors the leading one.
                            if (index != participants.size - 1) {
                                requireView().findViewById<LinearLayout>(R.id.ll_participant_container)
                                        .addView(View(getContext()), space)
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.ll_participant_container)
                                        .addView(View(getContext()), risingStar)
                            }
                        }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_participant_container).setVisibleIf(false)
        }
    }

    override fun getLoadingLayout(): Int {
        return R.layout.layout_sleepstory_detail_placeholder
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.layout_sleepstory_content
    }

    override fun favouriteButton(): ImageView {
        return requireView().findViewById<ImageView>(R.id.iv_right_second)
    }

    /**
     * The cover is 52% of the shorter screen side. For example, 1080 px gives 561.6, rounded to
     * 562.
     */
    override fun getCoverHeight(): Int {
        return (TideApplication.appContext.shortSizeOfScreen * 0.52f).roundToInt()
    }
}
