/*
 * Creates a new focus tag, or edits the one passed in the fragment arguments. The user types a
 * name, picks a color from a horizontal list and picks an icon from a six-column grid, and a
 * preview updates as they choose. onActivityCreated sets up the title bar, both lists and the name
 * field, then fills them from the argument tag if there is one. Pressing Done runs saveTag in a
 * coroutine, which checks the name through a moderation call, writes the tag to the database and
 * syncs it. The success path then gives feedback and navigates back. The two inner adapters hold
 * the chosen color and icon, and saveTag reads them when it builds the tag.
 */
package io.moreless.tide3.focus.tag

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.api.AppApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.common.view.ToastPresenter
import io.moreless.tide2.common.view.filter.LengthLimitFilter
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.widget.TextWatcherCompat
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.IntResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.focus_tag
import io.moreless.tide2.preferences.from
import io.moreless.tide2.util.navigateBack
import io.moreless.tide2.util.showKeyboard
import io.moreless.tide2.util.showToast
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.base.view.setEnabledAppearance
import io.moreless.tide3.focus.tag.preset.FocusTagColor
import io.moreless.tide3.focus.tag.preset.FocusTagIcon
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_focus_tag_add.*
import kotlinx.android.synthetic.main.item_focus_tag_color.view.*
import kotlinx.android.synthetic.main.item_focus_tag_icon.view.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class FocusTagAddFragment : TideFragment() {
    private val logTag = "FocusTagAddFragment"
    private lateinit var tagColorAdapter: TagColorAdapter
    private lateinit var tagIconAdapter: TagIconAdapter
    /**
     * Holds the keyboard-visibility registration so that it can be released before re-registering
     * and again in onDestroyView.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    private fun initEditTextListeners() {
        // Limits name input through LengthLimitFilter with 14; how length is counted is up to that
        // filter.
        etTagName.filters = arrayOf<InputFilter>(LengthLimitFilter(14))
        // The hint shows only while the field is unfocused, so the placeholder never sits behind
        // the cursor.
        etTagName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                etTagName.hint = ""
            } else {
                etTagName.hint = getString(R.string.label_focus_tag_add_hint)
            }
        }
        etTagName.addTextChangedListener(object : TextWatcherCompat {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // Whitespace-only input keeps Done disabled: "   " trims to length 0. saveTag
                // trims the same way, so a saved name is never blank.
                tv_action.isEnabled = text.trim().length > 0
                tv_action.setEnabledAppearance(tv_action.isEnabled)
                context?.apply {
                    if (tv_action.isEnabled) {
                        tv_action.setTextColor(ContextCompat.getColor(this, R.color.tide_pink))
                    } else {
                        tv_action.setTextColor(ContextCompat.getColor(this, R.color.label_light_L3))
                    }
                }
            }
        })
        (etTagName.parent as ViewGroup).setOnClickListener {
            etTagName.showKeyboard()
            etTagName.clearFocus()
        }
        activity?.let {
            // Drops any earlier listener first, so calling this method twice does not stack two
            // registrations.
            keyboardUnregistrar?.unregister()
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(it, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    // Hiding the keyboard also removes focus from the name field, which brings the
                    // hint back through the focus listener above.
                    if (!isOpen) {
                        etTagName.clearFocus()
                    }
                }
            })
        }
    }

    /**
     * A null result means a new tag is being created; isEditingTag, the title, saveTag and both
     * adapters all branch on this.
     */
    private fun readTagArgument(): FocusTag? {
        return arguments?.focus_tag
    }

    private fun readAddFromDialogArgument(): Boolean {
        // Only this exact "from" value marks the flow that also makes the saved tag the selected
        // one.
        return arguments?.from == "add_from_dialog"
    }

    private fun initColorList() {
        rvColorList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        tagColorAdapter = TagColorAdapter()
        rvColorList.adapter = tagColorAdapter
        tagColorAdapter.setList(FocusTagPresets.getColorItems())
    }

    private fun initIconList() {
        // Six columns, so icons fill rows of six.
        rvIconList.layoutManager =
            GridLayoutManager(context, 6)
        tagIconAdapter = TagIconAdapter()
        rvIconList.adapter = tagIconAdapter
        tagIconAdapter.setList(FocusTagPresets.getIconItems())
    }

    /**
     * Runs after initEditTextListeners, so setText here fires the text watcher and enables Done
     * for a non-blank existing name. The adapter selections set here are what convert later
     * compares each item against.
     */
    private fun bindCurrentTag(tag: FocusTag) {
        currentTagBg.imageTintList = ColorStateList.valueOf(tag.color)
        currentTagBgShadow.backgroundTintList = ColorStateList.valueOf(tag.color)
        currentTagIcon.setImageResource(FocusTagPresets.getTagIconRes(tag))
        tagColorAdapter.selectedColor = tag.color.toInt()
        tagIconAdapter.selectedIcon = tag.icon

        /* bind editText*/
        context?.let {
            etTagName.setText(FocusTagPresets.getTagLabel(tag, it))
        }
    }

    private fun initTitleBar() {
        iv_cancel.setOnClickListener {
            navigateBack()
        }

        preferencesTitle.text = getString(
            if (isEditingTag()) {
                R.string.label_edit_focus_tag
            } else {
                R.string.label_new_focus_tag
            }
        )
        tv_action.text = getString(R.string.action_general_done)
        tv_action.applyVisibility(true)
        // Done starts disabled and is enabled only by the text watcher once the name has non-blank
        // text.
        tv_action.isEnabled = false
        tv_action.setEnabledAppearance(tv_action.isEnabled)
        if (tv_action.isEnabled) {
            context?.apply {
                tv_action.setTextColor(ContextCompat.getColor(this, R.color.tide_pink))
            }
        } else {
            context?.apply {
                tv_action.setTextColor(ContextCompat.getColor(this, R.color.label_light_L3))
            }
        }
        tv_action.setOnClickListener {
            // Disabled while saving to block a second tap; only the error path re-enables it, and
            // on success the screen navigates away.
            tv_action.isEnabled = false
            // saveTag throws IllegalArgumentException when moderation rejects the name, so that
            // case gets the sensitive-word toast. Every other failure is reported as a network
            // problem.
            lifecycleScope.launchWithExceptionCatch(onError = { error ->
                if (error is IllegalArgumentException) {
                    TideApplication.appContext.showToast(
                        R.string.tag_edit_error_sensitive_work_toast
                    )
                } else {
                    TideApplication.appContext.showToast(
                        R.string.tag_edit_error_no_network_toast
                    )
                }
                Log.i(logTag, "saveTagAction fail error: $error")
                tv_action.isEnabled = true
            }) {
                val tag = saveTag()
                context?.let { context ->
                    AnalyticsTracker.getTracker()
                        .onEvent(context.getString(R.string.tracking_on_focus_tag_saved), null)
                    // When opened from the dialog, the new tag is also logged as selected, stored
                    // as the selected focus tag and announced with a tinted tag toast, instead of
                    // the plain added or modified toast.
                    if (readAddFromDialogArgument()) {
                        var tagName = FocusTagPresets.getTagName(tag)
                        AnalyticsTracker.getTracker().onEvent(
                            context.getString(R.string.tracking_on_focus_tag_selected),
                            mapOf(getString(R.string.tracking_map_key_tag_name) to tagName)
                        )
                        // Stores the tag id under the selected-tag preference key, so that the
                        // saved tag becomes the current choice.
                        SharedPreferencesHolder.get(TideApplication.appContext).edit()
                            .putString(AppPreferences.FocusPrefs.INSTANCE.selectedTag.key, tag.id)
                            .apply()

                        ToastPresenter.show(
                            context,
                            ToastPresenter(
                                getString(R.string.label_general_focus_tag),
                                FocusTagPresets.getTagLabel(tag, context),
                                FocusTagPresets.getTagIconRes(tag),
                                tintColor = tag.color
                            )
                        )
                    } else if (isEditingTag()) {
                        context.showToast(context.getString(R.string.label_focus_tag_modified))
                    } else {
                        // getString inserts the label, and String.format then runs a second pass
                        // over the result. Doubling "%" first keeps a label like "50% focus"
                        // intact: it is inserted as "50%% focus" and the second pass turns that
                        // back into "50% focus".
                        context.showToast(
                            String.format(
                                context.getString(R.string.label_focus_tag_added,
                                    FocusTagPresets.getTagLabel(tag, context)
                                        .replace("%", "%%"))
                            )
                        )
                    }
                    // Navigation happens only when a context is still attached, since it sits
                    // inside this let.
                    navigateBack()
                }
            }
        }
    }

    private fun isEditingTag(): Boolean {
        return readTagArgument() != null
    }

    /**
     * Order matters: the lists and their adapters must exist before bindCurrentTag writes their
     * selections. The text watcher must be attached before setText so that Done gets enabled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initTitleBar()
        initColorList()
        initIconList()
        initEditTextListeners()
        readTagArgument()?.let {
            bindCurrentTag(it)
        }
    }

    override fun onDestroyView() {
        // Releases the keyboard listener together with the view, so that it never calls into a
        // destroyed etTagName.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_focus_tag_add, container, false)
    }

    /**
     * Called from the Done handler. It returns the stored tag, or throws so that the handler's
     * onError shows a toast and re-enables Done.
     */
    private suspend fun saveTag(): FocusTag = withIoContext {
        val api: AppApi = TideServices.Companion.instance.getApi(AppApi::class.java)
        val tagName = etTagName.text.toString().trim()
        // Hands the current continuation directly to moderateText; that call's return value,
        // either the result or the suspended marker, becomes the value here.
        val result: IntResult = suspendCoroutineUninterceptedOrReturn { api.moderateText(tagName, it) }
        // Any non-zero result counts as rejected. The exception type is what the Done handler uses
        // to choose the sensitive-word toast.
        if (result.result != 0) {
            throw IllegalArgumentException("text moderation failed")
        }
        val dao = TideDatabase.Companion.instance.focusTagDao()
        // Keep the id when editing, otherwise pick a UUID that no stored tag uses yet
        val id = readTagArgument()?.id ?: UUID.randomUUID().toString().let {
            var id = it
            while (dao.hasTag(id)) {
                id = UUID.randomUUID().toString()
            }
            id
        }
        // When the user picked nothing, the icon and color fall back to those of
        // FocusTagPresets.getFocusTag().
        val newTag = FocusTag(
            id = id,
            name = tagName,
            icon = tagIconAdapter.selectedIcon ?: FocusTagPresets.getFocusTag().icon,
            color = tagColorAdapter.selectedColor ?: FocusTagPresets.getFocusTag().color
        )
        // The same isEditingTag check that chose the id also chooses update over insert, so an
        // edit never inserts a duplicate.
        if (isEditingTag()) {
            dao.updateTag(newTag)
        } else {
            dao.insertTag(newTag)
        }
        // Syncs after every successful write, whether it was an insert or an update.
        dao.syncTags()
        newTag
    }

    inner class TagColorAdapter
        : BaseQuickAdapter<FocusTagColor, BaseViewHolder>(R.layout.item_focus_tag_color) {
        // Null until a color is picked or bound from the argument tag; saveTag substitutes the
        // preset color while it is null.
        var selectedColor: Int? = null
            set(value) {
                field = value
            }

        private var selectedHolder: BaseViewHolder? = null
            set(value) {
                field = value
            }

        private fun updateSelection(holder: BaseViewHolder?) {
            // Returns early when the holder is already selected, so its highlight is not hidden
            // and then shown again.
            if (selectedHolder == holder) return
            selectedHolder?.itemView?.colorSelectedBg?.applyVisibility(false)
            selectedHolder = holder
            selectedHolder?.itemView?.colorSelectedBg?.applyVisibility(true)
        }

        override fun convert(holder: BaseViewHolder, item: FocusTagColor) {
            holder.itemView.color.imageTintList = ColorStateList.valueOf(item.color)
            // Highlights the row whose color equals the stored choice, so an edited tag's color is
            // shown as selected.
            if (selectedColor != null && selectedColor == item.color) {
                updateSelection(holder)
            }
            holder.itemView.color.setOnClickListener {
                updateSelection(holder)
                selectedColor = item.color
                currentTagBg.imageTintList = ColorStateList.valueOf(item.color)
                currentTagBgShadow.backgroundTintList = ColorStateList.valueOf(item.color)
            }
            // For a new tag with no color chosen yet, the first row is clicked automatically. This
            // fills selectedColor and tints the preview, so a default is always visible. Editing
            // skips this so the argument's color is kept.
            if (!isEditingTag() && selectedColor == null && holder.adapterPosition == 0) {
                holder.itemView.color.performClick()
            }
        }
    }

    inner class TagIconAdapter
        : BaseQuickAdapter<FocusTagIcon, BaseViewHolder>(R.layout.item_focus_tag_icon) {
        var selectedIcon: String? = null
            set(value) {
                field = value
            }

        private var selectedHolder: BaseViewHolder? = null
            set(value) {
                field = value
            }

        // Resets the previous holder to the dimmer tint and hides its background, then applies the
        // brighter tint and the background to the new holder.
        private fun updateSelection(holder: BaseViewHolder?) {
            selectedHolder?.itemView?.iconSelectedBg?.applyVisibility(false)
            selectedHolder?.itemView?.icon?.imageTintList =
                ContextCompat.getColorStateList(context, R.color.label_light_L2)
            selectedHolder = holder
            selectedHolder?.itemView?.icon?.imageTintList =
                ContextCompat.getColorStateList(context, R.color.label_light_L1)
            selectedHolder?.itemView?.iconSelectedBg?.applyVisibility(true)
        }

        override fun convert(holder: BaseViewHolder, item: FocusTagIcon) {
            holder.itemView.icon.setImageResource(item.icon)
            // Compares by icon key, the same string bindCurrentTag copies from the tag and saveTag
            // stores.
            if (selectedIcon == item.key) {
                updateSelection(holder)
            }
            holder.itemView.icon.setOnClickListener {
                updateSelection(holder)
                selectedIcon = item.key
                currentTagIcon.setImageResource(item.icon)
            }
            // Same default as the color list: a new tag with no icon chosen auto-clicks the first
            // icon, while editing leaves the bound icon alone.
            if (!isEditingTag() && selectedIcon == null && holder.adapterPosition == 0) {
                holder.itemView.icon.performClick()
            }
        }
    }
}
