package io.moreless.tide2.download

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.util.isIntentResolvable
import prefs.delegate.BooleanPreference
import prefs.delegate.read
import prefs.delegate.write
import java.util.Locale

/**
 * Strategy picked once by CreateBatteryOptimization and exposed through the companion. The private
 * constructor means only the nested classes can extend it.
 */
abstract class BatteryOptimization private constructor() {
    /**
     * Check system's supporting.
     */
    abstract fun isAvailable(): Boolean

    /**
     * Check need requesting battery optimization.
     * @param forced is forced check
     */
    abstract fun needsRequest(forced: Boolean): Boolean

    /**
     * Start battery optimization requesting.
     * @param activity requester
     * @param requestCode activity result request code
     */
    abstract fun launchSettings(activity: Activity, requestCode: Int): Boolean

    /**
     * Invoke pending callback of requesting.
     */
    open fun runPendingCallback() {
        // The callback is not cleared here, so each call runs the last stored callback again.
        // Nothing runs if no request has been made.
        pendingCallback?.invoke()
    }

    /**
     * Start battery optimization requesting.
     * The callback is kept and invoked later by [runPendingCallback].
     */
    fun requestBatteryOptimization(
        activity: Activity,
        requestCode: Int,
        callback: () -> Unit
    ) {
        // The return value of launchSettings is not checked, so the callback is stored whether or
        // not a screen was started.
        launchSettings(activity, requestCode)
        pendingCallback = callback
    }

    /**
     * Holds only the latest callback; a new request replaces one that has not yet run.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * CreateBatteryOptimization constructs this only when SDK_INT is 23 or higher, which the
     * TargetApi relies on.
     */
    @TargetApi(23)
    @SuppressLint("BatteryLife")
    private class IgnoreBatteryOptimization(
        private val appContext: Context
    ) : BatteryOptimization() {

        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        // IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        @SuppressLint("BatteryLife")
        private fun resolveIntent(context: Context): Intent? {
            if (Build.VERSION.SDK_INT < 23) return null
            context.packageManager
            return when {
                // Prefers the per-package request dialog, then falls back to the general exemption
                // list.
                context.isIntentResolvable(ignoreIntent) -> ignoreIntent
                context.isIntentResolvable(settingsIntent) -> settingsIntent
                else -> null
            }
        }

        /**
         * The request action expects a "package" URI naming the app whose exemption is asked for.
         */
        private val ignoreIntent = Intent(
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.fromParts("package", "com.belriTra", null)
        )
        private val settingsIntent =
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        /**
         * This must stay declared after ignoreIntent and settingsIntent. Initializers run in
         * declaration order, so otherwise resolveIntent would read them as null.
         */
        private val resolvedIntent = resolveIntent(appContext)

        override fun isAvailable(): Boolean {
            // The intent is resolved once at construction; a settings activity that appears or
            // disappears later is not seen.
            return resolvedIntent != null
        }

        /**
         * forced is ignored. The system is asked on every call, so this turns false once the
         * exemption is granted.
         */
        override fun needsRequest(forced: Boolean): Boolean {
            val manager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            return !manager.isIgnoringBatteryOptimizations(appContext.packageName)
        }

        override fun launchSettings(activity: Activity, requestCode: Int): Boolean {
            // Returns false without launching when neither intent resolved.
            return resolvedIntent?.let { intent ->
                activity.startActivityForResult(intent, requestCode)
                true
            } ?: false
        }
    }

    /**
     * Smartisan battery optimization.
     */
    private class SmartisanBatteryOptimization(
        private val appContext: Context
    ) : BatteryOptimization() {

        /**
         * Persisted flag that is the only record this class keeps; it reads no system state about
         * the actual setting.
         */
        companion object {
            private val optimOpenedKey =
                BooleanPreference("tide.state.smartisan_bat_optim_opened", false)
        }

        /**
         * Resolved once at construction. It is null when the component is absent, which makes
         * isAvailable false and lets CreateBatteryOptimization fall back.
         */
        private val settingsIntent =
            // com.android.settings.AppBatteryUseOptimizationActivity
            android.content.Intent()
                .setComponent(
                    android.content.ComponentName.unflattenFromString(
                        "com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"
                    )
                )
                .let { intent ->
                    if (appContext.isIntentResolvable(intent)) intent else null
                }

        override fun isAvailable(): Boolean {
            return settingsIntent != null
        }

        /**
         * The flag is written before the callback runs, so later unforced checks return false even
         * if the callback throws.
         */
        override fun runPendingCallback() {
            val pref = SharedPreferencesHolder.getPreferences(appContext)
            pref.write(optimOpenedKey, true)
            super.runPendingCallback()
        }

        override fun needsRequest(forced: Boolean): Boolean {
            // forced bypasses the stored flag so the screen can be offered again.
            if (forced) return true
            val pref = SharedPreferencesHolder.getPreferences(appContext)
            return !pref.read(optimOpenedKey)
        }

        override fun launchSettings(activity: Activity, requestCode: Int): Boolean {
            return settingsIntent?.let { intent ->
                try {
                    // Caught because the component can still fail to start after it resolved at
                    // construction.
                    activity.startActivityForResult(intent, requestCode)
                    true
                } catch (_: ActivityNotFoundException) {
                    false
                }
            } ?: false
        }
    }

    /**
     * Used below API 23, where every query reports nothing to do.
     */
    private object NoOpBatteryOptimization : BatteryOptimization() {
        override fun isAvailable(): Boolean {
            return false
        }

        override fun needsRequest(forced: Boolean): Boolean {
            return false
        }

        override fun launchSettings(activity: Activity, requestCode: Int): Boolean {
            return false
        }
    }

    private object CreateBatteryOptimization : (Application) -> BatteryOptimization {
        override fun invoke(application: Application): BatteryOptimization {
            // Trimmed and lowercased with a fixed locale, so the match does not depend on the
            // device language.
            when (Build.MANUFACTURER
                .trim()
                .toLowerCase(Locale.US)) {
                "smartisan" -> {
                    val op = SmartisanBatteryOptimization(
                        application
                    )
                    // If the vendor screen does not resolve, this falls through to the API-level
                    // choice below instead of returning.
                    if (op.isAvailable()) {
                        return op
                    }
                }
                else -> {
                    // No-op
                }
            }
            return when {
                Build.VERSION.SDK_INT < 23 -> NoOpBatteryOptimization
                else -> IgnoreBatteryOptimization(
                    application
                )
            }
        }
    }

    /**
     * Instance creation is delegated to CreateBatteryOptimization.
     */
    companion object : ApplicationHolder<BatteryOptimization>(
        CreateBatteryOptimization
    )
}
