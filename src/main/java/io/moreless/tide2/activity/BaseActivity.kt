/*
 * Base screen that adjusts locale and font scale as the context is attached, reports page-view and
 * daily usage-permission analytics, optionally listens for purchase updates, and routes Weibo
 * share and permission results. onCreate must run first because it assigns preferences, which
 * onResume reads through trackDailyAccess. lifecycleHelper queues actions from the executeAfter
 * methods and is driven by onResumeFragments and onPause. Permission results with request codes in
 * 3000..3999 settle the Deferred stored under that code in pendingCallbacks, and other codes go to
 * the superclass. A purchase broadcast and payment-enabled creation both lead to restorePurchases,
 * which refreshes the user and posts ConsumePayEvent.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchOnMain
import io.moreless.tide2.R
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.mars.xlog.Log as XLog
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.VisibilityAnimator
import io.moreless.tide2.model.event.ConsumePayEvent
import io.moreless.tide2.model.payment.PayBroadcastReceiver
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.getAppLabel
import io.moreless.tide2.util.hasUsageStatsPermission
import io.moreless.tide2.util.LocaleUtilsKt.setAppLocale
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.showWatermark
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.Deferred
import nl.komponents.kovenant.ui.successUi
import prefs.delegate.CacheStore
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity(), FragmentExecutor<BaseActivity>,
    PayBroadcastReceiver.IabBroadcastListener {
    protected lateinit var preferences: SharedPreferences
    protected lateinit var visibilityAnimator: VisibilityAnimator
    /**
     * Holds queued actions; onResumeFragments and onPause feed it lifecycle state.
     */
    private val lifecycleHelper = FragmentExecutor.ActionQueue<BaseActivity>()
    /**
     * Stays null unless shouldUsePayments returns true, so onDestroy only unregisters a receiver
     * that onCreate registered.
     */
    private var payReceiver: PayBroadcastReceiver? = null

    open fun getPageTitleRes(): Int = 0

    /**
     * Receives the map already holding the "from" extra, if there was one. A null return makes
     * onCreate send an empty map.
     */
    protected open fun buildExtraParams(params: MutableMap<String, String>, extras: Bundle): Map<String, String>? {
        return params
    }

    open fun onFragmentAttached(fragment: Fragment) {
    }

    /**
     * Sends the access-permission event at most once per normalised date. Both calendars get the
     * same clearing steps, so only the normalised values are compared. The stored date is written
     * only after the event is sent. While the usage-stats permission is missing nothing is
     * written, so the check repeats on every resume.
     */
    private fun trackDailyAccess() {
        val recordedUploadDate = CacheStore.read(preferences, AppPreferences.INSTANCE.usageStatePermissionUploadDate).toLong()
        val recordedCalendar = Calendar.getInstance()
        recordedCalendar.timeInMillis = recordedUploadDate
        recordedCalendar.clearTimeOfDay()
        recordedCalendar.clear(Calendar.DAY_OF_MONTH)

        val todayCalendar = Calendar.getInstance()
        todayCalendar.clearTimeOfDay()
        todayCalendar.clear(Calendar.DAY_OF_MONTH)


        if (todayCalendar.timeInMillis == recordedCalendar.timeInMillis) {
            return
        }

        if (!this.hasUsageStatsPermission()) {
            return
        }

        AnalyticsTracker.defaultTracker.tracker.onEvent(
            getString(R.string.tracking_map_key_access_permission),
            mapOf(getString(R.string.tracking_map_key_local) to CommonUtils.getLocalValue())
        )
        CacheStore.write(
            preferences,
            AppPreferences.INSTANCE.usageStatePermissionUploadDate, System.currentTimeMillis()
        )
    }

    /**
     * Subclasses return true to get the purchase receiver and a purchase restore in onCreate.
     */
    protected open fun shouldUsePayments():Boolean {
        return false
    }

    override fun executeAfterFragmentResumed(
        consume: Boolean,
        action: (BaseActivity) -> Unit
    ): Promise<Unit, Exception> {
        return lifecycleHelper.enqueueNextResumed(this, consume, action)
    }

    override fun applyOverrideConfiguration(newBase: Configuration) {
        super.applyOverrideConfiguration(newBase)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Below Android N the locale and font-scale overrides are skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val locale = CommonUtils.getAppLocale(newBase)
        locale?.let { setAppLocale(newBase.resources, it) }
        XLog.i(
            logTag,
            "attachBaseContext: [" + this.javaClass.name + "] [local :" + locale + "] "
        )

        val newConfig = Configuration(newBase.resources.configuration)
        // Works on a copy so the incoming context's configuration is left unchanged.
        newConfig.setLocale(locale)

        // Cap the system font scale so layouts stay usable
        if (newConfig.fontScale > 1.2f) {
            newConfig.fontScale = 1.2f
        }

        // Because of the early return, this branch only runs on API 24 and 25. It patches the
        // resources in place, while later versions use an override configuration.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            XLog.i(
                logTag,
                "attachBaseContext:  [ low ] "
            )
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        } else {
            applyOverrideConfiguration(newConfig)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    private val logTag = "BaseActivity"

    /**
     * Share results reach onActivityResult only after this is assigned. A cancelled share is only
     * logged, with no toast.
     */
    var weiboApi: IWBAPI? = null

    /**
     * Resumes the queued actions once fragments are resumed, not in plain onResume.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        lifecycleHelper.onResumed(this)
    }

    /**
     * Delegates to the queue's enqueueResumed, unlike executeAfterFragmentResumed, which uses
     * enqueueNextResumed.
     */
    override fun executeAfterFragmentSaved(
        consume: Boolean,
        action: (BaseActivity) -> Unit
    ): Promise<Unit, Exception> {
        return lifecycleHelper.enqueueResumed(this, consume, action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        weiboApi?.doResultIntent(data, object : WbShareCallback {
            override fun onComplete() {
                XLog.i(logTag, "onComplete: ")
                this@BaseActivity.showToast(R.string.share_success_toast)
            }

            override fun onError(error: UiError?) {
                XLog.i(logTag, "onError:  [p0:" + error + "] ")
                this@BaseActivity.showToast(R.string.toast_share_error)
            }

            override fun onCancel() {
                XLog.i(logTag, "onCancel: ")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = SharedPreferencesHolder.get(this)
        visibilityAnimator = VisibilityAnimator()
        setTitle(getAppLabel())
        // The receiver listens for the billing PURCHASES_UPDATED broadcast and calls back
        // receivedBroadcast. Purchases are also restored immediately on creation.
        if (shouldUsePayments()) {
            payReceiver = PayBroadcastReceiver(this)
            val iabBroadcastFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            registerReceiver(payReceiver, iabBroadcastFilter)
            restorePurchases()
        }

        // Fires the page-view event only on a fresh creation, not after recreation from saved
        // state, and only when the subclass supplies a positive title resource.
        if (savedInstanceState == null && getPageTitleRes() > 0) {
            val fromParamName = getString(R.string.tracking_param_name_from)
            // With no extras the event gets null params. For example, extras holding from=home
            // give {from: home} plus whatever buildExtraParams adds.
            val param = with(intent.extras) {
                if (this == null) {
                    return@with null
                }
                val fromParamValue = intent.getExtras()?.getString(fromParamName)
                val params: MutableMap<String, String> = if (fromParamValue != null) {
                    mutableMapOf<String, String>(fromParamName to fromParamValue)
                } else {
                    mutableMapOf()
                }
                return@with params.let { it ->
                    buildExtraParams(it, this)
                } ?: emptyMap()
            }
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(getPageTitleRes()), param)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        payReceiver?.let { unregisterReceiver(it) }
    }

    override fun onPause() {
        // Runs before super.onPause so the queue sees the pause before the fragments do.
        lifecycleHelper.onPaused(this)
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        showWatermark()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode !in requestCodeRange) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // The Deferred stays in pendingCallbacks after it is settled. A code with no entry is
        // simply ignored.
        val callback = pendingCallbacks[requestCode]
        // A cancelled request has an empty result array, which counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted) {
            callback?.resolve(Unit)
        } else {
            callback?.reject(SecurityException())
        }
    }

    override fun onResume() {
        super.onResume()
        // The kicked-out flag is read from the shared holder instance, not the preferences field,
        // and is checked on every resume.
        if (CacheStore.read(SharedPreferencesHolder.instance, AppPreferences.INSTANCE.kickOut)) {
            AlertActivity.showAlert(100)
        }
        trackDailyAccess()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        Log.d(
            "BaseActivity",
            "onSaveInstanceState() called with: outState = [$outState], outPersistentState = [$outPersistentState]"
        )
    }

    private companion object {
        /**
         * Request codes reserved for permission requests whose results settle pendingCallbacks.
         */
        private val requestCodeRange = IntRange(3000, 3999)
    }

    /**
     * Starts at 3000, the first code of the reserved range.
     */
    private val requestCodeCounter = AtomicInteger(requestCodeRange.start)

    private val pendingCallbacks = SparseArray<Deferred<Unit, Exception>>()

    override fun receivedBroadcast() {
        restorePurchases()
    }

    open fun refreshUserInfo() {
        lifecycleScope.launchOnMain {
            TideUserManager.get(this@BaseActivity).refreshUserInfoWithIO()
        }
    }


    /**
     * When no preferred payment method exists, nothing happens. On success, on the UI thread, the
     * user info is refreshed and ConsumePayEvent is posted on the default EventBus.
     */
    private fun restorePurchases() {
        PaymentMethod.preferred(this)?.restorePayments()?.successUi {
            refreshUserInfo()
            EventBus.getDefault().post(ConsumePayEvent())
        }
    }
}
