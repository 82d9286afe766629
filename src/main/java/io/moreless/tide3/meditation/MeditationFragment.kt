/*
 * Drives the meditation screen on top of BaseModuleFragment: it inserts a ripple progress view
 * into the module container, fills the duration picker from a list of resources and pushes the
 * chosen one to the controller. While the controller's state is a MeditationPlayer, a 5-second
 * timer fades the title, hints and bottom actions, and a tap, a new start or a state change brings
 * them back. Back press either clears an unstarted session or minimizes a running one into a
 * floating view, which needs overlay permission. onCreateView must run first because it assigns
 * progressView, and the state listener is registered in onActivityCreated2 and removed in
 * onDestroyView2.
 */
package io.moreless.tide3.meditation

import io.moreless.tide2.util.openOverlaySettings
import io.moreless.tide2.util.canDrawOverlays
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.tencent.mars.xlog.Log

import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.announcement.dialog.AlertDialogFactory
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.ValuePicker
import io.moreless.tide2.content.Resource
import io.moreless.tide2.meditation.MeditationSettingsFragment
import io.moreless.tide2.relax.view.ZenRippleView
import io.moreless.tide2.util.ViewAnimations
import io.moreless.tide2.util.formatCompactDuration
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.meditation.share.view.MeditationFloatView
import io.moreless.tide3.meditation.state.MeditationPlayer

import java.util.concurrent.TimeUnit

class MeditationFragment : BaseModuleFragment() {

    /**
     * Returns the MeditationController object itself, which the click listener in
     * onActivityCreated2 also reads directly.
     */
    override fun getController() = MeditationController

    override fun getDisplayMode(): Int = 5

    /**
     * Assigned only in onCreateView, so onStart2, createViewList or updateProgress called before
     * that would throw UninitializedPropertyAccessException.
     */
    lateinit var progressView: ZenRippleView

    override fun onStart2() {
        super.onStart2()

        // Posted so the padding is applied on a later main-thread turn rather than synchronously
        // inside onStart2.
        view?.post {
            progressView.applyDefaultPadding()
        }

        // On every start during playback, this restores full opacity and restarts the auto-hide
        // countdown. In any other state it does nothing.
        showControls()
    }

    // Dims the controls after a period of inactivity during playback
    private val autoHideRunnable = Runnable {
        // The runnable is posted with a 5000 ms delay, so the fragment's view may already be gone
        // when it runs. This check stops requireView from throwing below.
        if (view == null) return@Runnable

        // Fades title, album name and pause button to 0.4, the pause hint and time to 0, bottom
        // icons to 0.16 and their labels to 0, all together over 350 ms.
        AnimatorSet().apply {
            val iconViews = collectIconViews()
            val labelViews = collectLabelViews()
            val arrayList = ArrayList<Animator>()
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.fl_title),
                    View.ALPHA,
                    0.4f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.tv_hint_pause),
                    View.ALPHA,
                    0f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.tv_alblum_name),
                    View.ALPHA,
                    0.4f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.meditationPause),
                    View.ALPHA,
                    0.4f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(requireView().findViewById(R.id.tv_time), View.ALPHA, 0f)
                    .apply {
                        // The time text is marked not visible only after its fade finishes, so the
                        // fade stays on screen. view?. is used because the view may be destroyed
                        // before the animation ends.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                view?.findViewById<TextView>(R.id.tv_time)?.let {
                                    it.isVisible = false
                                }
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                    })

            iconViews.forEach {
                arrayList.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0.16f))
            }

            labelViews.forEach {
                arrayList.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0f))
            }

            playTogether(arrayList)
            duration = 350
            start()
        }
    }

    /**
     * Called by the controller on state changes. In a MeditationPlayer state it schedules the
     * auto-hide in 5 s. In any other state it cancels a pending hide and fades the dimmed views
     * back.
     */
    private val stateListener: () -> Unit = {
        view?.apply {
            if (controller.state is MeditationPlayer) {
                postDelayed(autoHideRunnable, 5000)
            } else {
                removeCallbacks(autoHideRunnable)
                // The restore sets the bottom icons to 0.4, not 1, as their resting alpha. It does
                // not touch tv_hint_pause or meditationPause, whose alpha stays where auto-hide or
                // showControls left it.
                AnimatorSet().apply {
                    val iconViews = collectIconViews()
                    val labelViews = collectLabelViews()
                    val arrayList = ArrayList<Animator>()
                    arrayList.add(
                        ObjectAnimator.ofFloat(requireView().findViewById(R.id.tv_time), View.ALPHA, 1f)
                            .apply {
                                // The auto-hide may have set tv_time to not visible, so it is made
                                // visible as the fade-in starts; otherwise the alpha change would
                                // not show.
                                addListener(object: Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator?) {
                                    }

                                    override fun onAnimationEnd(animation: Animator?) {
                                    }

                                    override fun onAnimationCancel(animation: Animator?) {
                                    }

                                    override fun onAnimationStart(animation: Animator?) {
                                        view?.findViewById<TextView>(R.id.tv_time)?.let {
                                            it.isVisible = true
                                        }
                                    }

                                })})
                    arrayList.add(
                        ObjectAnimator.ofFloat(
                            requireView().findViewById(R.id.fl_title),
                            View.ALPHA,
                            1f
                        )
                    )
                    arrayList.add(
                        ObjectAnimator.ofFloat(
                            requireView().findViewById(R.id.tv_alblum_name),
                            View.ALPHA,
                            1f
                        )
                    )
                    iconViews.forEach {
                        arrayList.add(ObjectAnimator.ofFloat(it, View.ALPHA, 0.4f))
                    }

                    labelViews.forEach {
                        arrayList.add(ObjectAnimator.ofFloat(it, View.ALPHA, 1f))
                    }
                    playTogether(arrayList)
                    duration = 350
                    start()
                }
            }
        }
    }

    /**
     * Does nothing unless the state is a MeditationPlayer. It restores the five top views to alpha
     * 1 but leaves the bottom icons and labels as they are.
     */
    private fun showControls() {
        if (controller.state is MeditationPlayer) {
            val arrayList = ArrayList<Animator>()
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.fl_title),
                    View.ALPHA,
                    1f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.tv_hint_pause),
                    View.ALPHA,
                    1f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.tv_alblum_name),
                    View.ALPHA,
                    1f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(
                    requireView().findViewById(R.id.meditationPause),
                    View.ALPHA,
                    1f
                )
            )
            arrayList.add(
                ObjectAnimator.ofFloat(requireView().findViewById(R.id.tv_time), View.ALPHA, 1f)
                    .apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                                view?.findViewById<TextView>(R.id.tv_time)?.let {
                                    it.isVisible = true
                                }
                            }
                        })
                    }
            )

            AnimatorSet().apply {
                playTogether(arrayList)
                duration = 350
                start()
            }

            // Removing the pending hide before posting keeps one countdown. For example, a tap 3 s
            // into the timer moves the hide to 5 s after the tap, not 2 s.
            view?.apply {
                removeCallbacks(autoHideRunnable)
                postDelayed(autoHideRunnable, 5000)
            }
        }
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)

        Log.i(TAG, "onActivityCreated...")

        // Counts a page show only when no session is running, so returning to an active meditation
        // is not tracked again.
        if (!controller.isStarted()) {
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_meditation_page_show), null)
        }

        // A single bottom action that opens the scene picker, with a Lottie asset name for its
        // animated icon and a tracking string for its click.
        setBottomActions(arrayListOf(
            ActionItem(
                R.mipmap.bg_scene_button,
                R.string.label_general_sound_scene,
                "sound_wave_16.json",
                getString(R.string.tracking_on_meditation_scene_option_click),
                {
                    openScenes()
                })
        ))

        requireView().findViewById<TideButton>(R.id.meditationStart).let {
            ViewAnimations.animateButton(visibilityAnimator, it)
        }

        // Must stay paired with removeListener in onDestroyView2, or the controller would keep
        // calling into a fragment whose view is gone.
        controller.addListener(stateListener)

        // A tap anywhere on the root view re-shows the controls, but only while playing.
        view?.setOnClickListener {
            if (MeditationController.state is MeditationPlayer) {
                showControls()
            }
        }
    }

    /**
     * Cancels the pending auto-hide and detaches the state listener so neither runs after the view
     * is destroyed.
     */
    override fun onDestroyView2() {
        super.onDestroyView2()

        view?.removeCallbacks(autoHideRunnable)
        controller.removeListener(stateListener)
    }

    /**
     * An unstarted session is cleared and back proceeds normally. A started one without overlay
     * permission shows the permission dialog and returns true, which keeps the screen open. With
     * permission, the floating view is shown and then the base class handles back.
     */
    override fun dispatchBackPress(backPressed: Boolean): Boolean {
        if (!controller.isStarted()) {
            controller.clear2()
        } else {
            if (!requireContext().canDrawOverlays()) {
                showMinimizeDialog()
                return true
            }

            MeditationFloatView.show(requireContext())
        }

        return super.dispatchBackPress(backPressed)
    }

    /**
     * The positive action sends the user to the system overlay settings. The tag
     * "minimize.permission" identifies the dialog passed to showDialogSafely.
     */
    private fun showMinimizeDialog() {
        context?.let {
            val dialog = AlertDialogFactory.newInstance(
                it, R.string.alert_title_minimize_permission,
                R.string.alert_desc_minimiz_permission, R.string.general_action_allow
            )
            dialog.setPositiveAction {
                it.openOverlaySettings()
            }
            dialog.showDialogSafely(it, "minimize.permission")
        }
    }

    override fun inflateButtonArea(inflater: LayoutInflater, container: FrameLayout) {
        inflater.inflate(R.layout.layout_meditation_button_area, container)
    }

    override fun inflateMainArea(inflater: LayoutInflater, container: FrameLayout) {
        inflater.inflate(R.layout.layout_meditation_main_area, container)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! asserts that the base class produced a root view. A null would throw here.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)!!

        val container =
            rootView.findViewById<FrameLayout>(R.id.fl_module_container)

        // Inflated with attachToRoot false so it can be inserted at a chosen position below,
        // rather than appended as the last child.
        val progressLayout = inflater.inflate(
            R.layout.layout_mediation_progress,
            container,
            false
        )
        progressView = progressLayout.findViewById(R.id.meditationProgress)

        // While the user drags on the ripple, the normal info row is swapped for the seeking-time
        // row, and it is swapped back when seeking ends.
        progressView.seekingListener = { seeking ->
            requireView().findViewById<LinearLayout>(R.id.ll_container).setVisibleIf(!seeking)
            requireView().findViewById<LinearLayout>(R.id.ll_seeking_time).setVisibleIf(seeking)
        }

        // Index 2 places the progress layout third among the container's children, which fixes its
        // drawing order relative to them. The container must already hold at least two children,
        // or addView throws.
        container.addView(progressLayout, 2)

        return rootView
    }

    /**
     * Uses requireView, so it is valid only after onCreateView has returned. progressView is
     * listed first.
     */
    override fun createViewList(): List<View> {
        return listOf(
            progressView,
            requireView().findViewById<FrameLayout>(R.id.fl_picker),
            requireView().findViewById<TextView>(R.id.tv_section_name),
            requireView().findViewById<TideButton>(R.id.meditationStart),
            requireView().findViewById<ImageView>(R.id.meditationEnd),
            requireView().findViewById<ImageView>(R.id.meditationPause),
            requireView().findViewById<TideButton>(R.id.meditationResume),
            requireView().findViewById<FrameLayout>(R.id.fl_loading),
            requireView().findViewById<TextView>(R.id.tv_hint_loading),
            requireView().findViewById<TextView>(R.id.tv_hint_pause),
            requireView().findViewById<TextView>(R.id.tv_hint_resume),
            requireView().findViewById<TextView>(R.id.tv_hint_start),
            requireView().findViewById<TextView>(R.id.tv_hint_stop)
        )
    }


    /**
     * Tracks the settings click tagged with the meditation module, then opens the general settings
     * activity hosting MeditationSettingsFragment by class name.
     */
    override fun onCloseRequested() {
        AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_setting_click), mapOf(
            getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_meditation)
        ))

        GeneralSettingFragmentActivity.launch(
            requireActivity(),
            MeditationSettingsFragment::class.java.name
        )
    }

    /**
     * Collects the fl_icon frame of every child of the bottom action list. Each child must be a
     * ViewGroup or the cast throws. With no children the list is empty, and the animations skip
     * the bottom row.
     */
    private fun collectIconViews(): List<View> {

        return mutableListOf<View>().apply {
            requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).let {
                if (it.childCount > 0) {
                    for (i in 0 until it.childCount) {
                        (it.getChildAt(i) as ViewGroup).apply {
                            add(findViewById<FrameLayout>(R.id.fl_icon))
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as collectIconViews, but it collects each child's tv_lottie_name label instead of
     * the icon frame.
     */
    private fun collectLabelViews(): List<View> {

        return mutableListOf<View>().apply {
            requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).let {
                if (it.childCount > 0) {
                    for (i in 0 until it.childCount) {
                        (it.getChildAt(i) as ViewGroup).apply {
                            add(findViewById<TextView>(R.id.tv_lottie_name))
                        }
                    }
                }
            }
        }
    }

    fun updateProgress() {
        // Skipped while the user is dragging, so the ripple does not jump under the finger, and
        // when no session is running.
        if (progressView.seeking || !controller.isStarted()) return

        controller.player?.player?.apply {
            // The ripple moves only when playbackState equals 3. The time text below is updated in
            // every state.
            if (playbackState == 3) {
                // Float division gives a fraction in 0..1. For example, 30000 ms of 120000 gives
                // 0.25, where Long division would give 0.
                val progress = currentPosition / duration.toFloat()
                progressView.progress = progress
            }
        }

        view?.findViewById<TextView>(R.id.tv_time)?.let {
            it.text = controller.player?.formatPosition()
        }
    }

    private val TAG = "MeditationFragment"

    fun updatePicker2(resourcesList: List<Resource>, resource: Resource) {
        Log.i(TAG, "updatePicker() called with: resourcesList = [$resourcesList], resource = [$resource]")
        requireView().findViewById<ValuePicker>(R.id.sectionDurationPicker).apply {
            // The listener is cleared first so that setting entries and value below does not start
            // playback. If the list turns out empty, the picker is left with no listener.
            setOnValueChangedListener(null)

            var names = resourcesList.map {
                // Non-negative durations are formatted as compact minute strings, and negative
                // ones are shown as the raw number. Both are upper-cased.
                if (it.duration >= 0) {
                    TimeUnit.MINUTES.formatCompactDuration(
                        this@MeditationFragment.resources, it.duration, false
                    )
                } else {
                    it.duration.toString()
                }.toUpperCase()
            }

            if (names.isEmpty()) {
                return@updatePicker2
            }

            entries = names.toTypedArray()

            // If the current resource is not in the list, indexOf gives -1 and the picker falls
            // back to the first entry.
            val resourceIndex = resourcesList.indexOf(resource)
            setValue(if (resourceIndex >= 0) resourceIndex else 0)
            setOnValueChangedListener { _, oldVal: Int, newVal: Int ->
                val index = if (newVal < 0 || newVal > resourcesList.size - 1) 0 else newVal

                val selectedResource = resourcesList[index]
                // Each selection sets the resource, tracks its duration and immediately starts
                // playback.
                controller.setResource(selectedResource)
                controller.trackEvent(
                    getString(R.string.tracking_on_meditation_duration_selected),
                    selectedResource.duration.toString()
                )

                controller.startPlayback()
            }
        }
    }
}
