/*
 * Runs the breath module screen. Lazily created views are attached to the module container, and
 * the controller's timer drives the breath panel, which is registered in onActivityCreated2 and
 * removed in onDestroyView2. A duration picker, the stored cycle counts of each mode and the
 * breathDelay preference all feed updateBreathCount, which recomputes the breath-count label. The
 * start and end buttons and the bottom actions (mode choice dialog, scene picker) hand control to
 * BreathController. The binding and duration arrays are lateinit, so inflateMainArea and the setup
 * in onActivityCreated2 must run before anything reads them.
 */
package io.moreless.tide3.breath

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.util.WindowUtils
import app.util.LiveDataFactory
import prefs.delegate.CacheStore
import io.moreless.tide2.R as AppR
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.animation2.FadeAnimations
import io.moreless.tide2.base.ChoiceDialogFragment
import io.moreless.tide2.binding.BreathModeFragmentBinding
import io.moreless.tide2.common.view.ModuleBottomActionButton
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.model.BreathMode
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.choices
import io.moreless.tide2.preferences.defaultValue
import io.moreless.tide2.preferences.preferenceKey
import io.moreless.tide2.preferences.title
import io.moreless.tide2.util.animateVisibility
import io.moreless.tide2.animation.TranslateYDpProperty
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.detachFromParent
import io.moreless.tide3.base.view.picker.ValuePicker
import io.moreless.tide3.breath.session.BreathModeDisplay
import io.moreless.tide3.breath.settings.BreathSettingsFragment
import io.moreless.tide3.breath.animation.BreathAnimationView
import io.moreless.tide3.breath.animation.BreathPrepareView
import io.moreless.tide3.scene.SceneImageLoader
import java.util.concurrent.TimeUnit

class BreathModule : BaseModuleFragment() {
    /**
     * Lazy fields belong to the fragment, not its view, so they outlive a destroyed view
     * hierarchy. The first access needs an attached context because of context!!.
     */
    val breathPanel: BreathAnimationView by lazy { BreathAnimationView(context!!) }
    val breathCircle: BreathPrepareView by lazy { BreathPrepareView(context!!) }

    /** The prepare countdown is shown by the prepare view. */
    val countdownView: BreathPrepareView
        get() = breathCircle

    /** Prepare phase: the mode bubble and its introduction come up behind the countdown. */
    fun startPrepare() {
        breathCircle.showMode()
        breathCircle.fadeIntroduction(true)
    }

    /** Leaving IDLE the introduction fades out; later timer transitions keep it hidden. */
    fun setInitial(initial: Boolean) {
        // Only true has an effect: it fades the introduction out, and false leaves it as it is.
        if (initial) breathCircle.fadeIntroduction(false)
    }
    val backgroundImage: ImageView by lazy { ImageView(context!!) }
    override fun getController(): BreathController =
        BreathController
    val breathMode: BreathMode
        get() = controller.getBreathMode()
    override fun getDisplayMode(): Int =
        4

    /**
     * Assigned only in inflateMainArea; the breathDelay observer reads it, so it throws if that
     * inflation has not happened yet.
     */
    private lateinit var binding: BreathModeFragmentBinding
    /**
     * Zero-padded labels built from durationValues, one per value and in the same order, so a
     * picker index selects both the label and the minutes.
     */
    private lateinit var durationEntries: Array<String>
    /**
     * Minutes read from the values_breath_time resource in onActivityCreated2; picker indexes
     * point into this array.
     */
    private lateinit var durationValues: IntArray

    fun hideTitle() {
        requireView().findViewById<ImageView>(R.id.iv_title_left).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_title_right).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
    }

    fun showTitle() {
        requireView().findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
    }

    fun setTitleText(text: String) {
        requireView().findViewById<TextView>(R.id.tv_title).text = text
    }

    fun setTitleRes(resId: Int) {
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(resId)
    }

    fun updateBreathCount() {
        // Reads the stored cycle setting for the current mode and turns it, together with the
        // picked duration in minutes, into a loop count.
        val modeCycles = CacheStore.read(preferences, AppPreferences.BreathPrefs.INSTANCE.getModePreference(breathMode))
        val count = breathMode.calculateLoopCount(
            modeCycles,
            selectedDurationMinutes().toLong(),
            TimeUnit.MINUTES
        )
        // Safe calls skip the label update when the view or context is gone.
        view?.findViewById<AppCompatTextView>(R.id.breathCountLabel)?.text =
            context?.getString(AppR.string.label_breath_count, count)
    }

    private fun selectDuration(minutes: Int) {
        val picker =
            requireView().findViewById<ValuePicker>(R.id.durationPicker)
        // If minutes is not in durationValues, indexOf gives -1 and the picker is set to -1.
        picker.value = durationValues.indexOf(minutes)
    }

    private fun selectedDurationMinutes(): Int {
        val pickerValue =
            requireView().findViewById<ValuePicker>(R.id.durationPicker).value
        // A picker value of -1 falls back to index 1. For example, with values [5, 10, 15] and a
        // stored 7, selectDuration sets -1 and this returns 10. The array needs at least two
        // entries.
        return durationValues[if (pickerValue == -1) 1 else pickerValue]
    }

    fun setFullScreen(fullscreen: Boolean) {
        activity?.window?.let {
            if (fullscreen) WindowUtils.clearFullScreenFlag(it) else WindowUtils.setFullScreenFlag(
                it
            )
        }
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        // The lazy views may still sit in the container of a previous view hierarchy; Android
        // rejects addView for a view that already has a parent, so they are detached first.
        if (breathPanel.parent != null) {
            breathPanel.detachFromParent()
        }
        if (breathCircle.parent != null) {
            breathCircle.detachFromParent()
        }
        if (backgroundImage.parent != null) {
            backgroundImage.detachFromParent()
        }
        // Paired with removeListener in onDestroyView2 so the timer stops calling into the panel
        // once the view is gone.
        controller.timer.addListener(breathPanel)
        requireView().findViewById<FrameLayout>(R.id.fl_module_container).also {
            // Index 1 needs at least one child already in the container. Tracing the inserts from
            // an existing child A gives [background, A, panel, circle], so the circle draws above
            // the panel and the background below everything.
            it.addView(breathCircle, 1)
            it.addView(breathPanel, 1)
            it.addView(backgroundImage, 0)
        }
        //use this for work with value picker
        durationValues = resources.getIntArray(AppR.array.values_breath_time)
        durationEntries = durationValues
            .map { TimePicker.ZeroPadFormatter.INSTANCE.format(it) }.toTypedArray()
        // The screenLock preference toggles FLAG_KEEP_SCREEN_ON. Observing with viewLifecycleOwner
        // ends the updates when the view is destroyed.
        LiveDataFactory.toLiveData(AppPreferences.BreathPrefs.screenLock)
            .observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    activity?.window?.let {
                        if (value) {
                            it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                }
            })
        requireView().findViewById<TideButton>(R.id.breathBegin).setOnClickListener {
            val params = mutableMapOf<String, String>()
            // The tracking label is balance only for the first entry of modeArrays; every other
            // mode is reported as 478.
            if (breathMode.mode == BreathMode.modeArrays.first()) {
                params[getString(AppR.string.tracking_map_key_mode)] =
                    getString(AppR.string.tracking_map_value_balance)
            } else {
                params[getString(AppR.string.tracking_map_key_mode)] =
                    getString(AppR.string.tracking_map_value_478)
            }
            AnalyticsTracker.defaultTracker.getTracker().onEvent(
                getString(AppR.string.tracking_on_breath_start), params
            )
            // Starts the module only after the start event has been logged.
            controller.startModule()
        }
        requireView().findViewById<TideButton>(R.id.breathEnd).setOnClickListener {
            controller.stopTimer(true)
        }

        // On the first emission the list is empty, so the mode and scene actions are built. Later
        // emissions only refresh the icon and label of the first item, the mode item.
        LiveDataFactory.toLiveData(AppPreferences.BreathPrefs.breathDelay).observe(viewLifecycleOwner) {
            breathPanel.updateBackground()
            requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list).also {
                if (it.childCount > 0) {
                    // The cast holds because the else branch adds the mode action first.
                    val modeItem = it.getChildAt(0) as ModuleBottomActionButton
                    val modeDisplay = BreathModeDisplay
                    modeItem.setIcon(modeDisplay.icon)
                    modeItem.setText(modeDisplay.label)
                } else {
                    val sceneName = "sound_wave_16.json"
                    val onModeSettingClick: (View) -> Unit = {
                        val list = arrayOf(
                            ChoiceDialogFragment.ChoiceItem(
                                AppR.string.label_breath_mode_balance,
                                AppR.string.label_breath_mode_balance_desc,
                                AppR.mipmap.ic_breath_balance_mode,
                                AppR.drawable.bg_icon_breath_equal_mode,
                                AppR.string.label_breath_mode,
                                AppR.string.label_breath_mode_balance,
                                AppR.color.color_56D163,
                                getString(AppR.string.tracking_map_value_balance)
                            ),
                            ChoiceDialogFragment.ChoiceItem(
                                AppR.string.label_breath_mode_478,
                                AppR.string.label_breath_mode_478_desc,
                                AppR.mipmap.ic_breath_478_mode,
                                AppR.drawable.bg_icon_breath_478_mode,
                                AppR.string.label_breath_mode,
                                AppR.string.label_breath_mode_478,
                                AppR.color.color_5498FF,
                                getString(AppR.string.tracking_map_value_478)
                            )
                        )
                        val dialog = ChoiceDialogFragment(
                            getString(AppR.string.tracking_on_breath_mode_setting)
                        ).apply {
                            arguments = Bundle().apply {
                                choices = list
                                // Points the dialog at the same breathDelay preference this
                                // observer and the one below watch, with 0 as its default.
                                preferenceKey = AppPreferences.BreathPrefs.breathDelay.key
                                defaultValue = 0
                                title = this@BreathModule.context!!
                                    .getString(AppR.string.label_breathe_mode_title)
                            }
                        }
                        if (childFragmentManager.findFragmentByTag("breath.choice.mode") == null) {
                            dialog.show(childFragmentManager, "breath.choice.mode")
                        }
                    }
                    val modeDisplay = BreathModeDisplay
                    setBottomActions(
                        arrayListOf(
                            ActionItem(
                                modeDisplay.icon,
                                modeDisplay.label,
                                null, getString(AppR.string.tracking_on_breath_mode_option_click),
                                onModeSettingClick
                            ), ActionItem(
                                AppR.mipmap.bg_scene_button,
                                AppR.string.label_general_sound_scene,
                                sceneName,
                                getString(AppR.string.tracking_on_breath_scene_option_click)
                            ) {
                                openScenes()
                            }
                        )
                    )
                }
                // While a session is running, the first bottom action (mode choice) stays hidden
                // after the list is rebuilt or refreshed.
                if (controller.isStarted()) {
                    it.setChildVisible(0, false)
                }
            }
        }
        setTitleRes(AppR.string.label_breathe_title)

        // Entries come from durationEntries, so the picker index lines up with durationValues.
        requireView().findViewById<ValuePicker>(R.id.durationPicker).also {
            it.entries = durationEntries
            // Each change stores the selected minutes under breathCycles and then recomputes the
            // label from the new selection.
            it.setOnValueChangedListener { _, _, _ ->
                CacheStore.write(preferences,
                    AppPreferences.BreathPrefs.breathCycles,
                    selectedDurationMinutes()
                )
                updateBreathCount()
            }
            // Restores the saved minutes; an unknown value falls back as traced in
            // selectedDurationMinutes.
            selectDuration(CacheStore.read(preferences, AppPreferences.BreathPrefs.breathCycles))
        }
        LiveDataFactory.toLiveData(AppPreferences.BreathPrefs.breathDelay).observe(viewLifecycleOwner, Observer {
            // Refreshes the bound mode from the controller each time breathDelay changes, then
            // recomputes the count for that mode.
            binding.breathMode = breathMode
            updateBreathCount()
        })
        // Registers one observer per mode. BreathModeObserver ignores changes to modes that are
        // not current, so editing another mode's cycles leaves the label alone.
        BreathMode.modeArrays.forEach {
            LiveDataFactory.toLiveData(AppPreferences.BreathPrefs.INSTANCE.getModePreference(BreathMode.load(TideApplication.appContext, it)))
                .observe(viewLifecycleOwner, BreathModeObserver(it, this))
        }

        // Tied to the mode that is current at setup. The per-mode observers above also cover modes
        // that become current later.
        LiveDataFactory.toLiveData(AppPreferences.BreathPrefs.INSTANCE.getModePreference(breathMode))
            .observe(viewLifecycleOwner, {
                updateBreathCount()
            })
        visibilityAnimator.animateVisibility(
            requireView().findViewById(R.id.breathModeSubtitle)
        )
        // The subtitle gets its own fade animator, built from a 300 ms and a 500 ms interval, in
        // place of the default.
        visibilityAnimator.registerAnimator(
            requireView().findViewById(R.id.breathModeSubtitle), 0,
            FadeAnimations.INSTANCE.createFadeAnimator(300L, TimeUnit.MILLISECONDS, 500L, TimeUnit.MILLISECONDS),
            true, 1
        )
        visibilityAnimator.animateVisibility(
            requireView().findViewById(R.id.durationPickerContainer)
        )
        visibilityAnimator.animateVisibility(
            requireView().findViewById(R.id.durationPickerParentContainer)
        )
    }

    override fun dispatchBackPress(isBackImmediate: Boolean): Boolean {
        return super.dispatchBackPress(isBackImmediate)
    }

    override fun onDestroyView2() {
        super.onDestroyView2()
        // Removing the panel here keeps the timer from driving the lazy panel, which outlives this
        // view.
        controller.timer.removeListener(breathPanel)
    }

    override fun createTransition2(
        view: View?,
        visibility: Int,
        from: AnimatedController<*>?,
        to: AnimatedController<*>?
    ): Animator? {
        val mainContainer =
            requireView().findViewById<FrameLayout>(R.id.fl_breath_main_container)
        // Only the main container gets a custom transition. Showing moves it to 0 dp with alpha 1,
        // and hiding moves it 40 dp down with alpha 0. Both animations play together over 300 ms;
        // every other view uses the base transition.
        return if (view == mainContainer) {
            val show = visibility != View.GONE
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(
                        mainContainer, TranslateYDpProperty.INSTANCE,
                        if (show) 0f else 40f
                    ),
                    ObjectAnimator.ofFloat(
                        mainContainer, View.ALPHA,
                        if (show) 1f else 0f
                    )
                )
                duration = 300L
            }
        } else {
            super.createTransition2(view, visibility, from, to)
        }
    }

    override fun inflateButtonArea(inflater: LayoutInflater, parent: FrameLayout) {
        inflater.inflate(AppR.layout.layout_breath_button_area, parent, true)
    }

    /**
     * The binding is inflated into fl_breath_main_container of the main-area layout. This is the
     * only place binding is assigned.
     */
    override fun inflateMainArea(inflater: LayoutInflater, parent: FrameLayout) {
        binding = BreathModeFragmentBinding.inflate(
            inflater,
            inflater.inflate(AppR.layout.layout_breath_main_area, parent, true)
                .findViewById(R.id.fl_breath_main_container), true
        )
    }

    /**
     * Mixes the two lazily created views with views looked up in the inflated layout, so it needs
     * the fragment view to exist.
     */
    override fun createViewList(): MutableList<View?> {
        return mutableListOf<View?>(
            breathCircle,
            breathPanel,
            requireView().findViewById<TideButton>(R.id.breathBegin),
            requireView().findViewById<TideButton>(R.id.breathEnd),
            requireView().findViewById<FrameLayout>(R.id.fl_breath_main_container),
            requireView().findViewById<FrameLayout>(R.id.durationPickerParentContainer),
            requireView().findViewById<TextView>(R.id.tv_title),
            requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list),
            requireView().findViewById<View>(R.id.v_overlay),
            requireView().findViewById<ImageView>(R.id.iv_background)
        )
    }

    override fun updateBackground(scene: Scene) {
        super.updateBackground(scene)
        // The scene cover goes into backgroundImage, the bottom child of the module container.
        SceneImageLoader.loadSceneCover(scene, backgroundImage, this)
    }

    override fun onCloseRequested() {
        AnalyticsTracker.defaultTracker.getTracker().onEvent(
            getString(AppR.string.tracking_on_setting_click),
            mapOf(
                getString(AppR.string.tracking_map_key_module) to getString(AppR.string.tracking_map_value_breath)
            )
        )
        // activity!! throws if the fragment is detached when settings are requested.
        GeneralSettingFragmentActivity.launch(activity!!, BreathSettingsFragment::class.java.name)
    }
}
