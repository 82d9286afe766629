/*
 * Shows a dialog of focus tags in a paged grid of 2 rows by 4 columns, fed by a Room LiveData of
 * tags with presets. Each emission goes through submitTags, which reads the stored pick from
 * shared preferences, filters by membership and builds the row list. The adapter binds those rows
 * and sends clicks back to the fragment's handlers. A tag click writes the tag's id under the
 * preference key that the statistics argument selects, calls the callback and dismisses.
 */
package io.moreless.tide3.focus.tag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.moreless.tide2.R
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.focus.tag.adapter.ItemListener
import io.moreless.tide3.focus.tag.indicator.CirclePageIndicator
import io.moreless.tide3.focus.tag.item.FocusTagDiffCallback
import io.moreless.tide3.focus.tag.item.FocusTagItem
import io.moreless.tide3.focus.tag.item.FooterItem
import io.moreless.tide3.focus.tag.item.MemberTagItem
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import io.moreless.tide3.focus.tag.widget.PagerGridLayoutManager
import prefs.delegate.CacheStore

/**
 * Picks a focus tag from a paged grid. On the focus screen ([newInstance]) the pick becomes the tag
 * of the next session (selected-tag preference); on the statistics screen ([FACTORY]) it filters
 * the statistics (statistics-tag preference, with the "all" tag first). Custom tags are listed for
 * members only; others see the preset tags and a row that leads to the membership page.
 */
class FocusTagDialogFragment : AppCompatDialogFragment(), ItemListener {

    /**
     * Set only by build and not kept in the arguments, so it is null after the system recreates
     * the fragment. While it is null, a click still stores the pick and dismisses.
     */
    private var onSelected: ((FocusTag) -> Unit)? = null
    /**
     * Read from the arguments on each access, so it survives recreation. It is false when there
     * are no arguments.
     */
    private val forStatistics: Boolean
        get() = arguments?.getBoolean(ARG_STATISTICS) ?: false

    private val adapter = TagAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_focus_tag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.focusTagTitleTv)!!.setText(R.string.label_general_focus_tag)
        val indicator = view.findViewById<CirclePageIndicator>(R.id.focusTagPageIndicator)!!
        val layoutManager = PagerGridLayoutManager(ROWS, COLUMNS)
        layoutManager.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun onPageSizeChanged(pageSize: Int) {
                // coerceAtLeast(1) keeps at least one column in the indicator when pageSize is 0.
                // The indicator is shown only when pageSize is above 1.
                indicator.setPageColumn(pageSize.coerceAtLeast(1))
                indicator.visibility = if (pageSize > 1) View.VISIBLE else View.INVISIBLE
            }

            override fun onPageSelect(pageIndex: Int) {
                indicator.setCurrentItem(pageIndex)
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.rvFocusTag)!!
        list.layoutManager = layoutManager
        list.adapter = adapter
        // The diff callback is set before the first emission, so later lists sent through
        // setDiffNewData can be compared.
        adapter.setDiffCallback(FocusTagDiffCallback())
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. A null
        // emission becomes an empty list, which still adds the member and footer rows.
        TideDatabase.getInstance().focusTagDao().observeTagsWithPresets().observe(viewLifecycleOwner) { tags ->
            submitTags(tags ?: emptyList())
        }
    }

    private fun isMember(): Boolean = TideUserManager.instance.currentUser()?.memberAvailable == true

    private fun selectedKey() = if (forStatistics) FocusPrefs.INSTANCE.statisticsTag else FocusPrefs.INSTANCE.selectedTag

    private fun submitTags(all: List<FocusTag>) {
        val context = context ?: return
        // The stored id is read on every emission, so the highlight follows the preference for the
        // current mode.
        val selectedId = CacheStore.read(SharedPreferencesHolder.get(context), selectedKey())
        val member = isMember()
        // Members see every tag that is not deleted; others see only presets that are not deleted.
        val tags = all.filter { if (member) !it.is_deleted else it.preset && !it.is_deleted }
        // For example, a non-member on the focus screen with 3 presets gets 5 rows: 3 tags, the
        // member row and the footer. A member in statistics mode gets the "all" tag plus the tags,
        // with no member row and no footer.
        val items = mutableListOf<MultiItemEntity>()
        if (forStatistics) {
            items.add(FocusTagItem(FocusTagPresets.allTag, FocusTagPresets.allTag.id == selectedId, true))
        }
        tags.forEach { items.add(FocusTagItem(it, it.id == selectedId, forStatistics)) }
        if (!member) {
            items.add(MemberTagItem())
        }
        if (!forStatistics) {
            items.add(FooterItem())
        }
        // The first list is set directly, and later lists are diffed so existing rows update in
        // place.
        if (adapter.data.isEmpty()) adapter.setList(items) else adapter.setDiffNewData(items)
    }

    private fun onTagClicked(item: FocusTagItem) {
        // This clears only the in-memory flag; isDefaultSelected stays as it was built.
        adapter.data.filterIsInstance<FocusTagItem>().forEach { it.isSelected = false }
        item.isSelected = true
        // When the fragment is detached, the write is skipped, but the callback and the dismissal
        // still run.
        context?.let { CacheStore.write(SharedPreferencesHolder.get(it), selectedKey(), item.focusTag.id) }
        onSelected?.invoke(item.focusTag)
        dismissAllowingStateLoss()
    }

    override fun onAddClick() {
        // When there is no activity, nothing runs, not even the dismissal.
        val host = activity ?: return
        // Custom tags are a member feature: others are led to the membership page.
        if (isMember()) {
            GeneralSettingFragmentActivity.launch(host, FocusTagAddFragment::class.java.name, isFullScreen = true)
        } else {
            WebviewActivity.openFeature(host, getString(R.string.feature_focus))
        }
        dismissAllowingStateLoss()
    }

    override fun onMoreClick() {
        val host = activity ?: return
        GeneralSettingFragmentActivity.launch(host, FocusTagManagerFragment::class.java.name, isFullScreen = true)
        dismissAllowingStateLoss()
    }

    override fun onBindItem(holder: BaseViewHolder, item: FocusTagItem) {
        val context = holder.itemView.context
        val tag = item.focusTag
        holder.getView<ImageView>(R.id.tagIcon).setImageResource(FocusTagPresets.getTagIconRes(tag))
        holder.setText(R.id.tv_tag, FocusTagPresets.getTagLabel(tag, context))
        // A row shows as selected if it held the stored id when the list was built, or if it was
        // clicked.
        holder.itemView.isSelected = item.isDefaultSelected || item.isSelected
        // The listener is replaced each time the recycled view is bound again.
        holder.itemView.setOnClickListener { onTagClicked(item) }
    }

    /**
     * The class is inner so binding can reach the fragment's handlers. Layouts are keyed by the
     * type an item reports, while convert chooses by class, so rows of any other class get no
     * listener.
     */
    private inner class TagAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
        init {
            addItemType(TYPE_TAG, R.layout.item_focus_tag)
            addItemType(TYPE_MEMBER, R.layout.item_focus_tag_member)
            addItemType(TYPE_PLACEHOLDER, R.layout.item_focus_tag_placeholder)
            addItemType(TYPE_FOOTER, R.layout.item_focus_tag_footer)
        }

        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            when (item) {
                is FocusTagItem -> onBindItem(holder, item)
                is MemberTagItem -> holder.itemView.setOnClickListener { onAddClick() }
                is FooterItem -> {
                    holder.getView<View>(R.id.focus_new_tag_btn).setOnClickListener { onAddClick() }
                    holder.getView<View>(R.id.tv_label_tags).setOnClickListener { onMoreClick() }
                }
            }
        }
    }

    /**
     * The context parameter is unused; only the statistics flag differs from newInstance.
     */
    object FACTORY {
        /** The statistics filter: the "all" tag first, the pick kept as the statistics tag. */
        fun create(context: Context, onSelected: (FocusTag) -> Unit): FocusTagDialogFragment =
            build(true, onSelected)
    }

    companion object {
        private const val ARG_STATISTICS = "focus_tag_statistics"
        private const val ROWS = 2
        private const val COLUMNS = 4
        private const val TYPE_TAG = 0
        private const val TYPE_MEMBER = 1
        private const val TYPE_PLACEHOLDER = -1
        private const val TYPE_FOOTER = -2

        /** The tag of the next focus session. */
        @JvmStatic
        fun newInstance(context: Context, onSelected: (FocusTag) -> Unit): FocusTagDialogFragment =
            build(false, onSelected)

        /**
         * The arguments hold only the flag; the callback goes into a plain field.
         */
        private fun build(statistics: Boolean, onSelected: (FocusTag) -> Unit) =
            FocusTagDialogFragment().apply {
                arguments = Bundle().apply { putBoolean(ARG_STATISTICS, statistics) }
                this.onSelected = onSelected
            }
    }
}
