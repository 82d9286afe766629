/*
 * Fills the detail screen of one album through the BaseDetailFragment hooks. The album id comes
 * from the arguments, and the base class loads the album through createLoadCall or shows preloaded
 * data. renderContent then draws the cover, title, description and one row per section. The
 * favourite hooks supply the calls to list, add and remove favourites, and onListReady sets the
 * button from the fetched list. Section rows are rebuilt from the cached album whenever user info
 * changes.
 */
package io.moreless.tide3.meditation

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.home.fragment.BaseDetailFragment
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import io.moreless.tide2.album.binding.AlbumBindingAdapter
import io.moreless.tide2.album.binding.AlbumStatus
import io.moreless.tide2.albums.IndexedSection
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.FavouriteApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.Section
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.event.UserInfoUpdateEvent
import io.moreless.tide2.preferences.from
import io.moreless.tide2.preferences.meditationAlbum
import io.moreless.tide2.preferences.meditationAlbum_id
import io.moreless.tide2.util.showToast
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.glide.QiniuImageUrl
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call

/**
 * Detail page of a meditation album (hosted by AlbumDetailActivity): name, description and the
 * list of sections. A tap on a section starts it through MeditationActivity's launcher, after the
 * confirmation the launcher asks for; sections under subscription stay locked for non-members.
 * The album can be added to or removed from the user's favourites.
 */
class MeditationDetailFragment : BaseDetailFragment<Album>(), BaseDetailFragment.FavouriteHelp<Album> {

    /**
     * The last rendered album, kept so the section rows can be rebuilt without loading again.
     */
    private var album: Album? = null

    override fun getHeadLayoutRes(): Int = R.layout.layout_meditation_detail_head

    override fun getContentLayoutRes(): Int = R.layout.layout_meditation_detail_content

    override fun getCoverHeight(): Int = resources.getDimensionPixelSize(R.dimen.meditation_detail_cover_height)

    override fun getLoadingLayout(): Int = R.layout.layout_meditation_detail_loading

    /**
     * An explicit id wins over the preloaded album's id; with neither the key is empty and no load
     * call is made.
     */
    override fun getAlbumKey(): String = arguments?.meditationAlbum_id ?: arguments?.meditationAlbum?.id ?: ""

    override fun getPreloadedData(): Album? = arguments?.meditationAlbum

    override fun createLoadCall(): Call<Album>? {
        val key = getAlbumKey()
        if (key.isEmpty()) return null
        return TideServices.Companion.instance.createApi(ContentApi::class.java).getMeditationAlbum(key)
    }

    override fun getHelperOrNull(): FavouriteHelp<Album>? = this

    /** The page-view event sent when the album is shown. */
    override fun getFromId(): Int = R.string.tracking_on_meditation_detail_show

    /**
     * A null result leaves the screen as it was.
     */
    override fun renderContent(content: Album?) {
        val data = content ?: return
        album = data
        Glide.with(this).load(QiniuImageUrl(data.image))
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.iv_cover))
        setTitle(data.name.toString(requireContext()))
        (findCachedView(R.id.tv_album_description) as TextView?)?.text =
                data.description?.toString(requireContext()) ?: ""
        renderSections(data)
    }

    private fun renderSections(data: Album) {
        val container = findCachedView(R.id.ll_sections) as LinearLayout? ?: return
        // Rows are removed first, so a rebuild after a user change does not duplicate them.
        container.removeAllViews()
        val user = TideUserManager.instance.user
        val inflater = LayoutInflater.from(requireContext())
        // Each row gets an IndexedSection with the section's status, its subscription lock for the
        // current user and whether it is the album's only section; the row icon and the click both
        // read from it.
        data.sections.forEachIndexed { index, section ->
            val item = IndexedSection(
                    index, data, section,
                    AlbumBindingAdapter.computeAlbumStatus(section, data, null),
                    AlbumBindingAdapter.isSubscribeLocked(section, user),
                    data.sections.size == 1,
                    false
            )
            val row = inflater.inflate(R.layout.item_meditation_detail_section, container, false)
            row.findViewById<TextView>(R.id.tv_section_title).text = section.name?.toString(requireContext()) ?: ""
            row.findViewById<TextView>(R.id.tv_section_duration).text = section.getDurationText(requireContext())
            row.findViewById<ImageView>(R.id.iv_section_state).setImageResource(item.iconRes)
            row.setOnClickListener { onSectionClick(data, item) }
            container.addView(row)
        }
    }

    private fun onSectionClick(data: Album, item: IndexedSection) {
        val context = context ?: return
        when {
            // The lock is checked first, so a locked section opens the membership page even when
            // it is also unavailable; the confirmation and the launch are left to the launcher.
            item.isLocked -> WebviewActivity.openVip(context, "meditation")
            item.sectionState == AlbumStatus.UNAVAILABLE ->
                context.showToast(R.string.meditation_section_unavailable_toast)
            else -> MeditationActivity.launcher.launchWithConfirmation(
                    context, data, item.section, null, arguments?.from
            )
        }
    }

    /** Membership may have changed (sign in, purchase): the locks are worked out again. */
    @Subscribe
    fun onUserInfoUpdateEvent(event: UserInfoUpdateEvent) {
        // Does nothing before the album has been rendered.
        album?.let { renderSections(it) }
    }

    /**
     * The whole favourites list is fetched, and membership is checked in onListReady rather than
     * asked for each album.
     */
    override fun fetchItems(): Call<List<Album>> =
            TideServices.Companion.instance.createApi(FavouriteApi::class.java).getFavouriteMeditations()

    /**
     * Returns the string resource of the favourite-click tracking event, under this name from the
     * base class.
     */
    override fun getPageCount(): Int = R.string.tracking_on_meditation_favorite_click

    override fun favouriteCall(): Call<ResponseBody> =
            TideServices.Companion.instance.createApi(FavouriteApi::class.java).addFavouriteMeditation(getAlbumKey())

    override fun unfavouriteCall(): Call<ResponseBody> =
            TideServices.Companion.instance.createApi(FavouriteApi::class.java).removeFavouriteMeditation(getAlbumKey())

    override fun onListReady(list: List<Album>) {
        // The button is active only if an album in the favourites has this album's key.
        favouriteButton().isActivated = list.any { it.id == getAlbumKey() }
    }
}
