/*
 * Supplies the nap screen's animated controller. It lists four views excluded by the base
 * controller, and on attach it restyles the overlay, wires the start button to
 * SnapController.startSnap, hides the end progress bar, stops the rotation animator and shows
 * bottom actions 0, 1 and 3. After the fragment resumes, it checks for a leftover nap backup. If
 * one exists, it clears the backup and shows an interrupted-nap alert whose positive action opens
 * WebviewActivity.
 */
package io.moreless.tide3.sleep.alarm

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import io.moreless.tide2.R
import io.moreless.tide2.R.id
import io.moreless.tide2.TideApplication
import io.moreless.tide2.announcement.dialog.AlertDialogFactory
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.preferences.AppPreferences.NapPrefs
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.snap.SnapController
import io.moreless.tide3.snap.SnapFragment
import prefs.delegate.CacheStore

class SnapModule(controller: SnapController) : AnimatedController<SnapController>(controller) {
    init {
        val preferences = SharedPreferencesHolder.get(TideApplication.appContext)
    }

    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        // The cast and requireView throw if the fragment is not a SnapFragment or its view does
        // not exist yet.
        val f = fragment as SnapFragment
        return listOf<View>(
            f.requireView().findViewById(id.fl_idle),
            f.requireView().findViewById(id.ll_with_alarm_hint),
            f.requireView().findViewById(id.iv_start_action),
            f.requireView().findViewById(id.tv_title),
        )
    }

    @SuppressLint("RestrictedApi")
    override fun attachView() {
        super.attachView()
        val f = controller.attachedView as SnapFragment
        // Without a context, the whole setup is skipped.
        f.context?.let { context ->
            context.setTheme(R.style.Theme_Tide_ModeHost)
            f.requireView().findViewById<View>(id.v_overlay).setBackgroundResource(R.color.overlay_light_ultrathin)
            f.requireView().findViewById<TideButton>(id.iv_start_action).setOnClickListener(StartClickListener)
            f.requireView().findViewById<ProgressBar>(id.endProgress).visibility = View.INVISIBLE
            // Given a single value, ObjectAnimator starts from the view's current background
            // colour. ArgbEvaluator interpolates the channels instead of the raw int, over 300 ms.
            val overlay = ObjectAnimator.ofInt(
                f.requireView().findViewById<View>(id.v_overlay),
                "backgroundColor", ContextCompat.getColor(context, R.color.overlay_light_ultrathin))
            overlay.setEvaluator(ArgbEvaluator.getInstance())
            overlay.setDuration(300).start()
            f.rotationAnimator.cancel()
            f.requireView().findViewById<ModuleBottomActionListView>(id.mba_list).setVisibleChildren(arrayListOf(0, 1, 3), true)
            f.executeAfterResumed(false) {
                val fragmentManager = f.parentFragmentManager
                // The backup is cleared before the dialog is shown, so the alert appears once per
                // leftover backup.
                if (CacheStore.read(f.preferences, NapPrefs.INSTANCE.backup) != null) {
                    CacheStore.write(f.preferences, NapPrefs.INSTANCE.backup, null)
                    val dialog = AlertDialogFactory.newInstance(context, R.string.snap_interrupted_alert_title,
                        R.string.snap_interrupted_alert_content,
                        R.string.general_optimize_btn,
                        R.string.action_cancel)
                    dialog.setPositiveAction {
                        WebviewActivity.start(context)
                    }
                    dialog.show(fragmentManager, "snap_interruptted")
                }
            }
        }
    }

    override fun getActionStartView(): View? {
        // Returns null when the attached view is not a SnapFragment or its view is gone.
        return (controller.attachedView as? SnapFragment)?.view?.findViewById<TextView>(id.tv_action_start)
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * A stateless object, so one listener instance serves every attach.
     */
    private object StartClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            SnapController.startSnap()
        }
    }
}
