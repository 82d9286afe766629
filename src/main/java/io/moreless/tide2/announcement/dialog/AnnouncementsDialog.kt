/*
 * Shows a full-screen, swipeable dialog with one page per announcement, passed in through fragment
 * arguments. onViewCreated rebuilds the array from the arguments and hands it to a pager adapter.
 * That adapter creates page holders that bind each announcement's content and click handlers. Page
 * changes, cancel and dismiss are reported to a Listener found on the parent fragment, target
 * fragment or activity. Show, close and link clicks are sent to AnalyticsTracker.
 */
package io.moreless.tide2.announcement.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.announcement.BaseDialogFragment
import io.moreless.tide2.binding.AnnouncementPageBinding
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.preferences.from
import io.moreless.tide2.util.getWindowSize
import io.moreless.tide3.base.view.getMeasuredSize
import io.moreless.tide3.base.view.measureExactly
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.base.view.setVisibleOrGone
import app.ui.fragment.FragmentFactoryHolder

class AnnouncementsDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(
            context: Context,
            announcements: Array<Announcement>,
            debug: Boolean = false,
            from: String = ""
        ): AnnouncementsDialog {
            // Built through FragmentFactoryHolder by class name rather than a constructor call.
            // The announcements, debug flag and source go into the arguments Bundle, so
            // onViewCreated can read them back.
            return FragmentFactoryHolder.INSTANCE.createFragment(
                context, AnnouncementsDialog::class.java.name,
                Bundle().apply {
                    putParcelableArray("tide.announcements", announcements)
                    putBoolean("tide.debug", debug)
                    // Stored with the `from` Bundle extension and read back in openLink as the
                    // source for dispatched URLs.
                    this.from = from
                }
            ) as AnnouncementsDialog
        }
    }

    // Looks up the listener on the parent fragment, then the target fragment, then the activity
    private val listener: Listener?
        get() = parentFragment as? Listener ?: targetFragment as? Listener ?: activity as? Listener

    init {
        // Called in init so the no-frame style is already set when the dialog is created.
        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            R.style.Theme_Tide_Dark_Dialog_NoFrame
        )
    }

    /**
     * Binds one announcement into a page. It reads the page size and announcement list from the
     * adapter that created it.
     */
    private inner class AnnouncementPageHolder(
        private val binding: AnnouncementPageBinding,
        private val adapter: AnnouncementPagerAdapter
    ) : HolderPagerAdapter.PagerHolder(binding.root) {

        fun bind(
            announcement: Announcement,
            debug: Boolean
        ) {
            // Measures the page at the adapter's window size first. The image and icon sizes read
            // on the next two lines then come from a measured full-window layout.
            binding.root.measureExactly(adapter.pageSize.x, adapter.pageSize.y)
            binding.endPoint = binding.imageView.getMeasuredSize()
            binding.startPoint = binding.icon.getMeasuredSize()
            val announcementContent = announcement.content(itemView.context)
            binding.content = announcementContent
            binding.imageView.setDebouncedClickListener {
                openLink(
                    link = announcementContent.androidLink,
                    announcement = announcement
                )
            }
            binding.actionButton.setDebouncedClickListener {
                openLink(link = announcementContent.androidLink, announcement = announcement)
            }
            if (debug) {
                binding.bottomContainer.visibility = View.VISIBLE
                // Debug only: shows the announcement id, cut to its last eight characters when it
                // is longer.
                binding.dateText.text =
                    "公告ID:${if (announcement.id.length <= 8) announcement.id else announcement.id.substring(
                        announcement.id.length - 8,
                        announcement.id.length
                    )}"
                binding.hintText.text = "公告是否展示过:${if (announcement.read) "是" else "否"}"
                binding.linkText.text =
                    "公告是否符合展示逻辑:${if (!TextUtils.isEmpty(announcement.matchRule)) "否(${announcement.matchRule})" else "是"}"
            } else {
                binding.bottomContainer.visibility = View.GONE
            }
            // Applies the binding variables now, so the page is filled in before the pager adds
            // it.
            binding.executePendingBindings()
        }

        /**
         * Records the click even when link is null, and only dispatches a URL when a link exists.
         */
        private fun openLink(link: String?, announcement: Announcement) {
            trackClick(announcement)
            link?.let { l ->
                SchemeUrlHandler.dispatchUrl(
                    binding.root.context,
                    Uri.parse(l),
                    from = arguments?.from ?: ""
                )
            }
            // Closes the dialog after a click only when there is one announcement or none; with
            // several, it stays open so the others can still be viewed.
            if (adapter.announcements.size <= 1) dismissAllowingStateLoss()
        }

    }

    private inner class AnnouncementPagerAdapter(
        val announcements: Array<Announcement>,
        private val debug: Boolean
    ) : HolderPagerAdapter<AnnouncementPageHolder>() {

        /**
         * Replaced with the window size in onViewCreated before the adapter is attached, so every
         * holder measures against that size.
         */
        var pageSize = Point()

        override fun getCount(): Int = announcements.size

        override fun bindHolder(holder: AnnouncementPageHolder, position: Int, holderType: Int) {
            holder.bind(announcements[position], debug)
        }

        override fun createHolder(
            group: ViewGroup,
            position: Int,
            holderType: Int
        ): AnnouncementPageHolder {
            return AnnouncementPageHolder(
                AnnouncementPageBinding.inflateWithGroup(LayoutInflater.from(group.context), group, false),
                this
            )
        }
    }

    private lateinit var pagerAdapter: AnnouncementPagerAdapter

    interface Listener {
        fun onPageSelected(
            dialog: AnnouncementsDialog,
            position: Int, announcement: Announcement
        )

        fun onDialogDismissed(dialog: AnnouncementsDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each parcelable is cast back to Announcement. Missing arguments give an empty array.
        val announcements = requireArguments().getParcelableArray("tide.announcements")?.map {
            it as Announcement
        }?.toTypedArray() ?: arrayOf<Announcement>()
        val debug = requireArguments().getBoolean("tide.debug", false)
        pagerAdapter = AnnouncementPagerAdapter(announcements, debug)
        pagerAdapter.pageSize = requireActivity().getWindowSize()
        val pager = requireView().findViewById<ViewPager>(R.id.announcementPager)
        pager.adapter = pagerAdapter
        // The indicator is tied to the pager and shown only when there are two or more pages.
        requireView().findViewById<TabLayout>(R.id.announcementPagerIndicator).setupWithViewPager(pager)
        requireView().findViewById<TabLayout>(R.id.announcementPagerIndicator)
            .setVisibleOrGone(announcements.size > 1)
        requireView().findViewById<AppCompatImageButton>(R.id.announcementClose).setOnClickListener {
            dismiss()
            // The close event logs the id and dialog_show_page of the visible page. getOrNull
            // yields null values if currentItem is out of range.
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                requireContext().getString(R.string.tracking_on_announcement_close_click),
                mapOf(
                    requireContext()
                        .getString(R.string.tracking_map_key_announcement_id) to
                            announcements.getOrNull(pager.currentItem)?.id,

                    requireContext()
                        .getString(R.string.tracking_map_key_dialog_show_page) to
                            announcements.getOrNull(pager.currentItem)?.dialog_show_page
                )
            )

        }
        // Forwards each page the user swipes to, together with its announcement, to the listener.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                listener?.onPageSelected(
                    this@AnnouncementsDialog,
                    position,
                    announcements[position]
                )
            }
        })
        // Reports the starting page by hand, because ViewPager fires no selection callback for the
        // page shown when the adapter is first set.
        listener?.onPageSelected(
            this,
            pager.currentItem,
            announcements[pager.currentItem]
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Window setup runs on show, once the dialog's window exists.
            setOnShowListener(DialogWindowSetup)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The show event is sent on attach, with no parameters.
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            context.getString(R.string.tracking_on_announcement_show), null
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_announcements_dialog, container, false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Both a cancel and a dismiss notify the listener through onDialogDismissed.
        listener?.onDialogDismissed(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismissed(this)
    }

    private fun trackClick(announcement: Announcement) {
        // Skips tracking when the fragment is no longer attached to a context.
        val context = this.context ?: return
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            context.getString(R.string.tracking_on_announcement_click),
            mapOf(
                context
                    .getString(R.string.tracking_map_key_announcement_id) to
                        announcement.id,

                context
                    .getString(R.string.tracking_map_key_dialog_show_page) to
                        announcement.dialog_show_page
            )
        )
    }
}
