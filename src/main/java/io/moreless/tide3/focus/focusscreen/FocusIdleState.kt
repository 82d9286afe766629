package io.moreless.tide3.focus.focusscreen

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.announcement.dialog.ImmersivePermissionDialog
import io.moreless.tide2.announcement.dialog.createAlertDialog
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.ProgressIndicator
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.focus.view.FocusRippleView
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.canDrawOverlays
import io.moreless.tide2.util.hasUsageStatsPermission
import io.moreless.tide2.helper.SettingsReader
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.picker.ValuePicker
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.focus.FocusFragment
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import prefs.delegate.CacheStore

class FocusIdleState(controller: FocusController) : FocusState(controller) {

    private val stateName = "StateFocusIdle"

    init {
        val ctx = ApplicationHolder.getApplication()
        // The flip helper starts when this state is built if flip-to-focus is on. The later tap
        // only shows the guide.
        if (CacheStore.read(SharedPreferencesHolder.get(ctx),
                AppPreferences.FocusPrefs.INSTANCE.flipToFocus)
        ) {
            controller.flipHelper?.start()
        }
    }

    private fun startFocus(focusFragment: FocusFragment) {
        val ctx = focusFragment.context ?: return

        val pref = focusFragment.preferences

        // Flip-to-focus takes precedence, and only the guide is shown here. Immersive mode starts
        // only when both usage-stats and overlay permissions are granted; otherwise the permission
        // dialog is shown and the mode is not applied.
        if (CacheStore.read(pref, AppPreferences.FocusPrefs.INSTANCE.flipToFocus)) {
            focusFragment.showFlipGuide()
        } else if (CacheStore.read(focusFragment.preferences, AppPreferences.FocusPrefs.INSTANCE.immersiveMode)) {
            val hasPermission1 = ctx.hasUsageStatsPermission()
            val hasPermission2 = ctx.canDrawOverlays()
            if (!hasPermission1 || !hasPermission2) {
                ImmersivePermissionDialog().show(
                    focusFragment.fragmentManager,
                    "immersive.permission"
                )
            } else {
                applyIdleMode()
            }
        } else {
            applyIdleMode()
        }

        // The start event is sent on every tap, including when only the flip guide or the
        // permission dialog appears.
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            ctx.getString(R.string.tracking_on_focus_start),
            mapOf(
                ApplicationHolder.getApplication().getString(R.string.tracking_map_key_mode) to
                        SettingsReader.getModeLabel(FocusController.config)
            )
        )

    }

    private fun applyIdleMode() {
        // The config is reloaded from preferences before resetting, so the reset uses the current
        // settings rather than values cached when the state was created.
        SettingsReader.loadPreferences(
            controller.config,
            SharedPreferencesHolder.get(TideApplication.appContext)
        )
        controller.resetState()
    }

    /**
     * These views stay visible while the rest of the screen is excluded. The timer views appear
     * when notify is on, and the picker views appear when it is off. The start button is always
     * included. The tag hint is included only when the current tag differs from the preset focus
     * tag.
     */
    override fun getExcludedViews(parentFragment: BaseModuleFragment): List<View> {
        return mutableListOf<View>().apply {
            val parentView = parentFragment.requireView()
            if(controller.isNotifyEnabled()) {
                addAll(
                    listOf(
                        parentView.findViewById<FocusRippleView>(R.id.focusTimerRipple),
                        parentView.findViewById<TideTextView>(R.id.timerLabel)
                    )
                )
            } else {
                addAll(
                    listOf(
                        parentView.findViewById<ValuePicker>(R.id.durationPicker),
                        parentView.findViewById<TextView>(R.id.tv_mins)
                    )
                )
            }
            add(parentView.findViewById<TideButton>(R.id.tb_start))
            // This cast assumes the parent fragment's controller is a FocusController; any other
            // type throws ClassCastException.
            val moduleController = parentFragment.controller as FocusController
            if (moduleController.currentTag.id != FocusTagPresets.focusTag.id) {
                add(parentView.findViewById<LinearLayout>(R.id.ll_focus_tag_hint_subtitle))
            }
        }
    }

    override fun attachView() {
        super.attachView()
        Log.i(stateName, "attachView: ")
        val focusFragment = controller.fragment as FocusFragment
        focusFragment.context?.let { ctx ->
            val fragmentRoot = focusFragment.requireView()
            fragmentRoot.findViewById<TideButton>(R.id.tb_start).apply {
                text = ctx.getString(R.string.label_focus_start)
                setOnClickListener { startFocus(focusFragment) }
            }
            fragmentRoot.findViewById<ProgressIndicator>(R.id.focusTimerRing)
                .postOnAnimation {
                    fragmentRoot.findViewById<ProgressIndicator>(R.id.focusTimerRing)?.progress = 0
                }

            focusFragment.updateHintText()

            focusFragment.executeAfterResumed(false) {
                // The deferred block runs only after the fragment resumes, so the state may
                // already have moved on; skip it unless this instance is still the current state.
                if (FocusController.state != this@FocusIdleState) {
                    return@executeAfterResumed
                }
                val preferences = focusFragment.preferences
                // Shown once, then remembered in preferences.
                if (!CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.completed)) {
                    val dClose = ctx.createAlertDialog(
                        titleResId = R.string.focus_interrupted_alert_title,
                        descriptionResId = R.string.focus_interrupted_alert_content,
                        positiveResId = R.string.general_optimize_btn,
                        negativeResId = R.string.action_cancel
                    )
                    dClose.setPositiveAction {
                        WebviewActivity.startOptimizeGuide(ctx)
                    }
                    dClose.show(focusFragment.parentFragmentManager, "focus_interruptted")
                    // The flag is set as soon as the dialog is shown, whether or not the user acts
                    // on it, so it never appears a second time.
                    CacheStore.write(focusFragment.preferences, AppPreferences.FocusPrefs.INSTANCE.completed, true)
                }

                // save record if record is not null.
                FocusController.currentRecord?.let {
                    // The immersive description is used only when the config is both immersive and
                    // screen-locked.
                    val desc = if (focusFragment.controller.config.isImmersiveMode && CacheStore.read(focusFragment.preferences, AppPreferences.FocusPrefs.INSTANCE.screenLock)) {
                        R.string.focus_record_immerse_desc
                    } else {
                        R.string.desc_save_focus_record
                    }
                    val dClose = ctx.createAlertDialog(
                        titleResId = R.string.title_save_focus_record,
                        descriptionResId = desc,
                        positiveResId = R.string.focus_page_alert_save_action,
                        negativeResId = R.string.focus_page_alert_cancel_action
                    )
                    dClose.setPositiveAction {
                        controller.saveRecord(it, action = { record -> FocusReportAction.INSTANCE.report(record) })
                    }
                    showDialogSafely(
                        dClose,
                        focusFragment.activity,
                        "reserve_record_confirm"
                    )
                    focusFragment.setGuideInfo(dClose)
                    // Clearing the record after the dialog is queued means it is offered once; a
                    // later return to idle won't prompt again for the same record.
                    FocusController.currentRecord = null
                }
            }
            fragmentRoot.findViewById<TideTextView>(R.id.timerLabel).text = "00 : 00"


            with(fragmentRoot.findViewById<ModuleBottomActionListView>(R.id.mba_list)) {
                // Indices 0 to 2 of the bottom action list become visible in the idle state.
                setVisibleChildren(mutableListOf(0, 1, 2), true)
            }
        }
    }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        // Re-applying on activation picks up any preference changes made while the state was
        // inactive.
        if (active) {
            applyIdleMode()
        }
    }

}
