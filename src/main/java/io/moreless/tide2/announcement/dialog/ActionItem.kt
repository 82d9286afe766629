/*
 * Shows a set of guide pages in a pager inside a frameless, dimmed dialog, built from a Bundle
 * holding GuidePage parcelables and a close-button flag. onViewCreated reads those arguments,
 * fills the pager adapter and sets up the indicator. Each page's action button invokes the
 * adapter's onFinish callback. That callback asks a host ActionListener (target fragment, then
 * parent fragment, then activity) whether it takes over, and otherwise advances the pager or
 * dismisses on the last page. Both cancel and dismiss report to that same host.
 */
package io.moreless.tide2.announcement.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.R
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.base.BaseActivity
import io.moreless.tide2.binding.GuidePageItemBinding
import io.moreless.tide2.model.GuidePage
import io.moreless.tide3.base.view.setVisibleOrGone
import kotlinx.android.synthetic.main.fragment_guide_pages_dialog.*

class ActionItem : BaseActivity() {

    // The style is set in the initializer so it is in place before the dialog is created.
    init {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Tide_Dark_Dialog_NoFrame)
    }

    companion object {

        /**
         * These keys are shared by createArguments and onViewCreated, so renaming one without the
         * other leaves the pages or the flag unread.
         */
        private const val KEY_GUIDES = "tide.guides"
        private const val KEY_SHOW_CLOSE = "tide.showClose"

        /**
         * The instance is created by class name through FragmentFactoryHolder, not through a
         * constructor; the cast throws if the factory returns another type.
         */
        fun newInstance(context: Context, pages: Array<GuidePage>, showClose: Boolean): ActionItem {
            return FragmentFactoryHolder.INSTANCE.createFragment(
                context,
                ActionItem::class.java.name,
                createArguments(pages, showClose)
            ) as ActionItem
        }

        fun createArguments(
            pages: Array<GuidePage>, showClose: Boolean
        ): Bundle {
            return Bundle().apply {
                putParcelableArray(KEY_GUIDES, pages)
                putBoolean(KEY_SHOW_CLOSE, showClose)
            }
        }

        /**
         * This is a stateless object, so one listener is shared by every dialog; it sets a 0.32
         * dim once the window is shown.
         */
        private object DimOnShowListener : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                (di as Dialog).window?.setDimAmount(0.32f)
            }
        }
    }

    // This is assigned in onViewCreated, before any page button can invoke onFinish.
    private lateinit var pagerAdapter: GuidePagesAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply { setOnShowListener(DimOnShowListener) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws when the instance was made without arguments; newInstance always supplies
        // them.
        val args = arguments!!

        // Each element is cast back to GuidePage, and a missing array becomes empty. At least one
        // page is required, because the first page's image sets the image ratio below, falling
        // back to "H,3:2" when that page has no image.
        val pages = args.getParcelableArray(KEY_GUIDES)?.map { it as GuidePage }?.toTypedArray() ?: emptyArray()
        val showClose = args.getBoolean(KEY_SHOW_CLOSE)

        pagerAdapter = GuidePagesAdapter(pages)

        guidePager.adapter = pagerAdapter
        guidePagerIndicator.setupWithViewPager(guidePager)
        // The indicator is shown only for two or more pages, so a single page hides it.
        guidePagerIndicator.setVisibleOrGone(pages.size > 1)

        (guideImage.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio =
            pages.first().image?.getDimensionRatio() ?: ("H,3:2")

        // The same flag controls the close button and cancelability. Without it, back and outside
        // taps cannot cancel, and only the page flow or code can end the dialog.
        guideClose.setVisibleOrGone(showClose)
        setCancelable(showClose)
        // dismissAllowingStateLoss avoids the exception that dismiss() throws after the state is
        // saved.
        guideClose.setOnClickListener { dismissAllowingStateLoss() }

        // The host is looked up again on each click, so a host attached after creation is still
        // consulted.
        pagerAdapter.onFinish = {
            val host = findHost()
            if (host != null) {
                // A host that returns true takes over this step. Otherwise, as with no host, the
                // pager moves one page on, and on the last page dismissAllowingStateLoss() runs. With 3 pages,
                // clicks on items 0 and 1 advance and a click on item 2 calls dismissAllowingStateLoss().
                if (!host.onInterceptNext(dialog = this, position = guidePager.currentItem)) {
                    if (guidePager.currentItem < pagerAdapter.getCount() - 1) {
                        guidePager.currentItem = guidePager.currentItem + 1
                    } else {
                        dismissAllowingStateLoss()
                    }
                }
            } else {
                // This is the same advance-or-dismiss step as above, used when no host implements
                // ActionListener.
                if (guidePager.currentItem < pagerAdapter.getCount() - 1) {
                    guidePager.currentItem = guidePager.currentItem + 1
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_guide_pages_dialog, container, false)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel is followed by a dismiss, so the host's onDismissRequest can run twice for one
        // close.
        findHost()?.onDismissRequest(dialog = this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal, including the close button and the last-page finish.
        findHost()?.onDismissRequest(dialog = this)
    }

    // The first of target fragment, parent fragment and activity that implements the interface
    // wins; the result is null when none do.
    private fun findHost(): ActionListener? {
        return (getTargetFragment() as? ActionListener
            ?: getParentFragment() as? ActionListener
            ?: getActivity() as? ActionListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Both methods have default bodies, so a host overrides only what it needs; by default nothing
    // is intercepted.
    interface ActionListener {
        /**
         * @param dialog Current dialog
         *
         * @return True if you intercept this action, otherwise the pager moves to the next page,
         * or the dialog dismisses on the last page.
         */
        fun onInterceptNext(dialog: ActionItem, position: Int): Boolean {
            return false
        }

        /**
         * This will be called on [DialogInterface.OnCancelListener.onCancel]
         * and [DialogInterface.OnDismissListener.onDismiss]
         */
        fun onDismissRequest(dialog: ActionItem) {
        }
    }

    // The holder keeps the adapter rather than the callback, so each click reads whatever onFinish
    // holds at that moment.
    private class GuidePageViewHolder(
        private val binding: GuidePageItemBinding,
        private val adapter: GuidePagesAdapter
    ) : HolderPagerAdapter.PagerHolder(binding.root) {
        private val nextButton = binding.actionButton

        init {
            nextButton.setOnClickListener {
                adapter.onFinish?.invoke()
            }
        }

        /**
         * Holders may be reused, so each bind replaces the page in the binding.
         */
        fun bind(page: GuidePage) {
            binding.guidePage = page
        }
    }

    private class GuidePagesAdapter(private val pages: Array<GuidePage>) :
        HolderPagerAdapter<GuidePageViewHolder>() {

        /**
         * This stays null until onViewCreated sets it; the safe call in the holder makes earlier
         * clicks do nothing.
         */
        var onFinish: (() -> Unit)? = null

        override fun getCount(): Int {
            return pages.size
        }

        override fun bindHolder(holder: GuidePageViewHolder, position: Int, holderType: Int) {
            // The position indexes straight into pages, which holds getCount() entries.
            holder.bind(pages[position])
        }

        override fun createHolder(parent: ViewGroup, position: Int, holderType: Int): GuidePageViewHolder {
            val binding = GuidePageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Passing this adapter lets every holder reach the shared onFinish callback.
            return GuidePageViewHolder(binding, this)
        }
    }
}
