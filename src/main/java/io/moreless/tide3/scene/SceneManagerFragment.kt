/*
 * Shows the sound scenes as a compact full-width list whose toolbar fades in as the list scrolls,
 * plus an action sheet for editing scenes or opening advanced settings. setupRecyclerView adds
 * this screen's row binders and a scroll listener that sums vertical deltas into scrollOffset;
 * updateToolbarAlpha turns that sum into toolbar opacity. onScenesChanged rebuilds the rows in a
 * fixed order: add row, optional header, scenes, footer, spacer. The edit icon and a
 * SceneManagerTitleEvent with action 1 both open SceneMoreDialog.
 */
package io.moreless.tide3.scene

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.player.event.SceneManagerTitleEvent
import io.moreless.tide2.R
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.TransitionConfig
import io.moreless.tide2.preferences.scene
import io.moreless.tide3.snap.settings.preference.ListSceneEntryPreference.SceneSettingsFragment
import io.moreless.tide2.scene.edit.ScenesEditFragment
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide2.util.weak
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.scene.sheet.ActionSheetFragment
import io.moreless.tide3.scene.sheet.ActionSheetFragment.ActionSheetItem
import io.moreless.tide3.scene.manager.AddSceneItemViewBinder
import io.moreless.tide3.scene.manager.AddSceneItemViewBinder.AddSceneItem
import io.moreless.tide3.scene.manager.SceneListFooter
import io.moreless.tide3.scene.manager.SceneListHeader
import io.moreless.tide3.scene.manager.SceneListSectionBinder
import io.moreless.tide3.scene.manager.SpacerItemViewBinder.SpacerItem
import kotlinx.android.synthetic.main.fragment_general_scene.*
import kotlinx.android.synthetic.main.layout_scene_manager_toolbar.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SceneManagerFragment : GeneralSceneFragment() {

    companion object {
        /**
         * Scroll distance in dp at which the toolbar becomes fully opaque; it is converted to
         * pixels before being compared with scrollOffset.
         */
        private const val MAX_SCROLL_OFFSET = 58f
    }

    /**
     * Running sum of every dy seen by the scroll listener, starting at 0; the JvmName annotations
     * only rename its Java getter and setter.
     */
    @get:JvmName("getListScrollOffset") @set:JvmName("setListScrollOffset")
    var scrollOffset = 0

    override fun createTitleView(container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.layout_scene_manager_toolbar, container, true)
    }

    override fun getTrackingModule(): String {
        return getString(R.string.tracking_map_value_scene_manager)
    }

    override fun setupRecyclerView() {
        val context = context ?: return
        // If there is no context, nothing is set up, not even the base class setup; otherwise the
        // base setup runs before this screen's binders are added.
        super.setupRecyclerView()
        scenesAdapter.register(AddSceneItem::class.java, AddSceneItemViewBinder())
        scenesAdapter.register(SceneListHeader::class.java, SceneListSectionBinder())
        // Header and footer rows use the same binder class.
        scenesAdapter.register(SceneListFooter::class.java, SceneListSectionBinder())

        moduleSceneItemViewBinder.setCompact(true)

        sceneItemDecoration.setFullWidth(true)

        val maxOffset = context.dpToPx(MAX_SCROLL_OFFSET)

        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dy
                updateToolbarAlpha(maxOffset)
            }
        })
    }

    /**
     * Alpha is offset over threshold, e.g. a threshold of 116 px and an offset of 58 px give alpha
     * 0.5; past the threshold everything is opaque and the divider appears.
     */
    private fun updateToolbarAlpha(maxOffset: Float) {
        if (scrollOffset > maxOffset) {
            tv_title.alpha = 1f
            iv_edit.alpha = 1f
            v_divider.visibility = View.VISIBLE
        } else {
            tv_title.alpha = scrollOffset / maxOffset
            iv_edit.alpha = scrollOffset / maxOffset
            v_divider.visibility = View.INVISIBLE
        }
    }

    override fun initViews() {
        super.initViews()
        context?.let { context ->
            scv_view.cardElevation = context.dpToPx(24f)
            scv_view.setBackground(R.color.fix_light_W0)
            setupToolbar()
            iv_close.setDebouncedClickListener {
                activity?.onBackPressed()
            }

            iv_edit.setDebouncedClickListener {
                showEditDialog()
            }
        }
    }

    private fun setupToolbar() {
        tv_title.text = getString(R.string.label_general_sound_scene)
        tv_tool.visibility = View.GONE
        iv_edit.visibility = View.VISIBLE

        // Applies the starting state before any scroll; at offset 0 the title and edit icon are
        // transparent and the divider is hidden.
        updateToolbarAlpha(context?.dpToPx(MAX_SCROLL_OFFSET) ?: 0f)
    }

    private fun showEditDialog() {
        // Does nothing when the fragment has no fragment manager.
        fragmentManager?.let { SceneMoreDialog().show(it, "EditDialog") }
    }

    class SceneMoreDialog : ActionSheetFragment() {

        override fun getTitle(): CharSequence = getString(R.string.label_more)

        override fun getItems(): List<ActionSheetItem> {
            // The item click lambdas reach the dialog only through a weak reference; if it has
            // been cleared, a click does nothing.
            val weakThis by weak(this)
            return listOf(
                    ActionSheetItem(0, getString(R.string.label_edit), {
                        weakThis?.let {
                            // Both actions route their work through executeAfterResumed and end
                            // with host.dismiss().
                            it.executeAfterResumed(false) { host ->
                                val bundle = Bundle()
                                bundle.scene = bundle.scene
                                // Opens the scene editor with a fade rooted at the scenes manager
                                // content, with no views excluded.
                                pushFragmentClass(ScenesEditFragment::class.java, "scene.edit", bundle,
                                        TransitionConfig.fade(rootViewId = R.id.scenesManagerContent, excludedIds = IntArray(0)))
                                host.dismiss()
                            }
                        }
                    })
                    , ActionSheetItem(0, getString(R.string.label_advanced_op), {
                weakThis?.let {
                    it.executeAfterResumed(false) { host ->
                        GeneralSettingFragmentActivity.launch(requireActivity(), SceneSettingsFragment::class.java.name)
                        host.dismiss()
                    }
                }
            }))
        }

    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSceneManagerTitleEvent(event: SceneManagerTitleEvent) {
        // Only action 1 is handled; any other value is ignored.
        when (event.action) {
            1 -> showEditDialog()
        }
    }

    override fun onScenesChanged(scenes: List<Scene>?) {
        // A null list leaves the current rows untouched.
        scenes ?: return
        moreItems.clear()

        moreItems.add(AddSceneItem())

        // The header appears only for two or more scenes, so one scene gives 4 rows (add, scene,
        // footer, spacer) and three scenes give 7.
        if (scenes.size > 1) {
            moreItems.add(SceneListHeader())
        }

        moreItems.addAll(scenes)
        moreItems.add(SceneListFooter())
        moreItems.add(SpacerItem())
        // The adapter gets a copy, so clearing moreItems on the next change does not alter the
        // list it is showing; every row is then rebound.
        scenesAdapter.items = moreItems.toList()
        scenesAdapter.notifyDataSetChanged()
    }

}
