/*
 * Watches which app is in the foreground during an immersive focus session and fails the session
 * if the user stays outside the allowed apps too long. A background Timer polls usage events every
 * second, and each change of detected package is posted to the main thread as
 * updateImmersiveState, which either clears the failure flow or restarts it. Leaving the allowed
 * apps starts a 2-second grace delay, then a 10-second countdown that refreshes a comeback dialog
 * each tick; when it finishes, the session is flipped back and a failure dialog is shown.
 * Separately, a 1.5-second hold on the hold button fills a progress bar and flips the session
 * forward. The polling timer is a non-daemon thread started at construction, and stop() is what
 * ends it.
 */
package io.moreless.tide3.focus.focusscreen

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.util.showReminder
import com.tencent.mars.xlog.Log
import com.txusballesteros.bubbles.DialogLayout
import com.txusballesteros.bubbles.DialogType
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.download.LongPressListener
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.preference.focus.ImmersiveAllowedAppsPreference
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.animation.listen
import io.moreless.tide2.util.getHomePackageName
import io.moreless.tide2.util.hasUsageStatsPermission
import io.moreless.tide2.util.resolveHomeActivity
import io.moreless.tide2.ui.view.ProgressProperty
import io.moreless.tide2.util.DurationFormatKt.formatRemaining
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.setProgressVisible
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.focus.FocusSessionController
import io.moreless.tide3.focus.createPendingIntent
import io.moreless.tide3.focus.sendFocusIntent
import prefs.delegate.CacheStore
import java.text.Collator
import java.util.ArrayList
import java.util.Comparator
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Constructing an instance immediately starts foreground polling, through the tracker field's
 * initializer.
 */
internal class ImmersiveFocusController(val host: FocusSessionController) {

    private val TAG = "StateFocusRunningImmersive"

    /**
     * The tracker detects on its Timer thread, so dialog, countdown and state work is routed
     * through this main-thread handler.
     */
    protected val handler = Handler(Looper.getMainLooper())

    /**
     * Gives a ten-second fail window with one tick per second; onTick's +1 and clamp turn this
     * into the displayed values 10 down to 1.
     */
    private val countdown = ImmersiveFailCountdown(10000, 1000)

    private var dialog: DialogLayout? = null

    /**
     * If this is null, isCurrentAppAllowed treats the user as being in an allowed app.
     */
    private var tracker: ForegroundAppTracker? = ForegroundAppTracker().apply {
        startPolling()
    }

    /**
     * Gives every comeback dialog the same stateless action object, which sends the focus intent
     * when the dialog content is tapped.
     */
    private class FocusHelperCallback : Function0<Unit> {
        override fun invoke() {
            sendFocusIntent()
        }

        companion object {
            val instance = FocusHelperCallback()
        }
    }

    /**
     * Builds the warning dialog once and afterwards only rewrites its time and description texts,
     * so repeated ticks don't stack dialogs. A new dialog is created only when the old one is
     * missing or detached and no other bubble dialog is showing; otherwise that tick shows
     * nothing.
     */
    private fun showComebackDialog(countdown: Long) {
        val dialogTitle = formatRemaining(host)
        val dialogDesc = ApplicationHolder.getApplication().getString(io.moreless.tide2.R.string.label_comeback_tide_desc, countdown)
        if (dialog == null || !dialog!!.isAttachedToWindow) {
            if (!com.txusballesteros.bubbles.BubbleWindows.Dialogs.isShown()) {
                dialog = FocusController.showDialog(DialogLayout.builder(DialogType.FOCUS_WARN).apply {
                    setTitle(dialogTitle)
                    setDescription(dialogDesc)
                    setContentAction(FocusHelperCallback.instance)
                })
            }
        } else {
            dialog?.findViewById<TextView>(io.moreless.tide2.R.id.dialogTime)?.text = dialogTitle
            dialog?.findViewById<TextView>(io.moreless.tide2.R.id.dialogDesc)?.text = dialogDesc
        }
    }

    /**
     * Uses notification id 11, the same id that cancelCountdown cancels when the user returns to
     * an allowed app.
     */
    private fun showNotification(title: Int, desc: Int) {
        val context = TideApplication.appContext
        val titleText = context.getString(title)
        val desctText = context.getString(desc)
        showReminder(context, titleText, desctText, 11, context.createPendingIntent())
    }

    /**
     * Runs on the main thread after each change of detected package. If the app is allowed, it
     * stops a pending retry or running countdown and removes the reminder. If not, it restarts the
     * 2-second grace delay.
     */
    private fun updateImmersiveState(): Boolean {
        if (isCurrentAppAllowed()) {
            countdown.cancelCountdown(true)
            FocusController.setModeVisible(true)
        } else {
            countdown.scheduleRetry()
            FocusController.setModeVisible(false)
        }
        return true
    }

    private fun isCurrentAppAllowed(): Boolean {
        return tracker?.isImmersiveAllowed() ?: true
    }

    /**
     * Undoes attachHoldListener. The nullable cast and ?. make a missing hold button a no-op.
     */
    fun detachHoldListener() {
        getFocusModule()?.apply {
            (findCachedViewById(R.id.tb_hold) as TideButton?)?.setOnTouchListener(null)
        }
    }

    /**
     * Requires the hold button to exist, because the non-null cast throws otherwise. Holding it
     * for 1500 ms triggers HoldAnimationListener.onLongPressed.
     */
    fun attachHoldListener() {
        getFocusModule()?.apply {
            LongPressListener.attach(
                findCachedViewById(R.id.tb_hold) as TideButton,
                1500L,
                true,
                HoldAnimationListener())
        }
    }

    fun getFocusModule(): BaseModuleFragment? {
        return FocusController.getModuleFragment()
    }

    /**
     * Both views must be present in the module, or one of the non-null casts throws.
     */
    fun getHoldAndLauncherViews(module: BaseModuleFragment): List<View> {
        return listOf<View>(
            module.findCachedViewById(R.id.tb_hold) as TideButton,
            module.findCachedViewById(R.id.focusImmersiveLauncher) as ImageButton)
    }

    /**
     * Ends polling and clears the whole failure flow: pending retry, running countdown and
     * reminder notification.
     */
    fun stop() {
        tracker?.stopPolling()
        countdown.cancelCountdown(true)
    }

    /**
     * Drives the end-progress bar for the long press: canStart resets and shows it, onTick fills
     * it, and onRelease animates it back to zero and hides it.
     */
    private inner class HoldAnimationListener : LongPressListener.Callback {

        private var animator: Animator? = null
        override fun getCustomDuration(): Long = LongPressListener.Callback.DefaultImpls.getCustomDuration(this)

        /**
         * Maps the press progress onto the bar. For example, duration 1500, progress 500 and max
         * 100 give (1500−500)/1500×100 = 66.6, truncated to 66.
         */
        override fun onTick(progress: Long, duration: Long) {
            getFocusModule()?.apply {
                val bar = findCachedViewById(R.id.focusEndProgressImmersive) as ProgressBar
                bar.progress =
                    ((duration - progress).toFloat() / duration * bar.max).toInt()
            }
        }

        /**
         * Always allows the press to start, after putting the bar at zero and making it visible.
         */
        override fun canStart(): Boolean {
            getFocusModule()?.apply {
                val bar = findCachedViewById(R.id.focusEndProgressImmersive) as ProgressBar
                bar.progress = 0
                bar.setProgressVisible(true)
            }
            return true
        }

        /**
         * Reached only after the full 1500 ms hold; it advances the session through a new flip
         * strategy for host.
         */
        override fun onLongPressed() {
            FocusController.createFlipStrategy(host).flipForward()
        }

        override fun onRelease() {
            getFocusModule()?.apply {
                val progressBar = findCachedViewById(R.id.focusEndProgressImmersive) as ProgressBar
                // Animates from the current fill back to 0 over 300 ms, so releasing early drains
                // the bar instead of snapping it.
                val animator: Animator = ObjectAnimator.ofInt(
                    progressBar, ProgressProperty.INSTANCE, progressBar.progress, 0)
                animator.duration = 300
                animator.interpolator = DecelerateInterpolator()
                // Only normal completion hides the bar; a cancelled animation leaves it visible at
                // whatever value it reached.
                animator.listen(onEnd = {
                    this@HoldAnimationListener.animator = null
                    (findCachedViewById(R.id.focusEndProgressImmersive) as ProgressBar).setProgressVisible(false)
                }, onCancel = {
                    this@HoldAnimationListener.animator = null
                })
                animator.start()
            }
        }

    }

    /**
     * Runs the failure flow in two stages: scheduleRetry waits 2 s, then RetryRunnable alerts and
     * starts this 10 s timer, and onFinish fails the session. Both scheduleRetry and
     * cancelCountdown reset both stages.
     */
    inner class ImmersiveFailCountdown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        private val tag = "immersiveFailCountdownTimer"

        /**
         * Reached only if no allowed app was detected for the full 10 s. It flips the session
         * back, posts the interruption notice under id 11 and shows the FOCUS_FAILED dialog.
         */
        override fun onFinish() {
            Log.i(tag, "onFinish() called")
            FocusController.createFlipStrategy(host).flipBack()
            showNotification(io.moreless.tide2.R.string.title_focus_interrrupted, io.moreless.tide2.R.string.desc_focus_interrupted)
            FocusController.showFinishDialog(host, DialogType.FOCUS_FAILED)
        }

        private val retryRunnable = RetryRunnable()

        /**
         * Cancels both a running countdown and a pending retry before posting, so each call
         * restarts the full 2 s + 10 s window. Because the tracker reports every change, moving
         * between two disallowed apps also restarts it.
         */
        fun scheduleRetry() {
            Log.i(tag, "schedule() called")
            cancel()
            handler.removeCallbacks(retryRunnable)
            handler.postDelayed(retryRunnable, 2000)
        }

        /**
         * With cancelNotification true, it also removes id 11, the notification posted by
         * showNotification.
         */
        fun cancelCountdown(cancelNotification: Boolean) {
            Log.i(tag, "cancel: ")
            handler.removeCallbacks(retryRunnable)
            cancel()
            if (cancelNotification) {
                val notificationManager =
                    TideApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(11)
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            var timeLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
            // Shifts the value by one and clamps it. The first tick at 10000 ms gives 10 s, and 11
            // is clamped to 10. A tick at 9950 ms gives 9, shown as 10. A last tick under 1000 ms
            // gives 0, shown as 1.
            timeLeft = (timeLeft + 1).coerceIn(0L, 10L)
            showComebackDialog(timeLeft)
            FocusController.setCountdownText(timeLeft.toString())
        }

        /**
         * Runs when the 2-second grace delay passes without a return to an allowed app. It
         * notifies, plays the error sound, starts the 10 s timer and shows the dialog right away
         * with 10.
         */
        private inner class RetryRunnable : Runnable {
            override fun run() {
                Log.i(tag, "start called")
                showNotification(io.moreless.tide2.R.string.title_back_tide, io.moreless.tide2.R.string.desc_immersive_failed)
                FocusController.playRingtone(io.moreless.tide2.R.raw.ring_glass_error1)
                start()
                showComebackDialog(10)
            }
        }
    }

    /**
     * Detects on the Timer thread and publishes only changes of mostRecentPackage to the main
     * thread. isImmersiveAllowed reads the field from there.
     */
    private inner class ForegroundAppTracker {

        /**
         * Package that most recently moved to the foreground; empty when usage access is missing,
         * null while the screen is off or locked.
         */
        private var mostRecentPackage: String? = null

        private val application = ApplicationHolder.getApplication()

        private val processInfo = ActivityManager.RunningAppProcessInfo()

        private var pollTimer: Timer? = null

        /**
         * Posts updateImmersiveState only when the value differs from the previous one. Staying in
         * the same app every second therefore posts once, not once per poll.
         */
        private fun updateMostRecentPackage(newPackage: String?) {
            val fireCallback = mostRecentPackage != newPackage
            mostRecentPackage = newPackage
            if (fireCallback) {
                Log.i(TAG, "mostRecentPackage = $mostRecentPackage")
                handler.post { updateImmersiveState() }
            }
        }

        fun stopPolling() {
            pollTimer?.cancel()
            pollTimer = null
        }

        /**
         * Runs detectForegroundApp on the timer's own thread, first immediately and then every
         * 1000 ms.
         */
        fun startPolling() {
            val newPollTimer = Timer("immersive-task-tracker", false)
            newPollTimer.schedule(object : TimerTask() {
                override fun run() {
                    detectForegroundApp()
                }
            }, 0, 1000)
            pollTimer = newPollTimer
        }

        @SuppressLint("InlinedApi")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private fun detectForegroundApp() {
            val km = application.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val pm = application.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A screen that is off or locked is reported as null, which isImmersiveAllowed treats
            // as allowed, so locking the phone does not start the countdown.
            if (!pm.isScreenOn || km.isKeyguardLocked) {
                updateMostRecentPackage(null)
                return
            }
            ActivityManager.getMyMemoryState(processInfo)
            // Without usage access the package is reported as empty, which counts as disallowed,
            // so the countdown runs.
            if (!application.hasUsageStatsPermission()) {
                updateMostRecentPackage("")
                return
            }
            @Suppress("WrongConstant")
            val usm: UsageStatsManager =
                application.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            val currentTime = System.currentTimeMillis()
            // Looks back one minute. If no app moved to the foreground in that window, nothing is
            // updated and the previous package stands.
            val appList: UsageEvents = usm.queryEvents(
                currentTime - TimeUnit.MINUTES.toMillis(1), currentTime)
            val sameEvents = ArrayList<UsageEvents.Event>()
            while (appList.hasNextEvent()) {
                val event = UsageEvents.Event()
                appList.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    sameEvents.add(event)
                }
            }
            if (!sameEvents.isEmpty()) {
                // The comparator orders events newest first, so the first element is the latest
                // move to the foreground.
                val event = sameEvents.sortedWith(MostRecentEventComparator<UsageEvents.Event>()).firstOrNull()
                updateMostRecentPackage(event?.packageName)
            }
        }

        /**
         * Sorts in descending order by swapping the operands. For events at 100 and 200,
         * compare(100, 200) = compareValues(200, 100) > 0, so 200 sorts first.
         */
        internal inner class MostRecentEventComparator<T> : Comparator<T> {
            override fun compare(lhs: T, rhs: T): Int {
                return compareValues(
                    (rhs as UsageEvents.Event).timeStamp, (lhs as UsageEvents.Event).timeStamp)
            }
        }

        /**
         * Checks in order: null is allowed, empty is disallowed, and a package in the stored
         * allowed set is allowed. The final launchable-apps check can succeed only when a stored
         * package resolves to an activity in a different package, because every entry key comes
         * from a resolved activity.
         */
        fun isImmersiveAllowed(): Boolean {
            val mostRecentPackage = mostRecentPackage
            when {
                mostRecentPackage == null -> return true
                mostRecentPackage.isEmpty() -> return false
                CacheStore.read(SharedPreferencesHolder.get(ApplicationHolder.getApplication()), AppPreferences.FocusPrefs.INSTANCE.immersiveAllowedApps).contains(mostRecentPackage) -> return true
            }
            val launchableApps = buildLaunchableApps()
            val appsMap = launchableApps.toMap()
            return appsMap.containsKey(mostRecentPackage)
        }
    }

    /**
     * Orders strings with the locale-sensitive collator passed in.
     */
    private inner class AlphabeticalComparator<T>(private val collator: Collator) : Comparator<String> {
        override fun compare(lhs: String?, rhs: String?): Int {
            return collator.compare(lhs, rhs)
        }
    }

    /**
     * Compares only the first component, which buildLaunchableApps fills with a package name, so
     * entries sort by package rather than by label.
     */
    private inner class AppEntryComparator(private val collator: Collator) : Comparator<Pair<String, String>> {
        override fun compare(lhs: Pair<String, String>, rhs: Pair<String, String>): Int {
            return collator.compare(lhs.first, rhs.first)
        }
    }

    /**
     * Turns each stored allowed package into a (package, label) pair from its launch activity; the
     * home app falls back to the home activity, and any other package without one is dropped. For
     * a user whose membership flag is false and who has more than 3 stored packages, only the
     * first 3 sorted entries are returned. A null user gets no limit, because null == false is
     * false.
     */
    private fun buildLaunchableApps(): List<Pair<String, String>> {
        val application = ApplicationHolder.getApplication()
        val packageManager = application.packageManager
        // This is used to sort applications by name
        val collator = Collator.getInstance()
        // Sorts package names alphabetically
        val comparator = AlphabeticalComparator<String>(collator)

        val tideUser = TideUserManager.instance.currentUser()
        val preferencesProvider = SharedPreferencesHolder
        val preferences: SharedPreferences = preferencesProvider.get(application)
        val set = CacheStore.read(preferences, AppPreferences.FocusPrefs.INSTANCE.immersiveAllowedApps)
        set.sortedWith(comparator)
        val freeUserPackages = set.toMutableList()
        if (tideUser?.memberAvailable == false && set.size > 3) {
            freeUserPackages.clear()
            freeUserPackages.addAll(set.toList().subList(0, 3))
        }

        val allowedApps = CacheStore.read(preferencesProvider.get(application), AppPreferences.FocusPrefs.INSTANCE.immersiveAllowedApps)
        val appEntries = ArrayList<Pair<String, String>>()
        for (pkg in allowedApps) {
            val launchIntent = packageManager.getLaunchIntentForPackage(pkg)
            // With no launch intent, only the home app is kept, through getHomeLauncherEntry.
            val entry = if (launchIntent == null) {
                if (pkg == application.getHomePackageName()) {
                    Log.i("UriExtension", "app launcher info $pkg")
                    getHomeLauncherEntry()
                } else {
                    null
                }
            } else {
                val activityInfo = launchIntent.resolveActivityInfo(packageManager, 0)
                    ?: null
                if (activityInfo == null) {
                    if (pkg == application.getHomePackageName()) {
                        Log.i("UriExtension", "app launcher info $pkg")
                        getHomeLauncherEntry()
                    } else {
                        null
                    }
                } else {
                    // The key is the resolved activity's package, which can differ from pkg.
                    Pair(activityInfo.packageName,
                        activityInfo.applicationInfo.loadLabel(packageManager).toString())
                }
            }
            entry?.apply { appEntries.add(entry) }
        }
        val launchableApps: List<Pair<String, String>> =
            appEntries.sortedWith(AppEntryComparator(collator)).toMutableList()
        // Keeps the same condition as above and caps at 3. For example, 5 stored packages of which
        // 2 resolve yield both; 5 that all resolve yield the first 3.
        if (tideUser?.memberAvailable == false && set.size > 3) {
            return launchableApps.subList(0, minOf(3, launchableApps.size))
        }
        return launchableApps
    }

    /**
     * Returns null when no home activity resolves. The label comes from the home activity rather
     * than its application.
     */
    private fun getHomeLauncherEntry(): Pair<String, String>? {
        var homeLauncherInfo: Pair<String, String>? = null
        val homeActivity = ApplicationHolder.getApplication().resolveHomeActivity()
        if (homeActivity != null) {
            val launchIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val packageManager =
                ApplicationHolder.getApplication().packageManager
            val activityInfo = homeActivity.activityInfo
            homeLauncherInfo = Pair(activityInfo.packageName,
                activityInfo.loadLabel(packageManager).toString())
        }
        return homeLauncherInfo
    }
}
