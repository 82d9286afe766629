/*
 * Keeps an app-wide foreground flag and a weak reference to the most recently started activity,
 * driven by activity lifecycle callbacks. Each start raises a counter and each stop lowers it. The
 * flag turns false when a stop leaves no started activities, or when the process importance check
 * reports background. It turns true again on the next resume. Each flip posts a
 * UserForeheadStateEvent on the default EventBus and shows or hides MeditationFloatView.instance.
 * The object only receives callbacks once it is registered with the Application.
 */
package io.moreless.tide2

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.txusballesteros.bubbles.BubblesManager
import io.moreless.tide2.model.event.UserForeheadStateEvent
import io.moreless.tide3.meditation.share.view.MeditationFloatView
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object ForegroundTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Count of activities started but not yet stopped; onActivityStarted adds 1 and
     * onActivityStopped subtracts 1.
     */
    private val startedActivityCount = AtomicInteger()

    /**
     * Starts true, so the first resume after launch neither notifies nor builds the bubbles
     * manager; only a resume after a stop that cleared the flag does.
     */
    private val inForeground = AtomicBoolean(true)

    /**
     * Reading currentActivity before any onActivityStarted throws
     * UninitializedPropertyAccessException, because this lateinit field is only assigned there.
     */
    private lateinit var weakReference: WeakReference<Activity>

    /**
     * On API 21 and above this finds the entry for this pid and counts as background unless its
     * importance is FOREGROUND or VISIBLE. Below 21 it compares the top task's package with ours.
     * A null or empty list, or any exception, leaves the result false.
     */
    private val isAppInBackground: Boolean
        get() {
            var isInBackground = false
            try {
                val context = TideApplication.appContext
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                if (Build.VERSION.SDK_INT >= 21) {
                    val processes = am.runningAppProcesses
                    if (processes != null && processes.isNotEmpty()) {
                        for (process in processes) {
                            if (android.os.Process.myPid() == process.pid) {
                                isInBackground = !(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                                break
                            }
                        }
                    }
                } else {
                    val taskList = am.getRunningTasks(1)
                    if (taskList != null && !taskList.isEmpty()) {
                        val componentInfo = taskList[0].topActivity
                        // A null topActivity gives a null package, which never equals ours, so
                        // that case counts as background.
                        if (!TextUtils.equals(context.packageName, componentInfo?.packageName)) {
                            isInBackground = true
                        }
                    }
                }
            } catch (e: Exception) {

            }

            return isInBackground
        }

    val currentActivity: Activity?
        get() = weakReference.get()

    fun isForeground() = inForeground.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount.addAndGet(1)
        weakReference = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (!inForeground.get()) {
            inForeground.set(true)
            notifyForegroundChanged()
            BubblesManager.Builder(activity).build().initialize()
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Example: A starts (1), B starts (2), A stops (1); this stop stays foreground unless the
        // process importance check says otherwise.
        val count = startedActivityCount.addAndGet(-1)
        if (count < 1 || isAppInBackground) {
            inForeground.set(false)
            notifyForegroundChanged()
            com.tencent.mars.xlog.Log.setConsoleLogOpen(true)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    private fun notifyForegroundChanged() {
        // Runs after inForeground has been updated, so both the event and the show/hide branch use
        // the new state.
        EventBus.getDefault().post(UserForeheadStateEvent(isForeground()))
        if (isForeground()) {
            MeditationFloatView.instance?.show()
        } else {
            MeditationFloatView.instance?.hide()
        }
    }
}
