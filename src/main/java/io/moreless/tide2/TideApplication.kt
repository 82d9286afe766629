/*
 * Application entry point that sets up process-wide state. In any process other than the named
 * main one, onCreate only runs the UMeng initializer and returns. In the main process it installs
 * the EventBus index and starts Kovenant. It then applies the locale, initializes logging and
 * services, and records install and update times. It runs the periodic task at most once an hour
 * and watches for debug-date preference changes. It also tracks wired and Bluetooth headset events
 * and forwards each change to the playback controllers. The companion flag speakerphoneOn is
 * seeded in onCreate and then updated by the headset receiver. Memory callbacks are passed on to
 * Glide.
 */
package io.moreless.tide2

import android.app.ActivityManager
import android.app.Application
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import core.common.lib.util.task.queue.TaskQueue
import io.moreless.tide2.init.UMengInitializer
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.common.CommonSetup
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.common.PeriodicTaskManager
import io.moreless.tide2.constants.PrefKeys
import io.moreless.tide2.ui.eventbus.EventBusIndex
import io.moreless.tide2.util.LocaleUtilsKt.setAppLocale
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.scene.SceneRepositoryProvider
import io.moreless.tide3.sleepstory.SleepStoryController
import java.util.Locale
import java.util.concurrent.TimeUnit
import nl.komponents.kovenant.android.startKovenant
import nl.komponents.kovenant.android.stopKovenant
import nl.komponents.kovenant.task
import org.greenrobot.eventbus.EventBus
import io.moreless.tide2.download.XlogInitializer
import prefs.delegate.CacheStore

class TideApplication : Application() {
    companion object {
        /**
         * Holds the last wired-headset state the receiver acted on. onCreate seeds it from
         * AudioManager.isSpeakerphoneOn, and the receiver only notifies controllers when the state
         * differs from this value.
         */
        var speakerphoneOn: Boolean = false
        /**
         * Set as the first step of onCreate in every process. Reading it, or calling getInstance,
         * before then throws because it is lateinit.
         */
        lateinit var appContext: Application
            private set

        /** The application, in the `getInstance()` form its Kotlin and Java callers use. */
        @JvmStatic
        fun getInstance(): Application = appContext

        /**
         * Returns the name of the runningAppProcesses entry whose pid matches this process. It
         * returns null if the list is null or no entry matches.
         */
        private fun getProcessName(context: Context): String? {
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return am.runningAppProcesses?.firstOrNull {
                it.pid == pid
            }?.processName
        }

        /**
         * A null process name also counts as not the main process.
         */
        fun isMainProcess(context: Context): Boolean {
            return getProcessName(context) == "com.belriTra"
        }
    }

    private val TAG = "TideApplication"
    private fun initLanguage() {
        // Runs on a Kovenant worker, so startKovenant must come first; onCreate calls it before
        // initLanguage. Each key is written only when absent, so the values from the first launch
        // are kept on later launches.
        task {
            val settings = SharedPreferencesHolder.get(this@TideApplication)
            val pm = packageManager
            val pInfo = pm.getPackageInfo(packageName, 0)
            with(PrefKeys) {
                if (!CacheStore.contains(settings, firstInstallTimeKey)) {
                    CacheStore.put(settings, firstInstallTimeKey, pInfo.firstInstallTime)
                }
                if (!CacheStore.contains(settings, lastUpdateTimeKey)) {
                    CacheStore.put(settings,
                        lastUpdateTimeKey, if (pInfo.lastUpdateTime <= 0L) {
                            pInfo.firstInstallTime
                        } else {
                            pInfo.lastUpdateTime
                        }
                    )
                }
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    fun initLocale() {
        // Below API 24 the method returns before any locale is applied.
        if (Build.VERSION.SDK_INT < 24) {
            return
        }
        if (isMainProcess(this)) {
            try {
                // The WebView is created and destroyed before setAppLocale runs below, so any
                // locale change its creation makes happens first and is then overwritten.
                val webView = WebView(this)
                webView.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val languageArray = appContext.resources.getStringArray(R.array.values_languages)
        val preferences = SharedPreferencesHolder.get(appContext)
        // A stored language missing from values_languages is reset to the first entry of the
        // array (empty: follow the system language).
        if (!languageArray.contains(preferences.getString(PrefKeys.languagePref.key, ""))) {
            SharedPreferencesHolder.get(appContext).edit().putString(PrefKeys.languagePref.key, languageArray[0]).apply()
        }
        // Applies the stored locale to the app's resources and to the JVM default, so later
        // formatting follows it too.
        CommonUtils.getAppLocale(this).let {
            setAppLocale(this.resources, it)
            Locale.setDefault(it)
        }
    }

    private val headSetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action
            Log.i(TAG, "onReceive() called with: action= [$action]")

            //headset state == 1 实际上是耳机连接成功
            //headset state == 0 实际上是耳机被拔出
            if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG) && intent != null && intent.hasExtra("state")) {
                // The extra is already known to be present, so the default 2 is used only for
                // state values other than 0 or 1, and those match neither branch.
                // ACTION_HEADSET_PLUG is a sticky broadcast, so registering also delivers the
                // current state. The speakerphoneOn guards keep a repeated state from re-notifying
                // the controllers.
                if (intent.getIntExtra("state", 2) == 0) {
                    if (speakerphoneOn) {
                        speakerphoneOn = false
                        applyHeadsetState(false)
                    }
                } else if (intent.getIntExtra("state", 2) == 1) {
                    if (!speakerphoneOn) {
                        speakerphoneOn = true
                        applyHeadsetState(true)
                    }
                }
            }

            // This literal is the value of BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, which
            // is registered in onCreate. This branch neither reads nor updates speakerphoneOn.
            // Only the connected and disconnected states are forwarded; the intermediate states
            // and the -1 default are ignored.
            if (TextUtils.equals(action, "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                val connectionState: Int? = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                if (connectionState != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
                    applyHeadsetState(true)
                } else if (connectionState != null && connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                    applyHeadsetState(false)
                }
            }
        }
    }

    /**
     * Notifies four controllers in this fixed order. Only the scene repository needs the Context.
     */
    fun applyHeadsetState(on: Boolean) {
        MeditationController.onHeadsetStateChanged(on)
        SleepStoryController.onHeadsetChanged(on)
        BreathController.onHeadsetStateChanged(on)
        SceneRepositoryProvider.instance.get(this).onHeadsetStateChanged(on)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the process check so that getInstance works in secondary processes too.
        appContext = this
        if (!isMainProcess(this)) {
            try {
                UMengInitializer.onCreate(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        try {
            // installDefaultEventBus throws if a default bus already exists. The catch lets the
            // rest of startup continue.
            EventBus.builder().apply {
                addIndex(EventBusIndex())
                installDefaultEventBus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startKovenant()
        ConfigHook.INSTANCE.configure(this)
        initLocale()
        XlogInitializer.INSTANCE.init(this)
        TideRegistry.services.init(this)
        TideRegistry.appInitializer.onCreate(this)
        initLanguage()
        CommonSetup.init(this)

        //1小时自动检测一次
        val now = System.currentTimeMillis()
        val preferences = SharedPreferencesHolder.get(this)
        val lastCheckAdDate = CacheStore.get<Long>(preferences, PrefKeys.lastCheckTimeKey)
        // Example: a last check 30 minutes ago gives false and the task is skipped; 61 minutes ago
        // runs it. The time is stored only when the task runs, so skipped launches do not push the
        // window forward.
        val lastCheckAd = now - lastCheckAdDate > TimeUnit.HOURS.toMillis(1L)
        if (lastCheckAd) {
            PeriodicTaskManager.getInstance(this).run()
            CacheStore.put(preferences, PrefKeys.lastCheckTimeKey, now)
        }

        //调试日期变更时发送广播
        val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == PrefKeys.debugDatePref.key) {
                // The listener fires for every key change, but only the debug date key sends this
                // broadcast. setPackage limits delivery to that package.
                sendBroadcast(Intent("com.belriTra.DEBUG_DATE_CHANGED").setPackage("com.belriTra"))
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)

        val headsetFilter = IntentFilter()
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)

        //初始化时读取手机初始状态
        val audioManager =
                getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Seeded before the receiver is registered, so the sticky headset broadcast is compared
        // against the real starting state.
        speakerphoneOn = audioManager?.isSpeakerphoneOn ?: false

        registerReceiver(headSetReceiver, headsetFilter)
        TaskQueue.init()

        TideServices.Companion.get(this).fetchRecommendHost()
        registerActivityLifecycleCallbacks(ForegroundTracker)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Log.i(TAG, "onLowMemory: ")
        // On low memory, Glide's whole memory cache is cleared; onTrimMemory instead passes the
        // level through so Glide can trim in proportion.
        Glide.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        stopKovenant()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Log.i(TAG, "onTrimMemory:  [level:$level] ")
        Glide.get(this).trimMemory(level)
    }

}
