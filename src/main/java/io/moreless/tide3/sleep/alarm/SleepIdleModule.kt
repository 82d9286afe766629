/*
 * Runs the sleep module's idle state while its controller is attached to a SleepModuleFragment. On
 * attach, it loads the alarm picker from the cached alarm-clock time and writes each change back.
 * It also wires the start button and sets the overlay, progress bar and bottom action list. Once
 * the fragment has resumed, it checks for a leftover sleep backup. If one exists, it clears the
 * backup and shows an interruption alert whose positive button opens WebviewActivity. On detach,
 * it cancels any running animator.
 */
package io.moreless.tide3.sleep.alarm

import android.view.View
import io.moreless.tide2.preferences.AppPreferences
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.announcement.dialog.createAlertDialog
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TimePicker
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.model.time.TimeOfDay
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.preferences.AppPreferences.TimePrefs
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleep.SleepModuleFragment
import prefs.delegate.CacheStore

/**
 * The base class takes the SleepController and exposes it as controller, whose attachedView is
 * cast to SleepModuleFragment throughout.
 */
class SleepIdleModule(sleepController: SleepController) : AnimatedController<SleepController>(sleepController) {

    private val stateTag = "StateSleepIdle"

    /**
     * The returned preferences are not kept, so only the call itself runs on construction.
     */
    init {
        SharedPreferencesHolder.get(TideApplication.appContext)
    }

    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        // The unchecked cast throws for any other fragment type, and each requireView call throws
        // if the fragment's view has not been created yet.
        val sleepModuleFragment = fragment as SleepModuleFragment
        return listOf(
            sleepModuleFragment.requireView().findViewById<LinearLayout>(R.id.ll_container),
            sleepModuleFragment.requireView().findViewById<FrameLayout>(R.id.fl_idle),
            sleepModuleFragment.requireView().findViewById<TideButton>(R.id.iv_start_action),
            sleepModuleFragment.requireView().findViewById<TextView>(R.id.tv_title)
        )
    }

    override fun attachView() {
        super.attachView()
        Log.i(stateTag, "attachView: ")

        val sleepModuleFragment = controller.attachedView as SleepModuleFragment
        // All setup runs inside this block, so nothing is wired while the fragment has no context.
        sleepModuleFragment.context?.apply {
            // Clearing the listener first keeps the stored time assigned on the next line from
            // reaching whatever listener was set before.
            sleepModuleFragment.requireView().findViewById<TimePicker>(R.id.alarmPicker).setListener(null)
            sleepModuleFragment.requireView().findViewById<TimePicker>(R.id.alarmPicker).time =
                CacheStore.read(sleepModuleFragment.preferences, TimePrefs.INSTANCE.alarmClock)
            sleepModuleFragment.requireView().findViewById<TimePicker>(R.id.alarmPicker).setListener(
                object : TimePicker.TimeListener {
                    override fun onTimeChanged(time: TimeOfDay) {
                        // Each picker change is written straight to the cache, so the next attach
                        // reads the last chosen time.
                        CacheStore.write(sleepModuleFragment.preferences, TimePrefs.INSTANCE.alarmClock, time)
                    }
                }
            )
            sleepModuleFragment.requireView().findViewById<TideButton>(R.id.iv_start_action).setOnClickListener {
                val sleepController = sleepModuleFragment.controller as SleepController
                // The controller is read from the fragment at click time. A true flag goes
                // straight to startSleep, and false goes to enterWakeState.
                if (CacheStore.read(sleepModuleFragment.preferences, AppPreferences.INSTANCE.beforeSleepNotAgain)) {
                    sleepController.startSleep()
                } else {
                    sleepController.enterWakeState()
                }
            }

            // The backup check is deferred until the fragment is resumed, which is when the dialog
            // can be shown through the child fragment manager.
            sleepModuleFragment.executeAfterResumed(false) {
                val backupState = CacheStore.read(sleepModuleFragment.preferences, SleepPrefs.INSTANCE.backup)
                if (backupState != null) {
                    // Writing null before building the dialog means the same backup triggers the
                    // alert only once.
                    CacheStore.write(sleepModuleFragment.preferences, SleepPrefs.INSTANCE.backup, null)
                    // A leftover backup means the previous session was interrupted
                    val dialog = sleepModuleFragment.requireContext().createAlertDialog(
                        io.moreless.tide2.R.string.sleep_interrupted_alert_title,
                        io.moreless.tide2.R.string.sleep_interrupted_alert_content,
                        io.moreless.tide2.R.string.general_optimize_btn,
                        io.moreless.tide2.R.string.action_cancel
                    )
                    // Only the positive button gets an action, so cancel just dismisses the
                    // dialog.
                    dialog.setPositiveAction { WebviewActivity.start(sleepModuleFragment.requireContext()) }
                    dialog.show(sleepModuleFragment.getChildFragmentManager(), "sleep_interruptted")
                }
            }

            sleepModuleFragment.requireView().findViewById<View>(R.id.v_overlay)
                .setBackgroundResource(io.moreless.tide2.R.color.overlay_dark_thick_before)
            sleepModuleFragment.requireView().findViewById<ProgressBar>(R.id.endProgress)
                .visibility = View.INVISIBLE
            // Indices 0, 1 and 3 are listed, so child 2 is left out of this call.
            sleepModuleFragment.requireView().findViewById<ModuleBottomActionListView>(R.id.mba_list)
                .setVisibleChildren(listOf(0, 1, 3), true)
        }
    }

    override fun detachView() {
        super.detachView()
        // The animator can be null when none was created. Cancelling it stops an animation from
        // continuing after the view is detached.
        animator?.cancel()
        Log.i(stateTag, "detachView() called")
    }

    /**
     * The safe cast and the null view both yield null instead of throwing, unlike the other
     * lookups in this class.
     */
    override fun getActionStartView() =
        (controller.attachedView as? SleepModuleFragment)?.view?.findViewById<TextView>(R.id.tv_start_action)
}
