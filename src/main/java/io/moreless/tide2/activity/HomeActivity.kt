/*
 * Hosts the app's main screen: a cold-start launcher that shows either a chosen splash ad or the
 * daily picture, a bottom-tab fragment container, and routing into the focus, sleep, nap and
 * breath modules. On a cold start the splash or daily-picture path ends in onStartFromColdAnimEnd,
 * which hides the launcher and then schedules the delayed refresh and any pending route. The
 * companion holds process-wide flags (launching, coldAnimPlayed, lastThrottleMillis), so they
 * outlive a rebuilt activity. Intent extras are read once and then removed, so repeated handling
 * of the same intent is a no-op.
 */
package io.moreless.tide2.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.activity.route.ModuleType
import io.moreless.tide2.activity.route.Router
import io.moreless.tide2.activity.route.routeIntent
import io.moreless.tide2.activity.route.routePending
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.DataSyncManager
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.CommonUtils
import io.moreless.tide2.data.live.ResponseObserver
import io.moreless.tide2.data.live.daily.DailyPicLiveData
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.extension.databinding.BindingAdapters
import io.moreless.tide2.model.AnalyticsEventData
import io.moreless.tide2.model.Announcement
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.GuidePage
import io.moreless.tide2.model.Splash
import io.moreless.tide2.prefs.keys.AppKeys
import io.moreless.tide2.prefs.keys.ExploreKeys
import io.moreless.tide2.prefs.keys.FocusKeys
import io.moreless.tide2.prefs.keys.SoundKeys
import io.moreless.tide2.sdk.SdkInitializer
import io.moreless.tide2.sync.DataSync
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.announcement.dialog.AnnouncementsDialog
import io.moreless.tide2.announcement.dialog.ActionItem
import io.moreless.tide2.announcement.dialog.TidePrivacyDialogs
import io.moreless.tide2.announcement.dialog.AnnouncementsDialogHelper
import io.moreless.tide2.util.DateHelper
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setStatusBarLight
import app.util.WindowUtils
import io.moreless.tide2.util.animation.listen
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.WeakDelegates.weakRef
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.base.view.detachFromParent
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.breath.BreathActivity
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.daily.DailyNoteActivity
import io.moreless.tide3.daily.common.widget.AvgTextView
import io.moreless.tide3.explore.ExploreHomeFragment
import io.moreless.tide3.focus.FocusActivity
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.home.HomeViewModel
import io.moreless.tide3.home.splash.ad.SplashAd
import io.moreless.tide3.scene.SceneRepositoryProvider
import io.moreless.tide3.sleep.SleepActvity
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.snap.SnapActvity
import io.moreless.tide3.snap.SnapController
import kotlinx.coroutines.GlobalScope
import prefs.delegate.read
import prefs.delegate.write
import io.moreless.tide2.pay.DataPrefetchPromises
import app.home.fragment.HomeFragment
import app.ui.fragment.launchWithExceptionCatch
import app.image.transform.ColorTransformation
import app.ui.fragment.withIoContext
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale
import kotlin.random.Random

/**
 * Root activity that also receives announcement-dialog callbacks and action-dialog button
 * callbacks. Views come from findViewCached rather than view binding.
 */
class HomeActivity : FragmentHostActivity(), AnnouncementsDialog.Listener, ActionItem.ActionListener {
    companion object {
        private const val EXTRA_MODULE = "toModule"
        val EXTRA_TAB = "toTab"
        val EXTRA_SECOND_PATH = "toSecondPath"

        private const val REQUEST_COLD_START = 1000
        private const val REQUEST_COOL_START = 202

        /**
         * Set once the launcher fade has begun; it is stored in the companion, so the fade runs at
         * most once per process, whatever the number of HomeActivity instances.
         */
        private var coldAnimPlayed = false
        /**
         * True until the first onStartFromColdAnimEnd; setupContent uses it to choose the
         * cold-start path over the rebuild path.
         */
        var launching = true

        /**
         * Time of the last accepted refreshAll, shared across instances so that a recreated
         * activity inside the same second skips the refresh.
         */
        private var lastThrottleMillis = 0L

        val tabKey = ModuleType.FOCUS.key
        val sleepKey = ModuleType.SLEEP.key
        val napKey = ModuleType.NAP.key
        val breathKey = ModuleType.BREATH.key

        /**
         * List order matters: route scans it in this order and shows the warning only for the
         * first running module it meets.
         */
        val tabs = listOf(
            TabEntry(tabKey, FocusController, R.string.toast_warn_focusing, FocusActivity::class.java),
            TabEntry(sleepKey, SleepController, R.string.toast_warn_sleeping, SleepActvity::class.java),
            TabEntry(napKey, SnapController, R.string.toast_warn_napping, SnapActvity::class.java),
            TabEntry(breathKey, BreathController, R.string.toast_warn_breathing, BreathActivity::class.java)
        )

        /**
         * Opens the module whose key equals para; unknown keys are ignored. If the target module
         * is already running, its activity is reopened and handed the uri. Otherwise the launch is
         * refused when any other module is running.
         */
        fun route(
            para: String,
            context: Context,
            someUriForCompatReason: Uri? = null
        ) {
            val last = tabs.find {
                para == it.key
            }
            if (last == null) {
                return
            }

            // if the target tab is not started, check if we can start it
            if (!last.module.isStarted()) {
                // if any tab is started, then we can't start a new one without ending previous started tab
                val canStartAnyTab = tabs.any {
                    val started = it.module.isStarted()
                    if (started) {
                        context.showToast(it.titleRes)
                    }
                    started
                }
                if (canStartAnyTab) {
                    return
                }
            }
            // route to the target tab
            context.startActivity(
                Intent(context, last.activityClass)
            )
            // Runs after startActivity has only queued the launch, so the module receives the uri
            // before the new activity is on screen.
            last.module.handleLaunch(someUriForCompatReason)
        }
    }

    /**
     * Binds a module key to its controller, the warning shown while it runs, and the activity that
     * route opens.
     */
    class TabEntry(val key: String, val module: BaseModule, @field:StringRes @param:StringRes val titleRes: Int, val activityClass: Class<*>)

    private val TAG = "HomeActivity"

    /**
     * Time of the last back press that showed the quit toast; 0 means there is no pending press.
     */
    private var lastBackPressMillis = 0L

    /**
     * Handles both routing extras. A module extra goes to route, and a tab extra selects the
     * bottom tab. Because consumeExtra removes each extra, the second call made from setupContent
     * on the same intent does nothing.
     */
    private fun handleFromNotify(intent: Intent?) {
        Log.i(TAG, "handleFromNotify() called  ")
        if (intent != null) {
            consumeExtra(intent, EXTRA_MODULE) { para ->
                route(para, this)
            }

            consumeExtra(intent, EXTRA_TAB) { para ->
                when (para) {
                    "explore" -> {
                        handleSecondPath(intent)
                        updateBottomTab(1)
                    }

                    "dashboard" -> {
                        updateBottomTab(2)
                    }

                    else -> updateBottomTab(0)
                }
            }
        }
    }

    /**
     * Maps the second path onto an explore sub-tab index in shared preferences: meditation 1,
     * sleep 2, scenes 3, and any other value 0.
     */
    private fun handleSecondPath(intent: Intent?) {
        Log.i(TAG, "handleSecondPath() called  ")
        if (intent != null) {
            consumeExtra(intent, EXTRA_SECOND_PATH) { para ->
                // remembers which explore tab to open
                when (para) {
                    "explore_meditation" -> SharedPreferencesHolder.instance.write(ExploreKeys.selectedTab, 1)
                    "explore_sleep" -> SharedPreferencesHolder.instance.write(ExploreKeys.selectedTab, 2)
                    "explore_scenes" -> SharedPreferencesHolder.instance.write(ExploreKeys.selectedTab, 3)
                    else -> SharedPreferencesHolder.instance.write(ExploreKeys.selectedTab, 0)
                }
            }
        }
    }

    /**
     * Runs block with the string extra under key, if present and non-null. Any exception from the
     * lookup or from block is logged and swallowed. The finally step removes the extra in every
     * case, so a later pass over the same intent cannot act on it again.
     */
    private fun consumeExtra(intent: Intent, key: String, block: (String) -> Unit) {
        Log.i(TAG, "handleFromScheme: $key")
        try {
            // Check if the intent has this extra
            if (intent.hasExtra(key)) {
                Log.i(TAG, "handleFromNotify() called with: para = [$key]")
                // Get the string value of the extra
                val stringExtra = intent.getStringExtra(key)
                if (stringExtra != null) {
                    // Call the given block with the string value of the extra
                    block(stringExtra)
                }
            }
        } catch (exception: Exception) {
            Log.i(TAG, "handleFromNotify() called with: exception= [$exception]")
        } finally {
            intent.removeExtra(key)
        }
    }

    /**
     * Picks a splash for the current user and time on the IO context, recording the show in the
     * database before returning it. It then shows the splash, or falls back to the daily picture
     * when none is available or when the coroutine fails.
     */
    private fun initStartFromColdAnim() {
        val weakThis by weakRef(this)
        // Throws at once if the weak reference is already empty; otherwise the coroutine works
        // through the captured activity.
        val activity = weakThis ?: throw InterruptedException()
        lifecycleScope.launchWithExceptionCatch(onError = { activity.observeDailyPic() }) {
            val splash = withIoContext {
                val database = TideDatabase.getInstance()
                val user = TideUserManager.instance.user
                val available = database.splashSelector().selectSplash(
                    activity, user, Calendar.getInstance().time
                )
                if (available != null) {
                    database.splashDao().recordShow(available)
                    available
                } else {
                    null
                }
            }
            if (splash != null) {
                activity.showSplash(splash)
            } else {
                activity.observeDailyPic()
            }
        }
    }

    /**
     * Points the daily-picture live data at the saved date and passes clearImmediately to all
     * three sources before refreshing it.
     */
    private fun refreshDailyPic(clearImmediately: Boolean = true) {
        liveDailyPic.updateDate(DateHelper.getSavedDate(preferences))
        liveDailyPic.enableRemote(clearImmediately)
        liveDailyPic.enableCache(clearImmediately)
        liveDailyPic.enableLoading(clearImmediately)
        liveDailyPic.refresh()
    }

    override fun getContainerId(): Int = R.id.fl_home_page_container

    /**
     * Created on first lookup by findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * Index of the selected bottom tab; -1 means no tab has been chosen yet.
     */
    private var currentTab = -1

    private var weakExploreFragment: WeakReference<ExploreHomeFragment>? = null
    /**
     * The explore and mine fragments are held weakly and rebuilt after collection, while the home
     * fragment is held strongly for the activity's life.
     */
    private fun getExploreFragment() = weakExploreFragment?.get() ?: ExploreHomeFragment().apply { weakExploreFragment = WeakReference(this) }

    private var weakMineFragment: WeakReference<MineFragment>? = null
    private fun getMineFragment() = weakMineFragment?.get() ?: MineFragment().apply { weakMineFragment = WeakReference(this) }

    private val homeFragment by lazy { HomeFragment() }

    /**
     * Must run after handleFromNotify in onCreate has already read the extras. On a rebuild
     * (launching is false) the launcher is hidden and its image cleared at once, and the refresh
     * and pending route that the cold path would start after its animation run directly.
     */
    private fun setupContent() {
        setContentView(R.layout.activity_home)

        if (launching) {
            initStartFromColdAnim()
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // during rebuilding activity
            (findViewCached(R.id.fl_launcher) as ConstraintLayout).setVisibleIf(false)

            (findViewCached(R.id.image_daily) as AppCompatImageView).setImageDrawable(null)

            scheduleRefresh()

            routePending()
        }

        // Shows the home tab only when no extra or earlier call has chosen one.
        if (currentTab < 0) {
            updateBottomTab(0)
        }
        handleFromNotify(intent)
    }

    /**
     * Shared end point of every cold-start path: ad closed, daily-picture error, zoom end, skip
     * button, or an OK result. The coldAnimPlayed guard makes all calls after the first return at
     * once.
     */
    private fun onStartFromColdAnimEnd() {
        Log.i(
            TAG,
            "onStartFromColdAnimEnd: "
        )
        if (coldAnimPlayed) {
            return
        }
        coldAnimPlayed = true
        (findViewCached(R.id.fl_launcher) as ConstraintLayout?)?.let {
            ObjectAnimator.ofFloat(
                it,
                View.ALPHA, 0.0f
            ).apply {
                listen(onEnd = {
                    Log.i(TAG, "hide launcher ")
                    (findViewCached(R.id.fl_launcher) as ConstraintLayout).setVisibleIf(false)
                    if (!this@HomeActivity.isDestroyed) {
                        Glide.with(findViewCached(R.id.image_daily) as AppCompatImageView)
                            .clear(findViewCached(R.id.image_daily) as AppCompatImageView)
                    }
                    (findViewCached(R.id.image_daily) as AppCompatImageView).setImageDrawable(null)
                    (findViewCached(R.id.fl_launcher) as ConstraintLayout).detachFromParent()
                })
                duration = 300
                start()
            }
        }
        // Playback on launch starts only when the user preference asks for it.
        if (preferences.read(SoundKeys.startOnLaunch)) {
            Log.i(TAG, "start playing from cold")
            SceneRepositoryProvider.instance.get(this).startPlayback()
        }
        // Clearing launching here makes any later setupContent in this process take the rebuild
        // path.
        launching = false
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        scheduleRefresh()
        routePending()
    }

    /**
     * Refreshes only when the loaded date is not today, for example when the app resumes after
     * midnight.
     */
    private fun bindLiveDailyPicObserver() {
        if (!DateHelper.isToday(liveDailyPic.date)) {
            refreshDailyPic()
        }
    }

    /**
     * Assigned in onCreate before refreshAll, because updateDailyPic and onResume reach it through
     * refreshDailyPic.
     */
    private lateinit var liveDailyPic: DailyPicLiveData

    val homeViewModel: HomeViewModel by viewModels()

    /**
     * Records the index at once, so a repeat call is ignored even before the deferred swap runs.
     * The swap, tracking event and user refresh run only after the fragments resume, and only if
     * the container view exists. Index 0, or any index other than 1 and 2, shows the home
     * fragment.
     */
    private fun updateBottomTab(index: Int) {
        // repeat selection
        if (currentTab == index) return
        //update last tab
        currentTab = index
        executeAfterFragmentResumed {
            if (findViewCached(R.id.fl_home_page_container) != null) {
                Log.i(TAG, "updateBottomTab() called with: index = [$index]")

                var trackValue = getString(R.string.tracking_map_value_home)
                val fragment: TideFragment = when (index) {
                    0 -> {
                        trackValue = getString(R.string.tracking_map_value_home)
                        homeFragment
                    }
                    1 -> {
                        trackValue = getString(R.string.tracking_map_value_explore)
                        getExploreFragment()
                    }
                    2 -> {
                        trackValue = getString(R.string.tracking_map_value_mine)
                        getMineFragment()
                    }
                    else -> homeFragment
                }
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_home_tab_click),
                        mapOf(getString(R.string.tracking_map_key_tab) to trackValue)
                )
                supportFragmentManager.commit {
                    replace(R.id.fl_home_page_container, fragment)
                }
                TideUserManager.instance.refreshUserInfo()
            }
        }
    }

    /**
     * Debounces the delayed refresh: each call removes any pending run and posts a new one.
     * Example: calls at 0 ms and 600 ms with the default delay give a single run at 1600 ms. While
     * the privacy agreement is still required in the CN region, the dialog is shown instead and
     * nothing is posted.
     */
    private fun scheduleRefresh(delay: Long = 1000L) {
        if (preferences.read(AppKeys.needsPrivacyAgreement) && CommonUtils.getRegion(this) == "CN") {
            executeAfterFragmentResumed {
                showPrivacyDialog()
            }
        } else {
            mainHandler.removeCallbacks(delayedRefresh)
            mainHandler.postDelayed(delayedRefresh, delay)
        }
    }

    /**
     * Binds the chosen splash to the ad frame and the skip button, and records the show time in
     * preferences right after binding.
     */
    private fun showSplash(splash: Splash) {
        val controller = SplashAd(
            findViewCached(R.id.fl_ad) as FrameLayout,
            findViewCached(R.id.launcher_skip_btn) as AppCompatTextView
        )
        controller.listener = object : SplashAd.Listener {
            override fun onAdClick(splash: Splash) {
                // Links starting with http open in a browsable activity. When no activity resolves
                // for the browsable intent, it retries without the category. The click is tracked
                // only when the launch succeeds; a missing activity is only logged.
                if (splash.link?.startsWith("http") == true) {
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(splash.link))
                            .addCategory(Intent.CATEGORY_BROWSABLE)
                    if (intent.resolveActivity(packageManager) == null) {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(splash.link))
                    }
                    try {
                        startActivity(intent)
                        AnalyticsTracker.defaultTracker.tracker.onEvent("splash_clicked", AnalyticsEventData.splashExtras(splash))
                    } catch (e: ActivityNotFoundException) {
                        TideLog.error(message = "Unable to launch intent", throwable = e)
                    }
                } else {
                    // Jump to deeplink
                    val url = Uri.parse(splash.link)
                    Router.open(
                        this@HomeActivity,
                        url
                    )
                    AnalyticsTracker.defaultTracker.tracker.onEvent("splash_clicked", AnalyticsEventData.splashExtras(splash))
                }
            }

            // Closing the ad, by skip or by timeout, ends the cold start before the close reason
            // is tracked.
            override fun onAdClose(splash: Splash, skipped: Boolean) {
                onStartFromColdAnimEnd()
                if (skipped) {
                    AnalyticsTracker.defaultTracker.tracker.onEvent("splash_skipped", AnalyticsEventData.splashExtras(splash))
                } else {
                    AnalyticsTracker.defaultTracker.tracker.onEvent("splash_finished", AnalyticsEventData.splashExtras(splash))
                }
            }

            override fun onAdShown(splash: Splash) {
                (findViewCached(R.id.fl_ad) as FrameLayout).visibility = View.VISIBLE
                AnalyticsTracker.defaultTracker.tracker.onEvent("splash_shown", AnalyticsEventData.splashExtras(splash))
            }
        }
        controller.bind(
            splash
        )
        preferences.write(AppKeys.lastSplashShownTime, System.currentTimeMillis())
    }

    /**
     * Observes the daily picture for the launcher. Data loads the image and starts a 2.5 s zoom to
     * 1.04 scale whose end finishes the cold start. An error finishes it at once.
     */
    private fun observeDailyPic() {
        // Null until data arrives, so a skip pressed earlier only finishes the cold start.
        var dailyAnimator: AnimatorSet? = null

        homeViewModel.dailyPic.observe(this, object : ResponseObserver<DailyPic>() {
            override fun onError(e: Exception) {
                Log.i(TAG, "onChangedWithException() called with: exception = [$e]")
                onStartFromColdAnimEnd()
            }

            override fun onData(pic: DailyPic) {
                Log.i(TAG, "onChangedWithData() called with: data = [$pic]")
                findViewCached(R.id.launcher_skip_btn)?.visibility = View.GONE

                // Tapping the picture opens the daily note marked as coming from the splash; an OK
                // result ends the cold start through onActivityResult.
                findViewCached(R.id.cl_daily)?.setOnClickListener {
                    val intent = Intent(this@HomeActivity, DailyNoteActivity::class.java)
                    val value = Bundle()
                    value.putString(getString(R.string.tracking_param_name_from), "splash")
                    startActivityForResult(intent.putExtras(value), REQUEST_COOL_START)
                }
                (findViewCached(R.id.image_daily) as AppCompatImageView?)?.let {
                    Glide.with(it)
                        .load(pic.picUrl)
                        .placeholder(R.color.fix_light_W0)
                        .transform(
                            CenterCrop(),
                            ColorTransformation(ContextCompat.getColor(this@HomeActivity, R.color.label_light_L3))
                        )
                        .addListener(object : RequestListener<Drawable> {
                            // The daily card becomes visible only once the image is ready.
                            // Returning false in both callbacks lets Glide go on to set the
                            // resource or the error state on the view.
                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                findViewCached(R.id.cl_daily)?.visibility = View.VISIBLE
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                        })
                        .into(it)

                    dailyAnimator = AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(findViewCached(R.id.image_daily), View.SCALE_X, 1.04f),
                            ObjectAnimator.ofFloat(findViewCached(R.id.image_daily), View.SCALE_Y, 1.04f)
                        )
                        duration = 2500
                        start()
                        listen(onEnd = {
                            onStartFromColdAnimEnd()
                        })
                    }
                }
                (findViewCached(R.id.dayTv) as TideTextView?)?.text = BindingAdapters.dayFormat.format(pic.parsedDate)
                (findViewCached(R.id.yearMonthTv) as AvgTextView?)?.text =
                    BindingAdapters.monthYearFormat.format(pic.parsedDate).uppercase(Locale.US)
            }
        })
        (findViewCached(R.id.launcher_skip_btn) as AppCompatTextView).setOnClickListener {
            dailyAnimator?.cancel()
            onStartFromColdAnimEnd()
        }
    }

    /**
     * Runs after the debounce delay: queues announcements on the home fragment, then fetches
     * remote configs.
     */
    private inner class DelayedRefresh : Runnable {
        override fun run() {
            AnnouncementsDialogHelper.showAnnouncements(homeFragment)
            this@HomeActivity.updateConfigs()
        }
    }
    private val delayedRefresh = DelayedRefresh()
    /**
     * Bound to the looper of the thread that constructs the activity; delayedRefresh is posted
     * here.
     */
    private val mainHandler = Handler()

    private fun showPrivacyDialog() {
        val dialog = TidePrivacyDialogs.newInstance(
            this,
            R.string.tide_privacy_agreement,
            R.string.tide_privacy_agreement_content,
            R.string.label_agreed,
            R.string.label_disagree
        )
        // Agreeing stores consent, initializes the SDKs and calls scheduleRefresh again, which now
        // takes the posting branch with a 2 s delay. Declining only shows a toast.
        dialog.positiveAction = {
            preferences.write(AppKeys.needsPrivacyAgreement, false)
            SdkInitializer.init()
            // start refresh data and services
            scheduleRefresh(2000L)
        }
        dialog.negativeAction = {
            Toast.makeText(this, R.string.toast_use_after_agree, Toast.LENGTH_SHORT).show()
        }
        dialog.show(supportFragmentManager, "privacy")
    }

    private fun updateAnnouncements() {
        GlobalScope.launchWithExceptionCatch {
            DataPrefetchPromises.announcements(this@HomeActivity)
        }
    }

    /**
     * Syncs configs in the background. The beta-invite check runs in onFinally, so it happens
     * whether or not the sync fails.
     */
    private fun updateConfigs() {
        TideLog.debug(TAG, "updateConfigs() called")

        GlobalScope.launchWithExceptionCatch(
            onError = {
                Log.e(TAG, it.toString())
            },
            onFinally = complete@{
                Log.i(TAG, "updateConfigs() called")

                val lastKey = preferences
                val keys = AppKeys
                val record = lastKey.read(keys.betaInvite)
                // A missing record or zero remaining shows ends the check. Since -1 is never
                // decremented below, it never reaches 0 and means the invite may show without
                // limit.
                if (record == null || record.showTimes == 0) {
                    return@complete
                }
                if (!record.isEligible(
                        this@HomeActivity,
                        TideUserManager.get(this@HomeActivity).user
                    )
                ) {
                    return@complete
                }
                // The count is spent before the random roll, so a roll that misses still uses up
                // one show.
                if (record.showTimes != -1) {
                    record.showTimes = record.showTimes - 1
                    preferences.write(keys.betaInvite, record)
                }
                // Draws from 0 to 100 inclusive (101 values) and shows the dialog only below
                // hitRate. Example: hitRate 30 passes 30 of 101 draws, and hitRate 0 never passes.
                if ((0..100).random(Random.Default) >= record.hitRate) {
                    return@complete
                }
                val dialog = ActionItem.newInstance(
                    this@HomeActivity, arrayOf(
                        GuidePage(
                            GuidePage.Image(
                                Uri.parse(record.content.image), 0, 0
                            ),
                            record.content.title.text(this@HomeActivity),
                            record.content.desc.text(this@HomeActivity),
                            GuidePage.createFinishAction(
                                this@HomeActivity,
                                record.content.button.text(this@HomeActivity)
                            )
                        )
                    ), record.dialogMode == 1
                )
                // The tag used here is the one onInterceptNext matches to open the invite link.
                executeAfterFragmentResumed {
                    dialog.show(supportFragmentManager, "android_beta")
                }
            }
        ) {
            DataSync.updateConfigs(this@HomeActivity)
        }
    }

    /**
     * Prefetches today's picture, then refreshes the live data only if the activity is still
     * reachable.
     */
    private fun updateDailyPic() {
        val weakThis by weakRef(this)
        GlobalScope.launchWithExceptionCatch {
            DataPrefetchPromises.currentDailyPic(this@HomeActivity)
            weakThis?.refreshDailyPic()
        }
    }

    /**
     * Starts all network refreshes. Calls less than 1000 ms after the last accepted one are
     * dropped. Example: accepted at t=0, then dropped at t=400.
     */
    private fun refreshAll() {
        // at most once per second
        val now = System.currentTimeMillis()
        if (now - lastThrottleMillis < 1000L) {
            return
        }
        lastThrottleMillis = System.currentTimeMillis()
        DataSync.refreshUnread(this)
        updateDailyPic()
        updateSplashAds()
        updateAnnouncements()
        refreshCommon()
    }

    /** The data every screen shares: the user's records are synced with the server. */
    private fun refreshCommon() {
        DataSyncManager.get(this).syncAll()
    }

    /**
     * Each fetched splash is reported on its own.
     */
    private fun updateSplashAds() {
        GlobalScope.launchWithExceptionCatch {
            val result = DataPrefetchPromises.splashes(this@HomeActivity)
            for (splash in result) {
                AnalyticsTracker.defaultTracker.tracker.onEvent("splash_fetched", AnalyticsEventData.splashExtras(splash))
            }
        }
    }

    /**
     * The current fragment first gets a chance to pop its own back stack.
     */
    override fun popBackStackOrFinish() {
        val fragment = currentFragment
        if (fragment !is TideFragment || !fragment.popBackStack()) {
            super.popBackStackOrFinish()
        }
    }

    /**
     * On the IO context, marks the announcement shown in the database and appends its id to the
     * stored read ids.
     */
    override fun onPageSelected(dialog: AnnouncementsDialog, position: Int, announcement: Announcement) {
        GlobalScope.launchWithExceptionCatch {
            withIoContext {
                TideDatabase.getInstance().announcementFilter()
                    .markShown(announcement.id, true)
                val lastKey = preferences
                val readIds = lastKey.read(AppKeys.readAnnouncementIds)
                preferences.write(
                    AppKeys.readAnnouncementIds,
                    readIds + announcement.id
                )
            }
        }
    }

    /**
     * Recounts unread items after the announcements dialog closes.
     */
    override fun onDialogDismissed(dialog: AnnouncementsDialog) {
        DataSync.refreshUnread(this)
    }

    /**
     * For the beta invite, the dialog is dismissed and the stored link opened. The event counts as
     * handled even when the record is gone. Other tags keep the interface's default.
     */
    override fun onInterceptNext(dialog: ActionItem, position: Int): Boolean {
        when (dialog.tag) {
            "android_beta" -> {
                dialog.dismiss()
                val record = preferences.read(AppKeys.betaInvite) ?: return true
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(record.link)
                    )
                )
                return true
            }
        }
        return super<ActionItem.ActionListener>.onInterceptNext(dialog, position)
    }

    override fun onDismissRequest(dialog: ActionItem) {
        super<ActionItem.ActionListener>.onDismissRequest(dialog)
    }

    fun selectTab(index: Int) {
        updateBottomTab(index)
    }

    /**
     * Both request codes end the cold start only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COLD_START && resultCode == RESULT_OK) {
            onStartFromColdAnimEnd()
        }
        if (requestCode == REQUEST_COOL_START && resultCode == RESULT_OK) {
            onStartFromColdAnimEnd()
        }
    }

    /**
     * The fragment handles back first. Otherwise a second press within 10 s finishes the activity.
     * Example: press at 0 s shows the toast, press at 4 s finishes, while a press at 12 s shows
     * the toast again.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        if (fragment is TideFragment) {
            if (fragment.dispatchBackPress(false)) {
                return
            }
        }
        if (System.currentTimeMillis() - lastBackPressMillis < 10000) {
            finish()
            lastBackPressMillis = 0L
        } else {
            lastBackPressMillis = System.currentTimeMillis()
            showToast(R.string.toast_click_again_quit_tide)
        }
    }

    /**
     * Extras are handled before the content view exists; updateBottomTab defers its work until
     * fragments resume. liveDailyPic is assigned before refreshAll because the refresh coroutine
     * reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleFromNotify(intent)

        val window = window
        window.makeWindowTransparent()
        window.setStatusBarLight(true)
        WindowUtils.enterFullScreen(window)
        liveDailyPic = homeViewModel.dailyPic
        refreshAll()

        setupContent()
        // Marks the last page as none on every creation.
        preferences.edit().putInt(AppKeys.lastPage.key, -1).apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy() called $this")
    }

    /**
     * Handles extras and pending routes for a reused instance. With tide.recreate set, the
     * activity finishes and starts a fresh copy.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleFromNotify(intent)
        intent?.let { routeIntent(it) }
        if (intent?.getBooleanExtra("tide.recreate", false) == true) {
            finish()
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        if (FocusController.isStarted()) {
            preferences.read(FocusKeys.timelineEnabled)
        }
        Log.i(TAG, "onResume() called $this")
        bindLiveDailyPicObserver()
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "onStart() called")
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop() called $this")
    }

    override fun isRootActivity(): Boolean = true

    /**
     * Looks up views by id and caches the results in viewCache. A null result is cached but
     * treated as a miss, so absent views are searched again on every call.
     */
    fun findViewCached(res: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        var view = cache[res]
        if (view == null) {
            view = findViewById(res)
            cache[res] = view
        }
        return view
    }

}
