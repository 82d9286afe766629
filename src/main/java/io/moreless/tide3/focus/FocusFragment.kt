/*
 * Drives the focus-timer screen: the fragment wires stored focus preferences to the duration
 * picker, the keep-screen-on flag, flip-to-focus and the bottom action buttons, and hands timing
 * and state to the FocusController singleton. Preference changes arrive through LiveData observers
 * set up in onActivityCreated, so each observer fires once with the stored value and again on
 * every later change. Tag selection flows from the selectedTag preference and the database tag
 * list into selectTag, which updates FocusController.currentTag, the tag button and the hint
 * views. ModeSelectObserver builds the three bottom buttons on its first valid mode value and
 * later only refreshes the mode button.
 */
package io.moreless.tide3.focus

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.animation.FadeAnimations
import app.util.LiveDataFactory
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.common.view.ModuleBottomActionButton
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.base.ChoiceDialogFragment
import io.moreless.tide2.announcement.dialog.AlertDialogFragment
import io.moreless.tide2.announcement.dialog.createAlertDialog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.fragment.focus.FocusSettingsFragment
import io.moreless.tide2.fragment.focus.ImmersiveLauncherFragment
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.event.UserForeheadStateEvent
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.choices
import io.moreless.tide2.preferences.preferenceKey
import io.moreless.tide2.preferences.title
import io.moreless.tide2.animation.CenterAlignProperty
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.module.BaseModuleFragment.ActionItem
import io.moreless.tide3.focus.focusscreen.FocusIdleState
import io.moreless.tide3.focus.focusscreen.FocusRestBreakModule
import io.moreless.tide3.focus.tag.FocusTagDialogFragment
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import kotlinx.android.synthetic.main.base_module_layout.*
import kotlinx.android.synthetic.main.layout_focus_button_area.*
import kotlinx.android.synthetic.main.layout_focus_main_area.*
import kotlinx.android.synthetic.main.layout_immersive_laucher_btn.*
import org.greenrobot.eventbus.Subscribe
import prefs.delegate.CacheStore

class FocusFragment : BaseModuleFragment() {
    private val logTag = "FocusFragment"
    /**
     * Holds the same FocusController object that the methods below also call by name, so both
     * reach one shared state.
     */
    private val focusManager = FocusController
    /**
     * Kept as a field so that the flipToFocus observer is tied to one LiveData for the fragment's
     * lifetime.
     */
    private val flipModeLive = LiveDataFactory.toLiveData(AppPreferences.FocusPrefs.INSTANCE.flipToFocus)
    private var guideInfo: AlertDialogFragment? = null
    private var focusTags = listOf<FocusTag>()
    /**
     * Remembers the last tag id asked for, so the choice can be applied again once the tag list
     * from the database arrives or changes.
     */
    private var pendingTagId: String? = null

    fun setGuideInfo(guideInfo: AlertDialogFragment?) {
        this.guideInfo = guideInfo
    }

    fun getGuideInfo(): AlertDialogFragment? = guideInfo

    fun setFocusTags(focusTags: List<FocusTag>) {
        this.focusTags = focusTags
    }

    fun setPendingTagId(pendingTagId: String?) {
        this.pendingTagId = pendingTagId
    }

    fun getPendingTagId(): String? = pendingTagId

    fun showFlipGuide() {
        val context = context ?: return
        showDialogSafely(
                context.createAlertDialog(
                        R.string.title_flip_start,
                        R.string.desc_filp_mode,
                        R.string.action_ok,
                        bannerRes = R.drawable.banner_alert_flip
                ),
                activity,
                "flip_to_focus_guide"
        )
    }

    /**
     * Toggles the ripple's endless animation on the timer view, then asks the controller to stop
     * its own ripple, whatever value active has.
     */
    fun setRippleActive(active: Boolean) {
        focusTimerRipple.setInfinityAnimating(active)
        getController().stopRipple()
    }

    override fun onResume() {
        super.onResume()
        val state = getController().getCurrentState()
        // Only the idle and rest-break states reset the ring; in any other state the ring keeps
        // the progress of the running session.
        if (state is FocusIdleState || state is FocusRestBreakModule) {
            // Posted to the next animation frame, and the safe call inside lets the reset do
            // nothing if the ring view cannot be found by then.
            focusTimerRing.postOnAnimation {
                focusTimerRing?.progress = 0
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = requireContext()
        // Loads the allowed minute values from the resource array and starts the picker on the
        // stored focusMinutes value.
        durationPicker.initTimePicker2(
                resources.getIntArray(R.array.values_focus_time),
                AppPreferences.FocusPrefs.INSTANCE.focusMinutes
        )
        LiveDataFactory.toLiveData(AppPreferences.FocusPrefs.INSTANCE.focusMinutes)
                .observe(viewLifecycleOwner, {
                    Log.d(logTag, "onActivityCreated() called $it")
                    // Re-reads the stored minutes on each change, so the picker follows edits made
                    // anywhere else in the app.
                    durationPicker.selectValue(
                            resources.getIntArray(R.array.values_focus_time),
                            CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.focusMinutes)
                    )
                })

        // Marks the focus session as restorable; the plain back-press path in dispatchBackPress
        // writes false again.
        CacheStore.write(preferences, AppPreferences.FocusPrefs.INSTANCE.restore, true)

        LiveDataFactory.toLiveData(AppPreferences.FocusPrefs.INSTANCE.keepInBackground).observe(viewLifecycleOwner, {
            // The flag is cleared only when both keepInBackground and flipToFocus are off, because
            // flip mode also needs the screen to stay on.
            if (it) {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else if (!CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.flipToFocus)) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        })

        flipModeLive.observe(viewLifecycleOwner, {
            keepScreenOn()
        })

        focusImmersiveLauncher.setOnClickListener {
            ImmersiveLauncherFragment().show(getChildFragmentManager(), "focus_immersive_launcher")
        }

        // focusCount holds the index of the chosen mode, which ModeSelectObserver uses to pick an
        // entry of choiceItems, while selectedTag holds the id of the chosen tag.
        val focusModeKey = AppPreferences.FocusPrefs.INSTANCE.focusCount
        val soundSceneKey = AppPreferences.FocusPrefs.INSTANCE.selectedTag
        val choiceFragment = ChoiceDialogFragment(getString(R.string.tracking_on_focus_mode_option_setting))
        // The order of the items matters: the stored mode value indexes this array, so 0 is
        // countdown, 1 is work and 2 is infinity.
        val choiceItems = arrayOf(ChoiceDialogFragment.ChoiceItem(
                R.string.title_cutdown_mode,
                R.string.hint_set_focus_goal,
                R.drawable.icon_count_down,
                R.drawable.bg_icon_count_down,
                R.string.preference_title_focus_mode,
                R.string.title_cutdown_mode,
                R.color.color_F3B251,
                getString(R.string.tracking_map_value_mode_normal)
        ), ChoiceDialogFragment.ChoiceItem(
                R.string.preference_title_focus_work_mode,
                R.string.desc_work_mode,
                R.drawable.icon_work_mode,
                R.drawable.bg_icon_work_mode,
                R.string.preference_title_focus_mode,
                R.string.preference_title_focus_work_mode,
                R.color.color_FF874A,
                getString(R.string.tracking_map_value_mode_work)
        ), ChoiceDialogFragment.ChoiceItem(
                R.string.preference_title_focus_infinity_mode,
                R.string.desc_infinity_mode,
                R.drawable.icon_infinity_mode,
                R.drawable.bg_icon_infinity_mode,
                R.string.preference_title_focus_mode,
                R.string.preference_title_focus_infinity_mode,
                R.color.color_F35975,
                getString(R.string.tracking_map_value_mode_infinite)
        ))
        // The bundle passes the items, the focusCount key and a title, which ties the dialog to
        // the same preference that the observer below watches.
        choiceFragment.setArguments(Bundle().apply {
            choices = choiceItems
            preferenceKey = focusModeKey.key
            title = context.getString(R.string.preference_title_focus_mode)
        })

        TideDatabase.Companion.instance.focusTagDao().observeTagsWithPresets().observe(viewLifecycleOwner,
                {
                    val userData = TideUserManager.instance.user
                    // Members see every tag not marked deleted; all other users, and the case of
                    // no user, see only the preset tags.
                    if (userData != null && userData.memberAvailable) {
                        focusTags = it.filter { tag ->
                            !tag.is_deleted
                        }
                    } else {
                        focusTags = it.filter { tag ->
                            tag.preset
                        }
                    }
                    // Applies the pending id again because the selectedTag observer may fire
                    // before this list has loaded, and selectTag would then have fallen back to
                    // the default tag.
                    pendingTagId?.let { selectTag(it) }
                })
        // Stores the id before selecting it so that later changes to the tag list can apply it
        // again.
        LiveDataFactory.toLiveData(soundSceneKey).observe(viewLifecycleOwner, { sceneId ->
            pendingTagId = sceneId
            selectTag(sceneId)
        })

        LiveDataFactory.toLiveData(focusModeKey).observe(viewLifecycleOwner, ModeSelectObserver(choiceItems, choiceFragment))
    }

    override fun dispatchBackPress(isFromMainActivity: Boolean): Boolean {
        // The first two branches block minimizing while a session runs in flip or immersive mode,
        // show a dialog and return true; if the fragment has no context they return false and show
        // nothing.
        return when {
            CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.flipToFocus) && getController().isStarted() -> {
                context?.let {
                    val fragment = it.createAlertDialog(
                            R.string.title_unable_mini,
                            R.string.desc_filp_unable_min
                    )
                    fragment.show(getChildFragmentManager(), "mini.flip")
                    true
                } ?: false
            }

            CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.immersiveMode)
                    && getController().isStarted() ->
                context?.let {
                    val fragment = it.createAlertDialog(
                            R.string.title_unable_mini_while_immersiving,
                            R.string.desc_immersive_unable_min
                    )
                    showDialogSafely(fragment, requireContext(), "mine.immersive")
                    true
                } ?: false

            else -> {
                // Only this path tears down the flip helper, clears the restore flag and lets the
                // base class handle the press.
                FocusController.clearFlipHelper2()
                CacheStore.write(preferences, AppPreferences.FocusPrefs.INSTANCE.restore, false)
                super.dispatchBackPress(isFromMainActivity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class builds the module layout; the launcher button layout is added into its
        // fl_module_container, and the non-null assertion fails fast if that layout is missing.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(R.layout.layout_immersive_laucher_btn, container, false)
        view!!.findViewById<ViewGroup>(R.id.fl_module_container).addView(layout)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FocusController.clearFlipHelper2()
    }

    override fun createTransition2(
            targetView: View, direction: Int, from: AnimatedController<*>,
            to: AnimatedController<*>
    ): Animator {
        // Only the two toolbar buttons get their own animation; every other view uses the base
        // transition.
        return if (targetView == tb_primary || targetView == tb_second) {
            AnimatorSet().apply {
                // Direction 0 slides the button into its centred position while fading it in; any
                // other direction runs the reverse, and both run for 350 ms.
                if (direction == 0) {
                    playTogether(ObjectAnimator.ofFloat(targetView, CenterAlignProperty, 1f, 0f),
                            ObjectAnimator.ofFloat(targetView, View.ALPHA, 0f, 1f))
                } else {
                    playTogether(ObjectAnimator.ofFloat(targetView, CenterAlignProperty, 0f, 1f),
                            ObjectAnimator.ofFloat(targetView, View.ALPHA, 1f, 0f))
                }
                duration = 350
            }
        } else {
            super.createTransition2(targetView, direction, from, to)
        }
    }

    override fun getDisplayMode(): Int {
        return 1
    }

    override fun inflateButtonArea(inflater: LayoutInflater, buttonArea: FrameLayout) {
        inflater.inflate(R.layout.layout_focus_button_area, buttonArea, true)
    }

    override fun inflateMainArea(inflater: LayoutInflater, mainArea: FrameLayout) {
        inflater.inflate(R.layout.layout_focus_main_area, mainArea, true)
    }

    /**
     * These views are handed to the base class, and the synthetic lookups mean each must exist in
     * the inflated module, button and main layouts.
     */
    override fun createViewList(): List<View> = listOf(
            focusTimerRipple,
            timerLabel, ll_scene_name, ll_focus_tag_hint_subtitle,
            v_background_rest, durationPicker, tv_mins, tv_break_tip,
            iv_tag_icon_running_hint, tv_tag_name_running_hint, focusImmersiveLauncher,
            tb_primary, tb_second, tb_start, tb_pause, tb_skip, tb_hold
    )

    override fun getController(): FocusController {
        return focusManager
    }

    override fun refreshBottomActions() {
        super.refreshBottomActions()
        // The ripple is shown only while the sound scene repository reports that it is playing.
        focusTimerRipple.isRippleShown = sceneRepository.isPlaying
    }

    override fun onCloseRequested() {
        // Does nothing when the fragment is detached; otherwise it sends a settings-click event
        // tagged with the focus module and then opens the settings screen that hosts
        // FocusSettingsFragment by class name.
        activity?.let {
            AnalyticsTracker.getDefaultTracker().onEvent(
                    it.getString(R.string.tracking_on_setting_click),
                    mapOf(
                            getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_focus)
                    )
            )
            GeneralSettingFragmentActivity.launch(it, FocusSettingsFragment::class.java.name)
        }
    }

    private fun keepScreenOn() {
        // Flip mode on starts the flip helper and keeps the screen on; flip mode off tears the
        // helper down and tells the controller that flipping is off, but leaves the screen flag to
        // the keepInBackground observer.
        if (CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.flipToFocus)) {
            FocusController.initFlipHelper()
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            FocusController.clearFlipHelper2()
            FocusController.updateFlip(false)
        }
    }

    fun updateHintText() {
        // The safe call skips the update when the hint view cannot be found; the hint shows text
        // only while flip-to-focus is on.
        tv_exclude?.text = when {
            CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.flipToFocus) -> getString(R.string.label_flip_to_focus_hint)
            else -> ""
        }
    }

    private fun selectTag(sceneId: String) {
        // a missing or deleted tag falls back to the default focus tag
        val tag = focusTags.find { it.id == sceneId }?.takeUnless { it.is_deleted } ?: FocusTagPresets.getFocusTag()
        FocusController.currentTag = tag
        // Child 1 of the bottom list is the tag button, because ModeSelectObserver adds mode, tag
        // and scene in that order; the safe cast leaves it untouched before the buttons exist.
        val startButton = mba_list.getChildAt(1) as? ModuleBottomActionButton
        if (FocusController.currentTag.id == FocusTagPresets.getFocusTag().id) {
            startButton?.setIcon(R.mipmap.bg_focus_tag_button)
        } else {
            startButton?.setIcon(FocusTagPresets.getTagIconRes(FocusController.currentTag))
        }
        updateTagViews(FocusController.currentTag)
    }

    private fun showTagDialog() {
        val context = context ?: return
        // Returns early when the fragment has no context or fragment manager; the dialog's
        // callback only reports the chosen tag's name to analytics.
        val fragmentManager = fragmentManager ?: return
        FocusTagDialogFragment.newInstance(context) {
            AnalyticsTracker.getDefaultTracker().onEvent(
                    context.getString(R.string.tracking_on_focus_tag_selected),
                    mapOf(
                            getString(R.string.tracking_map_key_tag_name)
                                    to FocusTagPresets.getTagName(it)
                    )
            )
        }.show(fragmentManager, "focus_tag_fragment")
    }

    private inner class ModeSelectObserver internal constructor(private val choices: Array<ChoiceDialogFragment.ChoiceItem>
                                                                , private val dialog: ChoiceDialogFragment) : Observer<Int> {

        override fun onChanged(i: Int) {
            // Values outside the array bounds, such as -1 or 3 with three items, are ignored, so
            // no button changes.
            if (i < 0 || i > choices.size - 1) {
                return
            }
            val item = choices[i]
            val modeItem = ActionItem(
                    item.iconRes,
                    R.string.preference_title_focus_mode,
                    null,
                    getString(R.string.tracking_on_focus_mode_option_click),
                    ModeClickListener()
            )
            // Once the buttons exist only the mode button's icon and label are refreshed, which
            // keeps the tag and scene buttons and their listeners untouched.
            if (mba_list.childCount > 0) {
                val btn = mba_list.getChildAt(0) as ModuleBottomActionButton
                btn.setIcon(item.iconRes)
                btn.setText(R.string.preference_title_focus_mode)
            } else {
                val sceneItem = ActionItem(
                        R.mipmap.bg_scene_button,
                        R.string.label_general_sound_scene,
                        "sound_wave_16.json",
                        getString(R.string.tracking_on_focus_scene_option_click),
                        SceneClickListener()
                )
                val tagItem = ActionItem(
                        R.mipmap.bg_focus_tag_button,
                        R.string.label_general_focus_tag,
                        null,
                        getString(R.string.tracking_on_focus_tag_option_click),
                        TagClickListener()
                )
                // The list order fixes the child indices that selectTag and this observer depend
                // on: 0 mode, 1 tag, 2 scene.
                setBottomActions(listOf(modeItem, tagItem, sceneItem))
                (mba_list.getChildAt(1) as ModuleBottomActionButton)
                        .analyzerParams[getString(R.string.tracking_param_name_from)] = getString(R.string.tracking_map_value_tools)
            }
            // The ripple state follows the controller's notify setting each time the mode changes.
            setRippleActive(FocusController.isNotifyEnabled())
            if (getController().isStarted()) {
                // The mode button is hidden while a session runs, so the mode cannot be changed
                // mid-session.
                mba_list.setChildVisible(0, false)
            }
        }

        private inner class ModeClickListener : (View) -> Unit {
            override fun invoke(v: View) {
                onModeClicked()
            }

            private fun onModeClicked() {
                // Shows the same ChoiceDialogFragment instance that was given to this observer,
                // already set up with the mode items and key.
                showDialogSafely(dialog, requireContext(), "focus.choice.mode")
            }
        }

        private inner class TagClickListener : (View) -> Unit {

            override fun invoke(v: View) {
                onTagClicked()
            }

            fun onTagClicked() {
                showTagDialog()
            }
        }

        /**
         * 点击选择音景后的动作
         */
        private inner class SceneClickListener : (View) -> Unit {
            override fun invoke(v: View) {
                onSceneClicked()
            }

            /**
             * Hands off to openScenes from the base class to pick a sound scene.
             */
            private fun onSceneClicked() {
                openScenes()
            }

        }
    }

    fun updateTagViews(focusTag: FocusTag) {
        // Returns early without a context, because tag labels are looked up through it.
        val context = context ?: return
        val iconRes = FocusTagPresets.getTagIconRes(focusTag)
        val tagName = FocusTagPresets.getTagLabel(focusTag, context)
        iv_tag_icon_running_hint.setImageResource(iconRes)
        tv_tag_name_running_hint.text = tagName
        // The subtitle hint stays hidden for the default tag and while a session runs, and is
        // shown only when a custom tag is chosen and the timer is idle.
        ll_focus_tag_hint_subtitle.visibility = if (focusTag.id == FocusTagPresets.getFocusTag().id || getController().isStarted()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        iv_tag_icon_subtitle.setImageResource(iconRes)
        tv_tag_name_subtitle.text = tagName

    }

    /**
     * Builds a fade over the primary and secondary buttons; needScale is passed straight to the
     * fade helper.
     */
    fun createButtonAnimator(needScale: Boolean): Animator = FadeAnimations.Companion.animateFade(needScale, tb_primary, tb_second)

    /**
     * Receives forehead-state events from EventBus and only logs them; nothing else on screen
     * changes.
     */
    @Subscribe
    fun onUserForeheadChanged(event: UserForeheadStateEvent) {
        com.tencent.mars.xlog.Log.i(logTag, "onUserForeheadChanged:  [event:$event] ")
    }
}
