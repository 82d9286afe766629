/*
 * Shows the user's focus tags in a list with two modes, a view mode and an edit mode, switched by
 * the header action button. Tags arrive from a database LiveData into `tags`. They are then
 * filtered by membership and by the current mode, wrapped as multi-type items and handed to the
 * adapter. In edit mode, members can drag, delete and open tags; each confirmed delete queues a
 * tag id, and saving writes the merged list back through the DAO on a background task. A custom
 * item animator plays the slide and fade effects when rows rebind after a mode switch, and
 * `animEnabled` makes moves jump to their end while the action button fades.
 */
package io.moreless.tide3.focus.tag

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R as AppR
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.preferences.dialogActionCancel
import io.moreless.tide2.preferences.dialogActionConfirm
import io.moreless.tide2.preferences.dialogMessageText
import io.moreless.tide2.preferences.dialogTitle
import io.moreless.tide2.preferences.focus_tag
import io.moreless.tide2.util.animation.listen
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.navigateBack
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.view.setEnabledAppearance
import io.moreless.tide3.base.view.setEnabledAppearance
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.focus.tag.item.FocusTagDiffCallback
import io.moreless.tide3.focus.tag.item.FocusTagItem
import io.moreless.tide3.focus.tag.item.FooterItem
import io.moreless.tide3.focus.tag.item.MemberTagItem
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import kotlinx.android.synthetic.main.fragment_focus_tag_manager.*
import nl.komponents.kovenant.task

class FocusTagManagerFragment : TideFragment() {
    private val logTag = "FocusTagSortFragment"

    /**
     * Both membership flags are read once, when the fragment is constructed, and are vals, so a
     * later change to the current user is not reflected in this fragment's filtering or binding.
     */
    private val memberAvailable: Boolean = TideUserManager.instance.currentUser()?.memberAvailable == true
    private val memberExpired: Boolean = TideUserManager.instance.currentUser()?.memberExpired == true
    /**
     * The same DAO serves the LiveData observed in onActivityCreated and the writes made in
     * saveEditedTags.
     */
    private val focusTagDao = TideDatabase.Companion.instance.focusTagDao()

    /**
     * False means view mode. It is flipped by tv_action and iv_cancel and read at bind time by
     * convert and by FocusItemAnimator, so rows always reflect the mode current when they were
     * last bound.
     */
    private var editMode = false
    /**
     * Ids of tags whose deletion was confirmed in the current edit session. Cancel clears them,
     * and saveEditedTags uses them to mark the matching originalTags entries deleted.
     */
    private val selectedTagIds = mutableListOf<String>()
    /**
     * Latest full list from the DAO observer, deleted and preset tags included. Every filter and
     * the empty-state check start from it.
     */
    private var tags: List<FocusTag> = emptyList()
    /**
     * Snapshot built by filterTagsForEdit when edit mode starts. saveEditedTags uses it to find
     * the tags no longer present in the adapter.
     */
    private var originalTags: List<FocusTag> = emptyList()
    private lateinit var managerAdapter: FocusTagManagerAdapter
    /**
     * Set false by transitionEditMode while the action button fades into edit mode; during that
     * time animateMove finishes moves at once.
     */
    private var animEnabled = true

    /**
     * Dragging starts only from the focusItemDrag handle, because long-press drag is off, and the
     * item touch callback limits movement to up and down.
     */
    inner class ItemDragModule(adapter: BaseQuickAdapter<*, *>) : BaseDraggableModule(adapter) {
        init {
            isDragEnabled = true
            isDragOnLongPressEnabled = false

            toggleViewId = AppR.id.focusItemDrag
            itemTouchHelperCallback.setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN)
        }
    }

    /**
     * The adapter has three view types keyed by item type: 1 is the add/member row, 0 is a tag row
     * and -2 is a divider line. The diff callback lets setDiffNewData turn a list change into
     * per-row change, add and remove events for FocusItemAnimator.
     */
    inner class FocusTagManagerAdapter :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null), DraggableModule {
        init {
            addItemType(1, AppR.layout.item_focus_tag_add_horizontal)
            addItemType(0, AppR.layout.item_focus_tag_horizontal)
            addItemType(-2, AppR.layout.item_focus_tag_horizontal_line)
            setDiffCallback(FocusTagDiffCallback())
        }

        override fun addDraggableModule(adapter: BaseQuickAdapter<*, *>): ItemDragModule {
            return ItemDragModule(adapter)
        }

        /**
         * Binding depends on the fragment's editMode and memberAvailable at the moment of binding,
         * so after editMode changes the list must be resubmitted through refreshTags or existing
         * rows keep their old state.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            when (holder.itemViewType) {
                1 -> {
                    // The lock on the add row is visible only when the item reports no membership,
                    // and tapping the row goes through openAddTagPage, which rechecks membership
                    // itself.
                    if (item is MemberTagItem) {
                        holder.itemView.setEnabledAppearance(true)
                        holder.itemView.findViewById<View>(R.id.ivFocusAddItemLock).setVisibleIf(!item.isMemberAvailable)
                        holder.itemView.setOnClickListener {
                            openAddTagPage()
                        }
                    }
                }

                0 -> {
                    if (item is FocusTagItem) {
                        holder.itemView.setEnabledAppearance(true)
                        val dragIcon = holder.itemView.findViewById<View>(R.id.focusItemDrag)
                        val deleteIcon = holder.itemView.findViewById<View>(R.id.focusItemDel)
                        val editIcon = holder.itemView.findViewById<View>(R.id.focusItemInfo)
                        // These views are offset 48dp to the right of their layout position for
                        // members in edit mode and put back at their layout position in view mode.
                        // Example: with left = 16px and dpToPx(48f) = 144px, x becomes 160px.
                        val colorBackgrounds = arrayOf<View>(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemIcon),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemMask),
                            holder.itemView.findViewById<AppCompatTextView>(R.id.focusItemText),
                        )

                        // Views whose enabled look follows whether the tag is usable.
                        // FocusItemAnimator updates the same set.
                        val colorManagerBackgrounds = arrayOf<View>(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemMask),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemIcon),
                        )

                        // In edit mode the drag handle always shows, delete shows only for
                        // members, and the info icon shows only for members on non-preset tags.
                        if (editMode) {
                            dragIcon.setEnabledAppearance(true)
                            deleteIcon.setEnabledAppearance(memberAvailable)
                            editIcon.setEnabledAppearance(memberAvailable && !item.focusTag.preset)

                            if (memberAvailable) {
                                colorBackgrounds.forEach {
                                    // Setting x here puts a rebound row at its final offset
                                    // straight away; the animated slide between the two offsets is
                                    // played by FocusItemAnimator.animateChange.
                                    it.x = it.left.toFloat() + context.dpToPx(48f).toFloat()
                                }
                            }

                            editIcon.setOnClickListener {
                                openEditTagPage(item.focusTag)
                            }

                            holder.itemView.findViewById<TextView>(R.id.focusItemText).text = item.focusTag.let {
                                FocusTagPresets.getTagLabel(it, context)
                            }
                            holder.itemView.findViewById<TextView>(R.id.focusItemTextSpace)
                                ?.text = item.focusTag.let {
                                FocusTagPresets.getTagLabel(it, context)
                            }
                            holder.itemView.findViewById<ImageView>(R.id.focusItemBg).imageTintList =
                                ColorStateList.valueOf(item.focusTag.color)
                            holder.itemView.findViewById<ImageView>(R.id.focusItemIcon)
                                .setImageResource(FocusTagPresets.getTagIconRes(item.focusTag))

                            // Every row looks enabled in edit mode with the lock hidden. For
                            // non-members, filterTagsForEdit keeps only preset tags, which are
                            // usable anyway.
                            for (view in colorManagerBackgrounds) {
                                view.setEnabledAppearance(true)
                            }
                            holder.itemView.findViewById<ImageView>(R.id.ivFocusItemLock)
                                .setVisibleIf(false)
                            holder.itemView.findViewById<TextView>(R.id.focusItemText).setTextColor(
                                ContextCompat.getColor(context, AppR.color.label_light_L1)
                            )

                            // Delete goes through a confirmation dialog in removeItem; until the
                            // user confirms, neither the adapter nor the pending id list changes.
                            deleteIcon.setOnClickListener {
                                removeItem(holder, item)
                            }

                            // The row itself ignores taps in edit mode, so only the icons respond.
                            holder.itemView.setOnClickListener(null)

                        } else {
                            dragIcon.setEnabledAppearance(false)
                            deleteIcon.setEnabledAppearance(false)
                            editIcon.setEnabledAppearance(false)

                            colorBackgrounds.forEach {
                                it.x = it.left.toFloat()
                            }
                            holder.itemView.findViewById<TextView>(R.id.focusItemText).text = item.focusTag.let {
                                FocusTagPresets.getTagLabel(it, context)
                            }
                            holder.itemView.findViewById<TextView>(R.id.focusItemTextSpace)
                                ?.text = item.focusTag.let {
                                FocusTagPresets.getTagLabel(it, context)
                            }

                            holder.itemView.findViewById<ImageView>(R.id.focusItemBg).imageTintList =
                                ColorStateList.valueOf(item.focusTag.color)
                            holder.itemView.findViewById<ImageView>(R.id.focusItemIcon)
                                .setImageResource(FocusTagPresets.getTagIconRes(item.focusTag))

                            // A tag counts as usable for members or when it is a preset. Example:
                            // a non-member's custom tag gives enabled = false, which shows the
                            // lock, dims the text to L4 and makes a tap open the feature page.
                            val enabled = memberAvailable || item.focusTag.preset
                            holder.itemView.findViewById<ImageView>(R.id.ivFocusItemLock)
                                .setVisibleIf(!enabled)
                            if (enabled) {
                                holder.itemView.findViewById<TextView>(R.id.focusItemText).setTextColor(
                                    ContextCompat.getColor(context, AppR.color.label_light_L1)
                                )
                            } else {
                                holder.itemView.findViewById<TextView>(R.id.focusItemText).setTextColor(
                                    ContextCompat.getColor(context, AppR.color.label_light_L4)
                                )
                            }
                            for (view in colorManagerBackgrounds) {
                                view.setEnabledAppearance(enabled)
                            }
                            holder.itemView.setOnClickListener {
                                // Non-members tapping a custom tag go to the feature page. Every
                                // other tap calls openEditTagPage, which returns early for
                                // presets, so tapping a preset tag does nothing.
                                if (!memberAvailable && !item.focusTag.preset) {
                                    WebviewActivity.openFeature(
                                        context,
                                        getString(AppR.string.feature_focus)
                                    )
                                } else {
                                    openEditTagPage(item.focusTag)
                                }
                            }
                        }
                    }
                }

                -2 -> {
                    // The divider row only needs its enabled appearance reset, since recycled
                    // views may have been dimmed.
                    holder.itemView.setEnabledAppearance(true)
                }
            }
        }

        /**
         * Shows a delete confirmation dialog. On confirm, the row is taken out of the adapter data
         * and its tag id is queued; the database changes only when saveEditedTags runs.
         */
        private fun removeItem(holder: BaseViewHolder, item: MultiItemEntity) {
            val bundle = Bundle()
            bundle.dialogTitle = getString(AppR.string.label_focus_tag_del_title)
            bundle.dialogMessageText = getString(AppR.string.label_focus_tag_del_content)
            bundle.dialogActionConfirm = getString(AppR.string.action_delete)
            bundle.dialogActionCancel = getString(AppR.string.action_cancel)
            val dialog = Fragment.instantiate(
                context,
                AlertDialogFragment::class.java.name,
                bundle
            ) as AlertDialogFragment
            dialog.setPositiveAction {
                data.removeAt(holder.adapterPosition)
                notifyItemRemoved(holder.adapterPosition)
                // The cast holds because removeItem is only wired up in the type 0 branch. The
                // `!!` throws a NullPointerException if the tag has no id.
                selectedTagIds.add((item as FocusTagItem).focusTag.id!!)
            }
            dialog.show(getChildFragmentManager(), "focus.tag.dialog.del")
        }
    }

    /**
     * Replaces the default item animations. Tag-row changes play the edit-mode slide and fades,
     * adds and removes fade, and moves are skipped while animEnabled is false.
     */
    inner class FocusItemAnimator : DefaultItemAnimator() {
        override fun animateChange(
            oldHolder: RecyclerView.ViewHolder,
            newHolder: RecyclerView.ViewHolder,
            preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
            postInfo: RecyclerView.ItemAnimator.ItemHolderInfo
        ): Boolean {
            Log.i(logTag, "animateChange:  [holder:${oldHolder == newHolder}] ")

            // When RecyclerView binds the change to a separate holder, the old view is hidden and
            // the new one shown, so only one copy is visible while the views animate.
            if (oldHolder != newHolder) {
                oldHolder.itemView.alpha = 0f
                newHolder.itemView.alpha = 1f
            }

            return when (newHolder.itemViewType) {
                0 -> {
                    // The item at the new holder's position supplies the preset flag that decides
                    // whether the info icon takes part.
                    val midView = managerAdapter.data[newHolder.adapterPosition]
                    if (midView is FocusTagItem) {
                        val dragIcon = newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemDrag)
                        val deleteIcon = newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemDel)
                        val editIcon = newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemInfo)
                        val colorBackgrounds = arrayOf<View>(
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemIcon),
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemMask),
                            newHolder.itemView.findViewById<AppCompatTextView>(R.id.focusItemText)
                        )
                        val colorManagerBackgrounds = arrayOf<View>(
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemMask),
                            newHolder.itemView.findViewById<AppCompatImageView>(R.id.focusItemIcon)
                        )
                        // editMode has already been flipped before the list is resubmitted, so
                        // this branch animates toward the new mode.
                        if (editMode) {
                            animateAlphaIn(dragIcon)

                            if (memberAvailable) {
                                animateAlphaIn(deleteIcon)
                                // Slides from left to left + 48dp, the same end offset that
                                // convert sets, so a later rebind does not make the row jump.
                                shiftViewsRight(colorBackgrounds)
                            }
                            // The info icon fades only where convert shows it: for members on
                            // non-preset tags.
                            if (memberAvailable && !midView.focusTag.preset) {
                                animateAlphaIn(editIcon)
                            }

                            for (view in colorManagerBackgrounds) {
                                view.setEnabledAppearance(true)
                            }

                        } else {
                            animateAlphaOut(dragIcon)

                            if (memberAvailable) {
                                animateAlphaOut(deleteIcon)

                                shiftViewsLeft(colorBackgrounds)
                            }
                            if (memberAvailable && !midView.focusTag.preset) {
                                animateAlphaOut(editIcon)
                            }

                            // Back in view mode, the dimmed look returns for tags that are neither
                            // presets nor available through membership.
                            val enabled = memberAvailable || midView.focusTag.preset
                            for (view in colorManagerBackgrounds) {
                                view.setEnabledAppearance(enabled)
                            }
                        }
                    }

                    // The ObjectAnimators run on their own, so both holders are reported finished
                    // at once. Returning false tells RecyclerView that no pending animation needs
                    // runPendingAnimations.
                    if (oldHolder != newHolder) {
                        oldHolder.itemView.alpha = 1f
                        dispatchAnimationFinished(oldHolder)
                    }
                    dispatchAnimationFinished(newHolder)
                    false
                }

                else -> {
                    super.animateChange(oldHolder, newHolder, preInfo, postInfo)
                }
            }
        }

        /**
         * Added add rows fade in. Added preset tag rows appear without a fade. Added custom tag
         * rows fade in and take their enabled look only once the fade ends.
         */
        override fun animateAdd(holder: RecyclerView.ViewHolder?): Boolean {
            Log.i(logTag, "animateAdd:  [holder:$holder] ")
            holder?.itemView?.clearAnimation()
            return when (holder?.itemViewType) {
                1 -> {
                    animateAlphaIn(holder.itemView)
                    dispatchAnimationFinished(holder)
                    false
                }

                0 -> {
                    val midView = managerAdapter.data[holder.adapterPosition]
                    if (midView is FocusTagItem) {
                        val colorManagerBackgrounds = arrayOf<View>(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemBg),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemMask),
                            holder.itemView.findViewById<AppCompatImageView>(R.id.focusItemIcon)
                        )
                        val enabled = memberAvailable || midView.focusTag.preset
                        if (midView.focusTag.preset) {
                            for (view in colorManagerBackgrounds) {
                                view.setEnabledAppearance(enabled)
                            }
                        } else {
                            animateAlphaIn(holder.itemView, onFinished = {
                                for (view in colorManagerBackgrounds) {
                                    view.setEnabledAppearance(enabled)
                                }
                            })
                        }

                        dispatchAnimationFinished(holder)
                        false
                    } else {
                        super.animateAdd(holder)
                    }
                }

                else -> {
                    super.animateAdd(holder)
                }
            }
        }

        /**
         * Removed rows fade out. animateAlphaOut leaves the view GONE, so onFinished restores
         * alpha 1 and VISIBLE before the recycled holder can be reused for another row.
         */
        override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
            Log.i(logTag, "animateRemove:  [holder:$holder] ")
            return if (holder == null) {
                super.animateRemove(holder)
            } else {
                holder.itemView.clearAnimation()
                animateAlphaOut(holder.itemView, onFinished = {
                    holder.itemView.alpha = 1f
                    holder.itemView.visibility = View.VISIBLE
                })

                // The removal is reported finished while the fade still runs, so RecyclerView does
                // not wait for it.
                dispatchAnimationFinished(holder)
                false
            }
        }

        override fun animateMove(
            holder: RecyclerView.ViewHolder?,
            fromX: Int, fromY: Int, toX: Int, toY: Int
        ): Boolean {
            Log.i(
                logTag,
                "animateMove: [holder:$holder]  [fromX:$fromX]  [fromY:$fromY]  [toX:$toX]  [toY:$toY] "
            )
            return when {
                // While the action button fades (animEnabled false), moves finish at once instead
                // of animating.
                holder != null && !isAnimEnabled() -> {
                    dispatchAnimationFinished(holder)
                    false
                }

                else -> {
                    super.animateMove(holder, fromX, fromY, toX, toY)
                }
            }
        }
    }

    /**
     * Returns the fragment's own mutable list rather than a copy, so callers see the ids as they
     * are queued or cleared.
     */
    fun getSelectedTagIds() = selectedTagIds
    fun isAnimEnabled() = animEnabled
    fun setAnimEnabled(enabled: Boolean) {
        animEnabled = enabled
    }

    /**
     * Checks the current user's membership at tap time instead of the cached flag. Members open
     * the add-tag page with a slide transition; everyone else gets the focus feature web page.
     */
    private fun openAddTagPage() {
        activity?.let { host ->
            AnalyticsTracker.getTracker().onEvent(host.getString(AppR.string.tracking_on_focus_tag_edit_page_add_click), null)
            when {
                TideUserManager.instance.currentUser()?.memberAvailable == true -> {
                    GeneralSettingFragmentActivity.launch(
                        host,
                        FocusTagAddFragment::class.java.name,
                        isFullScreen = true
                    )
                    host.overridePendingTransition(AppR.anim.push_right_in, AppR.anim.push_left_out)
                }
                else -> {
                    WebviewActivity.openFeature(
                        host,
                        getString(AppR.string.feature_focus)
                    )
                }
            }
        }
    }

    /**
     * Animates ALPHA to startValue, which is the alpha it ends at. The start listener first sets
     * alpha 0 and VISIBLE, so a view left GONE by animateAlphaOut shows again.
     */
    private fun animateAlphaIn(
        view: View,
        duration: Long = 250L,
        startValue: Float = 1f,
        onStart: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    ) {
        ObjectAnimator.ofFloat(view, View.ALPHA, startValue).apply {
            listen(
                onStart = {
                    view.alpha = 0f
                    view.visibility = View.VISIBLE
                    onStart?.invoke()
                },
                onEnd = {
                    onFinished?.invoke()
                }
            )
            this.duration = duration
            start()
        }
    }

    /**
     * Fades ALPHA to 0 and then sets the view GONE. A caller that reuses the view has to restore
     * alpha and visibility, as animateRemove does.
     */
    private fun animateAlphaOut(
        view: View,
        duration: Long = 250L,
        onStart: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    ) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 0f).apply {
            listen(
                onStart = {
                    onStart?.invoke()
                },
                onEnd = {
                    view.visibility = View.GONE
                    onFinished?.invoke()
                }
            )
            this.duration = duration
            start()
        }
    }

    /**
     * Sets up the header: the action button starts as the pink edit label, and the cancel button
     * either leaves edit mode or navigates back.
     */
    private fun setupViews() {
        tv_action.text = getString(AppR.string.action_general_edit)
        preferencesTitle.text = getString(AppR.string.label_general_focus_tag)
        tv_action.setVisibleIf(true)
        context?.let { c ->
            tv_action.setTextColor(ContextCompat.getColor(c, AppR.color.tide_pink))
        }

        iv_cancel.setOnClickListener {
            // Cancelling drops the queued deletions without saving. Rows removed in the adapter
            // come back because filterTagsForDisplay rebuilds the list from `tags`.
            if (editMode) {
                selectedTagIds.clear()

                context?.let {
                    AnalyticsTracker.getTracker().onEvent(it.getString(AppR.string.tracking_on_focus_tag_edit_page_cancel), null)
                }

                editMode = false

                filterTagsForDisplay()
                transitionEditMode(true)
            } else {
                navigateBack()
            }
        }
        // Saving reads the adapter rows while editMode is still true and only then flips it. When
        // entering edit mode, editMode is flipped first so that refreshTags picks
        // filterTagsForEdit.
        tv_action.setOnClickListener {
            if (editMode) {
                saveEditedTags()
                editMode = !editMode
            } else {
                editMode = !editMode
                refreshTags()
            }
            transitionEditMode(true)
        }

        focus_new_tag_btn.setOnClickListener {
            openAddTagPage()
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        setupViews()

        // The adapter and animator are attached before the observer is registered, because
        // setTagsAndRefresh uses the lateinit managerAdapter. A call before assignment throws
        // UninitializedPropertyAccessException.
        rvTagManager.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        managerAdapter = FocusTagManagerAdapter().also { adapter ->
            rvTagManager.adapter = adapter
        }

        rvTagManager.itemAnimator = FocusItemAnimator()

        // Tied to the view lifecycle. Each emission replaces `tags`, rebuilds the list for the
        // current mode and refreshes the action button and empty state.
        focusTagDao.observeTagsWithPresets().observe(viewLifecycleOwner, Observer { tags ->
            setTagsAndRefresh(tags)
        })
    }

    /**
     * When a child fragment such as the delete dialog attaches, the action button state is
     * reapplied without animation.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        transitionEditMode(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppR.layout.fragment_focus_tag_manager, container, false)
    }

    /**
     * Chooses the filter from the current mode. Both filters read the latest `tags`.
     */
    private fun refreshTags() {
        if (editMode) {
            filterTagsForEdit()
        } else {
            filterTagsForDisplay()
        }
    }

    /**
     * Members edit every tag that is not deleted; non-members see only presets. The result is kept
     * in originalTags for saveEditedTags. Example: [A preset, B custom, C custom deleted] gives
     * [A, B] for a member and [A] for a non-member.
     */
    private fun filterTagsForEdit() {
        originalTags = tags
            .filter {
                when {
                    memberAvailable -> !it.is_deleted
                    else -> it.preset
                }
            }
            .toMutableList()
        updateTagItems(originalTags)
    }

    /**
     * Members see tags that are not deleted; non-members also see presets even when flagged
     * deleted. Example: [A preset deleted, B custom] gives [B] for a member and [A, B] for a
     * non-member.
     */
    private fun filterTagsForDisplay() {
        val actualTags = tags
            .filter {
                when {
                    memberAvailable -> !it.is_deleted
                    else -> !it.is_deleted || it.preset
                }
            }
            .toMutableList()
        submitTagList(actualTags)
    }

    /**
     * Builds the view-mode rows. Non-members get presets first and custom tags after, kept apart
     * by list subtraction on equality, and every list ends with a FooterItem and a MemberTagItem.
     */
    private fun submitTagList(list: List<FocusTag>) {
        var addItems: MutableList<MultiItemEntity> = mutableListOf()
        if (memberAvailable) {
            addItems = list.map {
                FocusTagItem(it)
            }.toMutableList<MultiItemEntity>()
        } else {
            val presetItems = list.filter { it.preset }
            val unpresetItems = list - presetItems

            addItems.addAll(presetItems.map {
                FocusTagItem(it)
            })
            addItems.addAll(unpresetItems.map {
                FocusTagItem(it)
            })
        }

        addItems.add(FooterItem())

        addItems.add(MemberTagItem())

        // Once the adapter holds data, changes go through the diff so FocusItemAnimator receives
        // change events. The first fill uses setList and is skipped when there are no tags, which
        // leaves the adapter empty.
        if (managerAdapter.data.isNotEmpty()) {
            managerAdapter.setDiffNewData(addItems)
        } else {
            if (list.isNotEmpty()) {
                managerAdapter.setList(addItems)
            }
        }
    }

    /**
     * Edit-mode rows are tag rows only, with no footer or add row, and each item is built with the
     * current editMode.
     */
    private fun updateTagItems(list: List<FocusTag>) {
        val actualTags = list
            .map { FocusTagItem(it, editMode) }
            .toMutableList<MultiItemEntity>()
        if (managerAdapter.data.isNotEmpty()) {
            managerAdapter.setDiffNewData(actualTags)
        } else {
            managerAdapter.setList(actualTags)
        }
    }

    /**
     * Runs on a Kovenant background task. Adapter rows give the new order, queued ids mark the
     * matching originalTags deleted, and tags missing from the adapter are appended. Example:
     * originalTags [A, B, C], B deleted, rows reordered to [C, A] gives [C, A, B] with
     * B.is_deleted set. Sync follows only when membership has not expired.
     */
    private fun saveEditedTags() {
        task {
            val midTags = managerAdapter.data
                .filterIsInstance<FocusTagItem>()
                .map { it.focusTag }
            originalTags.filter { selectedTagIds.contains(it.id) }
                .forEach { it.is_deleted = true }
            val updateTags = midTags + (originalTags - midTags)
            focusTagDao.replaceTags(updateTags.toList())
            if (!memberExpired) {
                focusTagDao.syncTags()
            }
        }.fail { e ->
            Log.i(logTag, "saveEditedDatas fail: $e")
        }.success {
            Log.i(logTag, "saveEditedDatas success")
        }
        // The save event is logged as soon as the task is started, not after it succeeds.
        context?.let {
            AnalyticsTracker.getTracker().onEvent(it.getString(AppR.string.tracking_on_focus_tag_edit_page_save), null)
        }
    }

    /**
     * Order matters: `tags` must be replaced before refreshTags filters it and before
     * transitionEditMode checks it for the empty state.
     */
    private fun setTagsAndRefresh(tags: List<FocusTag>) {
        this.tags = tags
        refreshTags()
        transitionEditMode()
    }

    /**
     * Does nothing for non-members or preset tags. Otherwise it opens the add page with the tag in
     * the bundle, so that page edits this tag instead of creating one.
     */
    private fun openEditTagPage(tag: FocusTag) {
        if (!memberAvailable) return
        if (tag.preset) return

        activity?.let { host ->
            GeneralSettingFragmentActivity.launch(
                host,
                FocusTagAddFragment::class.java.name,
                Bundle().apply {
                    focus_tag = tag
                },
                isFullScreen = true
            )
            host.overridePendingTransition(AppR.anim.push_right_in, AppR.anim.push_left_out)
        }
    }

    /**
     * Plays every slide together, with the same duration and a decelerating curve.
     */
    private fun playShiftAnimations(
        animators: List<ValueAnimator>,
        duration: Long = 250L
    ) {
        AnimatorSet().apply {
            playTogether(animators)
            interpolator = DecelerateInterpolator()
            this.duration = duration
        }.start()
    }

    /**
     * Each view animates from its layout position to 48dp right of it, so the result does not
     * depend on where x was before.
     */
    private fun shiftViewsRight(views: Array<View>) {
        context?.let { ctx ->
            playShiftAnimations(
                views
                    .map { view ->
                        ObjectAnimator.ofFloat(
                            view, View.X,
                            view.left.toFloat(),
                            view.left.toFloat() + ctx.dpToPx(48f).toFloat()
                        )
                    }
            )
        }
    }

    /**
     * Mirrors shiftViewsRight, running from left + 48dp back to the layout position.
     */
    private fun shiftViewsLeft(views: Array<View>) {
        context?.let { ctx ->
            playShiftAnimations(
                views
                    .map { view ->
                        ObjectAnimator.ofFloat(
                            view, View.X,
                            view.left.toFloat() + ctx.dpToPx(48f).toFloat(),
                            view.left.toFloat()
                        )
                    }
            )
        }
    }

    /**
     * Entering edit mode with animation blocks taps and move animations while the label fades out
     * and then back in (250ms + 250ms). Leaving edit mode fades in 250ms + 350ms. Without
     * animation in view mode, the label text is left as it is.
     */
    private fun transitionEditMode(withAnimation: Boolean = false) {
        if (editMode) {
            tv_action.isEnabled = true // always enabled
            if (withAnimation) {
                tv_action.isClickable = false
                animEnabled = false
                animateAlphaOut(tv_action, onFinished = {
                    tv_action.text = getString(AppR.string.action_general_done)
                    animateAlphaIn(tv_action, onFinished = {
                        tv_action.isClickable = true
                        animEnabled = true
                    })
                })
            } else {
                tv_action.text = getString(AppR.string.action_general_done)
            }
        } else {
            if (withAnimation) {
                tv_action.isClickable = false
                animateAlphaOut(tv_action, onFinished = {
                    tv_action.text = getString(AppR.string.action_general_edit)
                    animateAlphaIn(tv_action, 350L, onFinished = {
                        tv_action.isClickable = true
                    })
                })
            }
        }
        // Runs last and recomputes tv_action.isEnabled from `tags`, replacing the value set above.
        updateActionButtonState()
    }

    /**
     * noTags is true when every tag is deleted, and also for an empty list, because all() on an
     * empty list returns true. Example: [A deleted, B deleted] disables and greys the action
     * button, hides the list and shows tagEmptyView.
     */
    private fun updateActionButtonState() {
        val noTags = tags.all { it.is_deleted }
        val context = this.context
        tv_action.isEnabled = !noTags
        tv_action.setEnabledAppearance(tv_action.isEnabled)
        if (tv_action.isEnabled) {
            context?.let {
                tv_action.setTextColor(ContextCompat.getColor(it, AppR.color.tide_pink))
            }
        } else {
            context?.let {
                tv_action.setTextColor(ContextCompat.getColor(it, AppR.color.label_light_L3))
            }
        }
        rvTagManager.setVisibleIf(!noTags)
        tagEmptyView.setVisibleIf(noTags)
    }
}
