/*
 * Holds Activity, Fragment and Context helpers for a build watermark, activity labels, lock-screen
 * display and starting intents. The start helpers share one pattern: check that the intent
 * resolves, start it, and turn any thrown exception into a tracker report and a false result.
 * Callers therefore branch on the returned boolean instead of catching.
 */
package io.moreless.tide2.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.download.MarketChannel

/**
 * Overlays the build id label at the bottom of the activity when the channel check passes.
 */
fun Activity.showWatermark() {
    // The label is added only when checkPrimary passes for this activity.
    if (!MarketChannel.INSTANCE.checkPrimary(this)) {
        return
    }

    // Padding and margins are raw pixels, not dp, so the label's size on screen varies with
    // density.
    val view = TextView(this)
    view.setPadding(10, 10, 10, 10)
    view.setBackgroundColor(Color.BLACK)
    view.setTextColor(Color.WHITE)
    // With alpha 0.33 the black label stays faint over the content.
    view.alpha = 0.33f
    view.text = MarketChannel.INSTANCE.buildId
    val params = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // With only vertical gravity set, the label sits at the bottom-start corner, 30 px in from
    // each edge.
    params.gravity = Gravity.BOTTOM
    params.marginStart = 30
    params.bottomMargin = 30
    // Adds the label on top of the existing content instead of replacing it.
    addContentView(view, params)
}

// Any failure, including NameNotFoundException, is rethrown without wrapping it.
fun Activity.getActivityInfo2(): ActivityInfo =
    packageManager.getActivityInfo(ComponentName(this, javaClass), 0)

/**
 * Retrieve the label of the current [Activity], falling back to the application label.
 */
fun Activity.getAppLabel(): CharSequence {
    val info = getActivityInfo2()
    // Order: the activity's own label resource, then the application label resource, then
    // loadLabel.
    return if (info.labelRes != 0) getText(info.labelRes)
    else if (applicationInfo.labelRes != 0) getText(applicationInfo.labelRes)
    else info.loadLabel(packageManager)
}

/**
 * Whether the activity has been enabled for export, or its [ActivityInfo.packageName] is the
 * APP's own package.
 */
fun ActivityInfo.isTrustedActivity(): Boolean {
    // This returns true for any exported activity, whatever its package.
    return exported || packageName == "com.belriTra"
}

/**
 * Starts the intent from the fragment. Returns true only when the intent resolved and
 * startActivity returned without throwing.
 */
fun Fragment.startFragmentSafely(intent: Intent): Boolean {
    // Throws if the fragment is not attached to a context.
    val context = context!!
    // Returns false without throwing when no activity can handle the intent.
    if (!context.isIntentResolvable(intent)) {
        return false
    }

    try {
        startActivity(intent)
    } catch (e: Exception) {
        // The failure is reported to the tracker and reported as false rather than thrown.
        AnalyticsTracker.defaultTracker.tracker.onError(e)
        return false
    }

    return true
}

fun Activity.setShowOverLockScreen(enabled: Boolean) {
    // API 27 and above uses the Activity method. Older versions toggle the window flag instead.
    if (Build.VERSION.SDK_INT >= 27) {
        // From API 27 the change goes through ShowWhenLockedHelper, and the window flag is left as
        // it is.
        ShowWhenLockedHelper.INSTANCE.setShowWhenLocked(this, enabled)
    } else if (enabled) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    }
}

/**
 * Delegates to the Window extension of the same name.
 */
fun Activity.getWindowSize(): Point = window.getWindowSize()

/**
 * Follows the same check, start and catch steps as startActivitySafely, but the result comes back
 * through onActivityResult with requestCode.
 */
fun Activity.startActivityForResultSafely(intent: Intent, requestCode: Int): Boolean {
    if (!isIntentResolvable(intent)) {
        return false
    }
    try {
        startActivityForResult(intent, requestCode)
    } catch (e: Exception) {
        // The exception is reported and swallowed, so the caller sees only false.
        AnalyticsTracker.defaultTracker.tracker.onError(e)
        return false
    }
    return true
}

/**
 * Start activity with [Context.startActivity] if the intent can be handled; returns whether it
 * was started.
 */
fun Context.startActivitySafely(intent: Intent): Boolean {
    // Checking resolution first lets the no-handler case return false without going through the
    // exception path.
    if (!isIntentResolvable(intent)) {
        return false
    }

    try {
        startActivity(intent)
    } catch (e: Exception) {
        AnalyticsTracker.defaultTracker.tracker.onError(e)
        return false
    }

    return true
}
