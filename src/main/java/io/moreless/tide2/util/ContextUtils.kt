@file:JvmName("ContextUtils")

package io.moreless.tide2.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.adapters.Converters

import io.moreless.tide2.R
import io.moreless.tide2.download.TideLog

/**
 * Set while a custom toast is on screen. showToast drops new messages until ToastDismisser clears
 * it.
 */
private var isToastShowing = false

fun Context.isIntentResolvable(intent: Intent): Boolean {
    // A resolution failure is treated the same as no matching activity, so the result is false.
    val activityInfo = try {
        intent.resolveActivityInfo(packageManager, 0)
    } catch (e: Exception) {
        null
    }
    return activityInfo?.isTrustedActivity() ?: false
}

fun Context.getActivity(): Activity? {
    // Unwraps ContextWrapper layers recursively until an Activity is found. Returns null for
    // application, service or other non-activity contexts.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}

/** The colour [resId] in this context's theme. */
fun Context.getColorCompat(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

fun Context.getColorOrTransparent(@ColorRes resId: Int): Int {
    // An id of zero or below means no colour was given. Transparent is returned instead of making
    // a resource lookup that would fail.
    if (resId <= 0) {
        return Color.TRANSPARENT
    }

    return ContextCompat.getColor(this, resId)
}

fun Context.openOverlaySettings() {
    // From Oreo the overlay screen opens without a package uri. Below Marshmallow there is no
    // overlay permission screen, so the app details page opens instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startActivitySafely(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        startActivitySafely(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", "com.belriTra", null)
            )
        )
    } else {
        startActivitySafely(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", "com.belriTra", null)
            )
        )
    }
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun setToastShowing(isShowing: Boolean) {
    isToastShowing = isShowing
}

fun Context.openUsageAccessSettings() {
    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
    // The intent starts only when some activity resolves it; otherwise nothing happens.
    intent.resolveActivity(packageManager)?.also { component ->
        intent.component = component
        startActivity(intent)
    }
}

fun Context.showToast(@StringRes message: Int) {
    showToast(getString(message))
}

fun Context.showToast(message: String) {
    // Only one toast shows at a time. Calls made within 3000 ms of the last shown toast are
    // silently ignored.
    if (isToastShowing) return
    setToastShowing(true)

    val root = LayoutInflater.from(this).inflate(R.layout.v3_tide_toast, null)
    root.findViewById<AppCompatTextView>(io.moreless.tide2.R.id.message).text = message
    val toast = Toast(this)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = root
    toast.show()
    // 3 * 1000 = 3000 ms later, ToastDismisser resets the flag so that toasts are accepted again.
    root.postDelayed(ToastDismisser, 3 * 1000.toLong())
}

fun Context.getColorStateList(@ColorRes res: Int): ColorStateList {
    return Converters.convertColorToColorStateList(getColorOrTransparent(res))
}

fun Context.canDrawOverlays(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Settings.canDrawOverlays(this)
    } else try {
        // AppOpsManager.OP_SYSTEM_ALERT_WINDOW
        isOpAllowed(24)
    } catch (e: Exception) {
        // If the reflective check fails, the manifest permission check is used as a fallback.
        TideLog.instance.error(throwable = e)
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.SYSTEM_ALERT_WINDOW
        ) == PackageManager.PERMISSION_GRANTED
    }
}

fun Context.hasUsageStatsPermission(): Boolean {
    val aom = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val status = aom.checkOpNoThrow(
        AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(),
        packageName
    )
    return status == AppOpsManager.MODE_ALLOWED
}

fun Context.getBatteryLevel(): Float {
    val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    // Passing a null receiver returns the sticky battery intent without registering anything.
    val batteryStatus = registerReceiver(null, ifilter)
    if (batteryStatus != null) {
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
        // A missing or zero scale reports a full battery and avoids dividing by zero. For example,
        // level 45 with scale 100 gives 0.45. If there is no sticky intent, the result is 0.
        return if (scale <= 0) {
            1f
        } else {
            level / scale.toFloat()
        }
    }
    return 0f
}

fun Context.resolveHomeActivity(): ResolveInfo? {
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    return packageManager.resolveActivity(intent, 0)
}

fun Context.isCharging(): Boolean {
    val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    val batteryStatus = try {
        registerReceiver(null, filter) ?: return false
    } catch (e: Exception) {
        return false
    }
    // A missing status gives -1, which matches neither state, so the result is false.
    val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
    // A full battery is also reported as charging.
    return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
}

fun Context.isNetworkConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = manager.activeNetworkInfo
    // Only Wi-Fi and mobile connections count. Any other connected network type is treated as
    // offline.
    return networkInfo != null && networkInfo.isConnected
            && (networkInfo.type == ConnectivityManager.TYPE_WIFI
            || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
}

fun Context.getHomePackageName(): String? {
    return resolveHomeActivity()?.activityInfo?.packageName
}

fun Context.isOfflineAndNotify(showToast: Boolean = true): Boolean {
    val isOffline = !isNetworkConnected()
    if (isOffline && showToast) {
        showToast(R.string.label_no_network)
    }
    return isOffline
}

// checkOp is not part of the public SDK, so it is invoked through reflection
private fun Context.isOpAllowed(op: Int): Boolean {
    val manager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val method = AppOpsManager::class.java.getDeclaredMethod(
        "checkOp",
        Integer.TYPE,
        Integer.TYPE,
        String::class.java
    )
    // The calling uid and this package are checked against the given op code.
    val result = method.invoke(manager, op, Binder.getCallingUid(), packageName)
    return result == AppOpsManager.MODE_ALLOWED
}
