/*
 * Hosts the mix editor's selector screen. It has two tabs, scene picking and volume, which swap a
 * child fragment in R.id.fcv. Above them is a row of circular icons for the selected scenes, which
 * this fragment rebuilds and animates. Scene data, the selected index, the seed and the cover
 * bitmap all come from a SceneMixEditViewModel shared with the activity. The title bar's left
 * action asks before finishing the activity. Its Next action pushes MelneLioFragment and asks the
 * activity's MixSceneView for a cover frame.
 */
package io.moreless.tide3.scene.mix

import android.animation.Animator
import prefs.delegate.CacheStore
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.transition.TransitionSet
import com.bumptech.glide.Glide
import com.melnelio.opengl.MixSceneView
import com.tencent.mars.xlog.Log
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.animatePulse
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.download.DimenUtil
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.base.view.TideTitleView
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import app.ui.fragment.FragmentFactoryHolder
import app.util.GridMetrics
import app.image.transform2.CropCircleWithBorderTransformation as BorderTransformation

class MixSelectorFragment : TideFragment() {
    private val TAG = "MixEditSelectorFragment"
    /**
     * activityViewModels returns the activity-scoped instance, so this fragment and any other
     * fragment of the same activity see the same scenes and selection.
     */
    val viewModel by activityViewModels<SceneMixEditViewModel>()
    /**
     * Lazy creation builds each tab fragment once, on first access, and reuses that instance on
     * later tab switches. The first access needs an attached context.
     */
    val soundFragment by lazy {
        FragmentFactoryHolder.INSTANCE.createFragment(
            requireContext(),
            MixEditScenesFragment::class.java.name,
            null
        )
    }
    val volumeFragment by lazy {
        FragmentFactoryHolder.INSTANCE.createFragment(
            requireContext(),
            MixVolumeFragment::class.java.name,
            null
        )
    }
    /**
     * Margin animators started by the last tab switch, kept so that the next switch can cancel
     * them before it starts new ones.
     */
    private val animators = mutableListOf<Animator>()
    /**
     * -1 means no tab is selected. selectTab returns early when the index is unchanged, so
     * resetting to -1 makes the first selectTab(0) run fully.
     */
    var currentTab = -1
        private set

    /**
     * Set once, after layout, when the selected-scene area is shorter than 190dp.
     * renderSelectedScenes reads it, so it only affects icons built after it is set.
     */
    var compactMode: Boolean = false

    /**
     * All four transitions target only R.id.fl_mix_selector. Enter and return take 350ms, and exit
     * and reenter take 500ms.
     */
    init {
        enterTransition =
            TransitionSet().apply {
                addTarget(R.id.fl_mix_selector)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 350
            }
        exitTransition =
            TransitionSet().apply {
                addTarget(R.id.fl_mix_selector)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 500
            }
        reenterTransition =
            TransitionSet().apply {
                addTarget(R.id.fl_mix_selector)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 500
            }
        returnTransition =
            TransitionSet().apply {
                addTarget(R.id.fl_mix_selector)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 350
            }
        // With overlap disabled, the outgoing transition finishes before the incoming one starts.
        allowEnterTransitionOverlap = false
        allowReturnTransitionOverlap = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
            = inflater.inflate(R.layout.fragment_mix_selector, container, false)

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        Log.i(TAG, "onActivityCreated:  [savedInstanceState:$savedInstanceState] ");
        // Tab 0 is selected only on a fresh creation. After a restore, the child fragment manager
        // brings back its own fragment in R.id.fcv.
        if (savedInstanceState == null) {
            currentTab = -1
            selectTab(0)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_sound_scene)
            .setOnClickListener { selectTab(0) }
        requireView().findViewById<FrameLayout>(R.id.fl_volume).setOnClickListener { selectTab(1) }
        // 给音量导航文本添加动画
        visibilityAnimator.animatePulse(requireView().findViewById<TextView>(R.id.tv_guide_volume))

        // Next stays enabled only with two or more scenes. The empty text and image show only when
        // the list is empty. The icon row is rebuilt on every emission.
        viewModel.scenesLiveData.observe(viewLifecycleOwner) { scenes ->
            requireView().findViewById<FrameLayout>(R.id.fl_right_container).isEnabled =
                scenes.size > 1
            requireView().findViewById<TextView>(R.id.tv_next).isEnabled = scenes.size > 1
            requireView().findViewById<TextView>(R.id.tv_empty).isVisible = scenes.isEmpty()
            requireView().findViewById<ImageView>(R.id.iv_empty_scene).isVisible = scenes.isEmpty()
            renderSelectedScenes(scenes)
        }

        // Posting defers the check until after layout, when the measured height is known. For
        // example, an area 180dp tall gives compactMode = true, and a 100px empty image shrinks to
        // 75px on each side.
        requireView().findViewById<ConstraintLayout>(R.id.cl_selected_scene).post {
            val mCLSelectedScene = view?.findViewById<ConstraintLayout>(R.id.cl_selected_scene)

            // 如果mCLSelectedScene是紧凑模式，则把“无选中”图片也做相应的调整
            if (mCLSelectedScene != null) {
                if (DimenUtil.pxToDp(mCLSelectedScene.height.toFloat()) < 190) {
                    compactMode = true

                    val view = requireView().findViewById<ImageView>(R.id.iv_empty_scene)
                    val layoutParams = view.layoutParams
                    layoutParams?.let {
                        it.width = (it.width * 0.75).toInt()
                        it.height = (it.height * 0.75).toInt()
                        requireView().findViewById<ImageView>(R.id.iv_empty_scene)?.layoutParams = it
                    }
                }
            }
        }

        // An index of 0 or more hides the volume guide. Each icon then animates over 250ms: the
        // selected one to full alpha and scale 1.2, the others to 0.4 alpha and scale 1. With
        // index -1, every icon returns to alpha 1 and scale 1.
        viewModel.selectedIndex.observe(viewLifecycleOwner) { index ->
            // 即导航文本消失
            if (index >= 0) {
                requireView().findViewById<TextView>(R.id.tv_guide_volume).applyVisibility(false, visibilityAnimator)
            }

            // Children were added in reverse order, so reversing them lines the index up with the scene
            requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).children
                .toList()
                .reversed()
                .forEachIndexed { i, view ->
                    ObjectAnimator.ofFloat(view, View.ALPHA, if (index >= 0 && i != index) 0.4f else 1f).apply {
                        duration = 250
                        start()
                    }
                    ObjectAnimator.ofFloat(view, View.SCALE_X, if (i != index) 1f else 1.2f).apply {
                        duration = 250
                        start()
                    }
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, if (i != index) 1f else 1.2f).apply {
                        duration = 250
                        start()
                    }
                }
        }
        // Tapping the icon row toggles between the two tabs.
        requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).setOnClickListener {
            selectTab(if (currentTab == 0) 1 else 0)
        }

        requireView().findViewById<TideTitleView>(R.id.ttv_title)
            .setLeftClickListener { showQuitDialog() }
        requireView().findViewById<TideTitleView>(R.id.ttv_title)
            .findViewById<FrameLayout>(R.id.fl_right_container).isEnabled = true
        // Next is disabled at once so a second tap cannot push MelneLioFragment twice.
        requireView().findViewById<TideTitleView>(R.id.ttv_title).setRightClickListener {
            requireView().findViewById<TideTitleView>(R.id.ttv_title)
                .findViewById<FrameLayout>(R.id.fl_right_container).isEnabled = false
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                ApplicationHolder.getApplication().getString(R.string.tracking_on_dashboard_next_click), null
            )
            activity?.supportFragmentManager?.commit {
                replace(R.id.root_fragment_container_view, MelneLioFragment::class.java, null)
                addToBackStack(null)
            }
            viewModel.coverBitmap.value = null
            (activity as? SceneMixEditActivity)?.findViewById<MixSceneView>(R.id.mix_scene_view)
                ?.captureFrame(viewModel.seed.toFloat()) {
                    viewModel.coverBitmap.postValue(it)
                }
        }
    }

    /**
     * Every back press is consumed and turned into the quit confirmation, so Back never pops this
     * screen directly.
     */
    override fun dispatchBackPress(backPressed: Boolean): Boolean {
        showQuitDialog()
        return true
    }

    /**
     * Logs the close event, then shows a confirmation dialog. Cancel does nothing, and Quit
     * finishes the whole activity.
     */
    private fun showQuitDialog() {
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            ApplicationHolder.getApplication().getString(R.string.tracking_on_dashboard_close_click), null
        )
        AlertDialogFragment.AlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.alert_quit_mix_scene_editor_dialog_title)
            setMessage(R.string.alert_quit_mix_scene_editor_dialog_content)
            setNegative(R.string.action_cancel, null)
            setPositive(R.string.action_quit) {
                activity?.finish()
            }
            show(requireActivity(), "quit.alert")
        }
    }

    /**
     * Starts two 300ms animations: marginStart from its current value to start, and marginEnd from
     * its current value to end. Each value is handed to a listener bound to the view. Both
     * animators are recorded in animators so a later selectTab can cancel them. The view must have
     * LinearLayout.LayoutParams.
     */
    private fun animateMargins(view: View, start: Int, end: Int) {
        var anim = ValueAnimator.ofInt(
            (view.layoutParams as LinearLayout.LayoutParams).marginStart,
            start,
        )
        anim.addUpdateListener(StartMarginListener(view))
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = 300
        anim.start()
        animators.add(anim)
        anim = ValueAnimator.ofInt(
            (view.layoutParams as LinearLayout.LayoutParams).marginEnd,
            end,
        )
        anim.addUpdateListener(EndMarginListener(view))
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = 300
        anim.start()
        animators.add(anim)
    }

    /**
     * Removes and re-inflates every icon on each call, so no animation state survives. The row is
     * hidden when the list is empty.
     */
    private fun renderSelectedScenes(scenes: List<Scene>) {
        requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).isVisible = scenes.isNotEmpty()
        requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).removeAllViews()
        // Scene icons are added in reverse order
        for ((i, scene) in scenes.reversed().withIndex()) {
            val sceneView = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_scen_icon,
                    requireView().findViewById<LinearLayout>(R.id.ll_selected_scene),
                    false,
                )
            val imageView = sceneView.findViewById<ImageView>(R.id.image_view)
            val context = imageView.context
            // Icons are 64dp square, or 48dp in compact mode. A corner radius of half the size
            // makes the CardView circular.
            var size = context.dpToPxRounded(64f)

            if (compactMode) {
                size = (size * 0.75f).toInt()
            }

            val params = LinearLayout.LayoutParams(
                size,
                size,
            )
            (sceneView as CardView).radius = size / 2f
            if (i != 0) {
                params.marginStart = context.dpToPxRounded(-6f)
            }
            if (i != scenes.size - 1) {
                params.marginEnd = context.dpToPxRounded(-6f)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).addView(sceneView, params)
            // Glide shows the scene's primaryColor as a placeholder while loading, then applies a
            // white 1.5dp BorderTransformation.
            Glide
                .with(imageView)
                .`load`(scene)
                .placeholder(
                    ColorDrawable(
                        scene.primaryColor
                    )
                )
                .transform(BorderTransformation(context.dpToPx(1.5f).toInt(), Color.WHITE))
                .into(imageView)
        }
    }

    /**
     * Does nothing if the tab is already current. The active tab label is drawn at full alpha and
     * the other at 0.28.
     */
    private fun selectTab(index: Int) {
        if (currentTab == index) {
            return
        }
        currentTab = index
        val isScene = currentTab == 0
        requireView().findViewById<FrameLayout>(R.id.fl_sound_scene).alpha = if (isScene) 1f else 0.28f
        requireView().findViewById<FrameLayout>(R.id.fl_volume).alpha = if (isScene) 0.28f else 1f
        childFragmentManager.commit {
            replace(R.id.fcv, if (isScene) soundFragment else volumeFragment)
        }
        // The volume guide appears only when switching to tab 1 while the stored flag is still
        // true and there is at least one scene. Writing false afterwards means it is shown once.
        // Every other case hides it.
        if (index == 1 && CacheStore.read(preferences, AppPreferences.INSTANCE.mixVolumeGuide)) {
            if (viewModel.scenes.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_guide_volume)
                    .applyVisibility(true, visibilityAnimator)
                CacheStore.write(preferences, AppPreferences.INSTANCE.mixVolumeGuide, false)
            } else {
                requireView().findViewById<TextView>(R.id.tv_guide_volume)
                    .applyVisibility(false, visibilityAnimator)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_guide_volume).applyVisibility(false, visibilityAnimator)
        }
        // Animators from an earlier switch are cancelled first, so two sets never fight over the
        // same margins.
        animators.forEach { it.cancel() }
        animators.clear()
        requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).children.forEachIndexed { i, view ->
            val context = requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).context
            // On the volume tab, icons spread out by their count. Two children get 3*gridSpan +
            // 2*columnWidth, and three get 2*gridSpan + columnWidth. Any other count gets 0, and
            // each side takes half. Example: with gridSpan 16 and columnWidth 40, two children get
            // 128, so each side's margin is 64.
            if (!isScene) {
                val updatedWidth: Float = when (requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).childCount) {
                    2 -> 3 * GridMetrics.INSTANCE.gridSpan + 2 * GridMetrics.INSTANCE.columnWidth
                    3 -> 2 * GridMetrics.INSTANCE.gridSpan + GridMetrics.INSTANCE.columnWidth
                    else -> 0
                }.toFloat()

                val marginWidth = (updatedWidth / 2).toInt()
                animateMargins(view, marginWidth, marginWidth)
            } else {
                // On the scene tab, the same -6dp overlap that renderSelectedScenes builds is
                // restored, with zero margins at the outer ends.
                animateMargins(
                    view,
                    if (i == 0) 0 else context.dpToPxRounded(-6f),
                    if (i == requireView().findViewById<LinearLayout>(R.id.ll_selected_scene).childCount - 1) 0 else context.dpToPxRounded(-6f)
                )
            }
        }
    }

}
