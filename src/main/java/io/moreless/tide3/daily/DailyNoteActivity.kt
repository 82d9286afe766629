/*
 * Runs the full-screen daily picture screen, with two modes picked from the launching extras: a
 * favorite mode that shows one picture passed in, and a browsing mode that pages through days
 * loaded from the network and the database. In browsing mode a LiveData paged list feeds a
 * DayInfoPool, which both the note pager adapter and the week calendar adapter read; pool change
 * events come back through PoolListener and rebind only the visible pages. Selecting a note,
 * picking a calendar day or paging the calendar keeps the note pager and the calendar in step
 * through refreshCalendarForCurrentNote. Like and unlike requests run as Kovenant tasks, store the
 * new state in the database and rebind the page on the UI thread. A drag line and gesture helper
 * slide the calendar in and out and fade the toolbar to match.
 */
package io.moreless.tide3.daily

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.viewpager.widget.ViewPager
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.tencent.mars.xlog.Log
import app.ui.fragment.FragmentFactoryHolder
import app.report.share.ShareCardFragment
import app.net.call.ResponseHelper
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.AlertActivity
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.adapter.calendar.CalendarAdapter
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.common.view.note.note.NoteViewPager
import io.moreless.tide2.common.view.listener.TouchListener
import io.moreless.tide2.datasource.DailyPicDataSource
import io.moreless.tide2.calendar.pool.DayInfoPool
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.AppSettings
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.VisibilityAnimator
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.DailyPicState
import io.moreless.tide2.model.dailynote.DayInfo
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.dailyPic
import io.moreless.tide2.preferences.from
import io.moreless.tide2.theme.statusbar.applyStatusBar
import io.moreless.tide2.ui.anim.property.TRANSLATE_PROPERTY
import androidx.core.os.ConfigurationCompat
import io.moreless.tide2.drawable.CalendarIconDrawable
import io.moreless.tide2.util.*
import io.moreless.tide2.util.DateHelper
import io.moreless.tide3.base.view.setVisibleAnimated
import io.moreless.tide3.daily.common.widget.DailyNoteDragLineView
import io.moreless.tide3.daily.gesture.GestureState
import io.moreless.tide3.daily.gesture.NoteGestureHelper
import io.moreless.tide3.daily.dailynote.DailyNoteViewHolder
import io.moreless.tide3.daily.dailynote.NoteViewPagerAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi
import prefs.delegate.CacheStore

class DailyNoteActivity : BaseActivity() {

    /**
     * Shared day store that the note and calendar adapters read; it is created in onCreate and its
     * listener is removed in onDestroy.
     */
    private lateinit var dayInfoPool: DayInfoPool

    /**
     * Initialised only on the browsing path of onCreate; the favorite path leaves it unset.
     */
    private lateinit var calendarPagerAdapter: CalendarAdapter
    private lateinit var notePagerAdapter: NoteViewPagerAdapter
    /**
     * Month-only formatter built with the first configured locale, used for the calendar title.
     */
    private lateinit var titleDateFormat: SimpleDateFormat

    /**
     * Kept as a field so the paged list stays observed for the activity's lifetime; it is set only
     * on the browsing path.
     */
    private lateinit var liveDailyPics: LiveData<PagedList<DailyPic>>

    /**
     * Becomes false when the note pager leaves the idle state and true again when it settles.
     */
    private var noteAtRest = false
    /**
     * Null until setupDragLine runs, so every caller goes through a safe call and favorite mode,
     * which never builds it, ignores drag events.
     */
    private var dragLineController: NoteGestureHelper? = null
    private val poolListener = PoolListener()

    private var hasEnteredAnimPlayed = false // 记录是否播放过进场动画

    // ---------------------------- 分享 -------------------------------
    private var shareFragment: Fragment? = null

    /**
     * Adds a date attribute for tracking, taken from the favorite picture's date when there is one
     * and today's date otherwise.
     */
    override fun buildExtraParams(
        attributes: MutableMap<String, String>,
        savedInstanceState: Bundle
    ): MutableMap<String, String> {
        // In favorite mode without a picture or a parsed date this still falls back to today, so
        // the attribute is always set.
        attributes["date"] = if (isFavoriteIntent()) {
            getPicFromIntent()?.parsedDate?.let { DateHelper.formatIsoDate(it) } ?: DateHelper.formatIsoDate(Date())
        } else {
            DateHelper.formatIsoDate(Date())
        }
        return attributes
    }

    override fun getPageTitleRes(): Int {
        return R.string.tracking_on_daily_show
    }

    /**
     * The order matters: the window is made full-screen before the layout is inflated, the pool
     * and note adapter exist before the pager is set up, and on the browsing path the calendar
     * adapter is built before setupCalendarPager and the drag line is attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.let {
            it.hideSystemUI()
            it.setFullScreen()
            it.setTransLucentNavigation(false)
            it.setTransLucentStatus(false)
        }
        applyStatusBar()
        // A locale taken from the configuration gives month names in the user's language rather
        // than the JVM default.
        titleDateFormat = SimpleDateFormat("MMMM", ConfigurationCompat.getLocales(resources.configuration).get(0))
        // Sets RESULT_OK up front in browsing mode so a caller sees success however the screen is
        // closed.
        finishWithResult()
        setContentView(R.layout.activity_day_note)

        // Listening starts here, before any data arrives, so the first paged list delivered
        // already triggers page rebinds.
        dayInfoPool = DayInfoPool().also { it.addListener(poolListener) }

        // The adapter is told whether this is favorite mode; the mask drawable and the like
        // callback must be set before the pager uses it.
        notePagerAdapter = NoteViewPagerAdapter(dayInfoPool, isFavoriteIntent()).apply {
            setMaskDrawable(dailyNoteMaskDrawable)
            callback = NoteLikeListener()
        }
        setupDailyToolbar()
        setupNotePager()

        // 获取API服务
        val api = TideServices.getInstance(this@DailyNoteActivity).createApi(DailyPicApi::class.java)

        // 从Intent中获取DailyPic实例
        if (isFavoriteIntent()) {
            // A favorite intent without a picture ends onCreate here, leaving the toolbar and an
            // empty note pager.
            val pic = getPicFromIntent() ?: return
            val likedDate = pic.date
            val likeCount = pic.latestLikeCount
            // The picture's latest like count and date are wrapped in a state marked as liked,
            // since it came from the favorites.
            val state = DailyPicState(likedDate, likeCount, true)
            pic.state = state
            notePagerAdapter.setDailyPic(pic)
            // Favorite mode has no calendar, so the calendar strip and its menu button are hidden.
            calendarLayout.setVisibleAnimated(false)
            actionCalenderMenu.setVisibleAnimated(false)
        } else {
            // 创建数据库访问实例
            val db = TideDatabase.getInstance(this)
            val dailyPicDao = db.dailyPicDao()
            val dailyPicStateDao = db.dailyPicStateDao()

            // The newest loadable date is today at midnight, or the same day one month ahead when
            // the next month is set to be visible; the data source, note adapter and calendar
            // adapter all take this same date.
            val calendar = Calendar.getInstance().apply {
                if (AppSettings.isNextMonthVisible(this@DailyNoteActivity))
                    add(Calendar.MONTH, 1)
                clearTimeOfDay()
            }

            // 创建数据源工厂
            val factory = DailyPicDataSource.createFactory(
                api, dailyPicDao, dailyPicStateDao, calendar.time
            )

            // Pages are loaded 7 items at a time; each new list is handed to the pool, which then
            // reports inserted or changed ranges.
            liveDailyPics = LivePagedListBuilder(factory, 7).build().apply {
                observe(this@DailyNoteActivity, Observer {
                    dayInfoPool.setPicObserver(it)
                    // The hint is scheduled only on a fresh start and while the guide flag is
                    // unset; it can be scheduled again with each list delivered until
                    // ensureFavoriteLoaded sets the flag.
                    if (savedInstanceState == null && !notePagerAdapter.isGuideShown) {
                        scheduleLikeHint()
                    }
                })
            }

            notePagerAdapter.apply {
                setLastDate(calendar)
                // Reads the stored swiped flag so a user who has already interacted does not see
                // the guide again.
                isGuideShown = CacheStore.read(this@DailyNoteActivity.preferences, AppPreferences.StatePrefs.dailyNoteSwiped)
            }
            calendarPagerAdapter = CalendarAdapter(dayInfoPool).apply {
                setBaseDate(calendar)
                setDayClickListener(DayClickListener())
            }

            setupCalendarPager()
            setupDailyCalendarToolbar()

            // Posted so it runs after layout, when the pagers have sizes; the calendar starts
            // hidden with no animation and the toolbar alpha is left alone.
            calendarLayout.post {
                refreshCalendarForCurrentNote()
                setCalendarVisibleAnimated(false, true, isAnimatedToolbar = false)
            }
            setupDragLine()

            if (savedInstanceState == null) {
                // A missing or unreadable date extra falls back to today.
                val targetDate = intent?.getStringExtra("date")?.let { DateHelper.parseIsoDate(it) } ?: Date()
                val targetCalendar = Calendar.getInstance().apply {
                    time = targetDate
                }
                // Jumps without scrolling to the page for the target day, then syncs the calendar
                // to it.
                noteViewPager.bind(notePagerAdapter.toPosition(targetCalendar.daysSinceStart()))
                refreshCalendarForCurrentNote()
            }
        }
    }

    /**
     * Hides the swipe guide on today's page only, and only when that page's holder exists.
     */
    private fun stopNoteAnimation() {
        notePagerAdapter.getHolder(notePagerAdapter.todayPosition)?.setSwipeGuideVisible(false)
    }

    /**
     * Each view getter resolves through findViewCached, so repeated reads after the first lookup
     * skip findViewById.
     */
    private val noteViewPager
        get() = findViewCached<NoteViewPager>(R.id.noteViewPager)

    private val calendarViewPager
        get() = findViewCached<RtlViewPager>(R.id.calendarViewPager)

    private val calendarLayout
        get() = findViewCached<LinearLayout>(R.id.calendarLayout)

    private val actionCalenderMenu
        get() = findViewCached<AppCompatImageView>(R.id.actionCalenderMenu)

    private val bottomLine
        get() = findViewCached<DailyNoteDragLineView>(R.id.bottom_line)

    private val dailyCalendarToolbar
        get() = findViewCached<Toolbar>(R.id.dailyCalendarToolbar)

    private val selectedMonthTv
        get() = findViewCached<TextView>(R.id.selectedMonthTv)

    private val dailyToolbar
        get() = findViewCached<Toolbar>(R.id.dailyToolbar)

    /**
     * Receives note pager events: swipe checks, taps and long presses for likes, and page
     * selection for refreshing the like count.
     */
    private inner class NoteLikeListener : NoteViewPagerAdapter.Callback {
        // Any swipe attempt first slides the calendar away, and the callback always answers false.
        override fun canSwipe(position: Int): Boolean {
            setCalendarVisibleAnimated(false)
            return false
        }

        // The event is tracked before the login check, so logged-out long presses are counted too;
        // they just return false without opening login.
        override fun onLongClick(position: Int, day: DayInfo?, picInfo: DailyPic?): Boolean {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_daily_like_click),
                mapOf(
                    getString(R.string.tracking_param_name_date) to picInfo?.parsedDate?.let {
                        DateHelper.formatIsoDate(it)
                    }
                )
            )
            if (!TideUserManager.get(this@DailyNoteActivity).isLoggedIn) {
                return false
            }
            val holder = notePagerAdapter.getHolder(position)
            if (holder != null && picInfo != null) {
                isOfflineAndNotify()
                // A long press on a picture that is already liked only replays the animation and
                // never unlikes it.
                if (picInfo.liked) {
                    holder.playRevealAnimation()
                } else {
                    likeDailyPic(holder, day, picInfo)
                }
                return true
            }
            return false
        }

        // A tap toggles the like, unlike a long press; logged-out users are sent to the login
        // screen instead.
        override fun onClick2(position: Int, day: DayInfo?, picInfo: DailyPic?) {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_daily_like_click),
                mapOf(
                    getString(R.string.tracking_param_name_date) to picInfo?.parsedDate?.let {
                        DateHelper.formatIsoDate(it)
                    }
                )
            )
            if (!TideUserManager.get(this@DailyNoteActivity).isLoggedIn) {
                LoginActivity.companion.start(this@DailyNoteActivity, null)
                return
            }
            val holder = notePagerAdapter.getHolder(position)
            if (holder != null && picInfo != null) {
                isOfflineAndNotify()
                if (picInfo.liked) {
                    unlikeDailyPic(holder, day, picInfo)
                } else {
                    likeDailyPic(holder, day, picInfo)
                }
            }
        }

        // Refreshes the like count of the selected day off the UI thread and stores it, then
        // force-rebinds that one page.
        override fun onSelected(position: Int) {
            val day = notePagerAdapter.getDayInfoAtPosition(position, true)
            val weakActivity by weakReference(this@DailyNoteActivity)
            task {
                // Throwing when the activity is gone fails the promise, so the successUi block
                // below does not run.
                val activity = weakActivity ?: throw InterruptedException()
                val api =
                    TideServices.getInstance(activity).createApi(DailyPicApi::class.java)
                val dao = TideDatabase.getInstance(activity).dailyPicStateDao()
                val date = DateHelper.formatIsoDate(day.date)
                val pic = day.dailyPic
                // Uses the stored state when there is one, otherwise builds one from the picture
                // with 0 and false as defaults when there is no picture.
                val state = dao.getByDate(date)
                    ?: DailyPicState(date, pic?.likeCount ?: 0L, pic?.liked ?: false)
                // Only the count is replaced by the server value; the stored liked flag is kept.
                state.likeCount = ResponseHelper.requireBody(api.getLikeCount(date).execute()).count
                dao.insert(state)
                state
            } successUi { state ->
                day.dailyPic?.state = state.copy()
                // The UI gets a copy, so the picture's state and the state object written to the
                // database are separate objects.
                weakActivity?.updateNoteLikes(
                    changedEpochDay = day.epochDay, size = 1, force = true
                )
            }
        }
    }

    /**
     * Passes note pager touches to the drag line controller, so vertical drags on a note can move
     * the calendar.
     */
    private inner class NoteTouchInterceptor : TouchListener {
        override fun onPress(v: View, event: MotionEvent) = TouchListener.TouchListenerDefaults.onPress(this, v, event)

        /**
         * A down event counts as interaction, which ends the swipe guide, and starts gesture
         * tracking; false lets the pager keep handling the touch.
         */
        override fun onRelease(v: View, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                ensureFavoriteLoaded()
                dragLineController?.onDown(ev)
            }
            return false
        }

        override fun onMove(v: View, ev: MotionEvent): Boolean {
            dragLineController?.onTouchEvent(ev)
            return TouchListener.TouchListenerDefaults.onMove(this, v, ev)
        }
    }

    /**
     * Tracks the note pager's scroll state to lock the drag line while paging and to refresh the
     * calendar when a page settles.
     */
    private inner class NotePageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        /**
         * Holds the previous scroll state, not a page position, despite its name.
         */
        private var lastPosition = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (!isFavoriteIntent()) {
                isOfflineAndNotify()
            }
        }

        override fun onPageSelected(position: Int) {
            refreshCalendarForCurrentNote()
        }

        /**
         * While the pager drags or settles the drag line is locked so a horizontal swipe cannot
         * also move the calendar; returning to idle unlocks it.
         */
        override fun onPageScrollStateChanged(newState: Int) {
            TideLog.d(message = "NotePager scroll changed to $newState, fakeDrag: ${noteViewPager.isFakeDragging}")
            if (newState != ViewPager.SCROLL_STATE_IDLE) {
                dragLineController?.setLocked(true)
                // noteAtRest is cleared only on the step out of idle, e.g. idle to dragging, and
                // not again on dragging to settling.
                if (lastPosition == ViewPager.SCROLL_STATE_IDLE) {
                    noteAtRest = false
                }
            } else {
                noteAtRest = true
                dragLineController?.setLocked(false)
            }
            lastPosition = newState
        }

    }

    /**
     * Paging the calendar to another week moves the note pager to that week's first listed day.
     */
    private inner class CalendarPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            val date = notePagerAdapter.getDayInfoAtPosition(noteViewPager.currentItem, true)
            val targetDate = calendarPagerAdapter.getWeekInfo(position).week.first()
            // The note is moved only when it lies in another week, so a page selection caused by
            // refreshCalendarForCurrentNote does not move the note again.
            if (date.epochWeek != targetDate.epochWeek) {
                noteViewPager.bind(notePagerAdapter.toPosition(targetDate.epochDay))
            }
        }
    }

    private inner class DayClickListener : CalendarAdapter.DayClickListener {
        override fun onDayClick(position: Int, day: DayInfo) {
            noteViewPager.bind(notePagerAdapter.toPosition(day.epochDay))
        }
    }

    /**
     * Sets up the main toolbar: fade animations, a tinted back arrow that calls onBackPressed, and
     * the share item.
     */
    private fun setupDailyToolbar() {
        visibilityAnimator.bindToolbar(dailyToolbar)
        dailyToolbar.run {
            navigationIcon?.setTintList(ContextCompat.getColorStateList(this@DailyNoteActivity, R.color.fix_light_W1))
            setNavigationOnClickListener { onBackPressed() }
            inflateMenu(R.menu.menu_daily_main)
            menu.tintMenuItem(R.id.dailyShareBtn, ContextCompat.getColorStateList(this@DailyNoteActivity, R.color.fix_light_W1)!!)
            setOnMenuItemClickListener {
                if (it.itemId == R.id.dailyShareBtn) {
                    // Without a network isNetworkConnectedOrNotify tells the user and the click ends
                    // here, so the share fragment is shown only when online.
                    if (this@DailyNoteActivity.isOfflineAndNotify()) {
                        // Returning false leaves the click unhandled, and no share event is
                        // tracked.
                        return@setOnMenuItemClickListener false
                    }
                    // Without a loaded picture on the current page the share ends here.
                    val picInfo = notePagerAdapter.getDailyPicAt(noteViewPager.currentItem)
                        ?: return@setOnMenuItemClickListener false
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_daily_sharing_click),
                        mapOf(
                            getString(R.string.tracking_param_name_date) to DateHelper.formatIsoDate(picInfo.parsedDate)
                        )
                    )

                    showShareFragment(picInfo)
                }
                // Every other item click is reported as handled.
                true
            }
        }
    }

    /**
     * Shows or hides the calendar strip; when it is shown the calendar is first synced to the
     * current note, and the toolbar fades the other way.
     */
    private fun setCalendarVisibleAnimated(
        visible: Boolean, immediately: Boolean = false,
        isAnimatedToolbar: Boolean = true,
    ) {
        if (visible) {
            refreshCalendarForCurrentNote()
        }

        // Any non-immediate calendar show or hide also counts as interaction and stops the hint.
        if (!immediately)
            ensureFavoriteLoaded()

        // TRANSLATE_PROPERTY is animated to 0 when the calendar is shown and to -1 when it is
        // hidden.
        ObjectAnimator.ofFloat(
            calendarLayout, TRANSLATE_PROPERTY,
            if (visible) 0f else -1f).apply {
            // A duration of 0 makes the move happen at once, as in the first hide posted from
            // onCreate.
            duration = if (immediately) 0L else 200L
            interpolator = DecelerateInterpolator()
        }.start()

        // Passing false keeps the toolbar's current alpha, for callers that set the toolbar
        // separately.
        if (isAnimatedToolbar)
            animateToolbarAlpha(!visible)
    }

    /**
     * Only the previous gesture state is used: a starting drag fades the toolbar out, and a
     * release up or down hides or shows the calendar with animation.
     */
    private fun onDragStateChanged(prev: GestureState, now: GestureState) {
        when (prev) {
            GestureState.BEGIN -> animateToolbarAlpha(false)
            GestureState.RELEASE_UP -> setCalendarVisibleAnimated(false, false)
            GestureState.RELEASE_DOWN -> setCalendarVisibleAnimated(true, false)
            else -> {
            }
        }
    }

    /**
     * A 100 ms alpha fade, shorter than the 200 ms calendar slide.
     */
    private fun animateToolbarAlpha(appear: Boolean) {
        ObjectAnimator.ofFloat(dailyToolbar, View.ALPHA, if (appear) 1f else 0f)
            .apply { duration = 100L }.start()
    }

    private fun setMonthTitle(date: Date) {
        selectedMonthTv.text = titleDateFormat.format(date)
    }

    /**
     * The calendar pager gets the layout direction opposite to the configuration, so its paging
     * direction is flipped in both LTR and RTL locales.
     */
    private fun setupCalendarPager() {
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            calendarViewPager.layoutDirection = (View.LAYOUT_DIRECTION_LTR)
        } else {
            calendarViewPager.layoutDirection = (View.LAYOUT_DIRECTION_RTL)
        }
        // One page on each side is kept built; updateCalendarLikes and
        // refreshCalendarForCurrentNote rebind only the built pages through DateRange.
        calendarViewPager.offscreenPageLimit = 1
        calendarViewPager.adapter = calendarPagerAdapter
        calendarViewPager.addOnPageChangeListener(CalendarPageChangeListener())

        // The title starts with the current month; refreshCalendarForCurrentNote later replaces it
        // with the month of the shown note.
        setMonthTitle(Date())
    }

    /**
     * Sets up the calendar toolbar: its navigation hides the calendar and its back-to-today item
     * jumps the note pager to today.
     */
    private fun setupDailyCalendarToolbar() {
        dailyCalendarToolbar.run {
            inflateMenu(R.menu.menu_daily_calendar)
            menu.tintMenuItem(R.id.back_today, ContextCompat.getColorStateList(this@DailyNoteActivity, R.color.fix_light_W0)!!)
            setNavigationOnClickListener { setCalendarVisibleAnimated(false) }
            setOnMenuItemClickListener {
                if (it.itemId == R.id.back_today) {
                    bindNotePager()
                    true
                } else {
                    false
                }
            }
        }

        // The icon is built off the UI thread and set once it is ready.
        loadCalendarIcon().successUi { icon ->
            actionCalenderMenu.setImageDrawable(icon)
        }

        actionCalenderMenu.setOnClickListener { setCalendarVisibleAnimated(true) }
    }

    /**
     * Jumps the note pager to today and syncs the calendar and icon to it.
     */
    private fun bindNotePager() {
        noteViewPager.bind(notePagerAdapter.todayPosition)
        refreshCalendarForCurrentNote()
    }

    /**
     * Same flipped direction as the calendar pager, one cached page on each side, a black gap
     * between pages, and the touch and page listeners attached.
     */
    private fun setupNotePager() {
        if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            noteViewPager.layoutDirection = (View.LAYOUT_DIRECTION_LTR)
        } else {
            noteViewPager.layoutDirection = (View.LAYOUT_DIRECTION_RTL)
        }
        noteViewPager.offscreenPageLimit = 1
        noteViewPager.pageMargin = resources.getDimensionPixelOffset(R.dimen.margin_daily_note)
        noteViewPager.setPageMarginDrawable(ColorDrawable(Color.BLACK))
        noteViewPager.adapter = notePagerAdapter
        // The touch interceptor must be in place before the drag line controller exists; until
        // then its calls are skipped.
        noteViewPager.setTouchInterceptor(NoteTouchInterceptor())
        noteViewPager.addOnPageChangeListener(NotePageChangeListener())
    }

    /**
     * The gesture helper and the bottom line share one state callback, so a drag on either moves
     * the same calendar layout.
     */
    private fun setupDragLine() {
        dragLineController = NoteGestureHelper(
            this, calendarLayout, ::onDragStateChanged)
        bottomLine.bindCallbacks(calendarLayout, ::onDragStateChanged)
    }

    /**
     * Ends the swipe guide on any interaction and persists the swiped flag once, so later launches
     * do not schedule the hint.
     */
    private fun ensureFavoriteLoaded() {
        stopNoteAnimation()
        if (!notePagerAdapter.isGuideShown) {
            CacheStore.write(preferences, AppPreferences.StatePrefs.dailyNoteSwiped, true)
            notePagerAdapter.isGuideShown = true
        }
    }

    /**
     * Builds the toolbar calendar icon for the current note's date as a task; the LayerDrawable
     * draws the date layer over the empty calendar icon.
     */
    private fun loadCalendarIcon(): Promise<LayerDrawable, Exception> {
        return task {
            val icon = ContextCompat.getDrawable(
                this@DailyNoteActivity,
                R.drawable.ic_action_toolbar_date_empty_new
            )
            val round = CalendarIconDrawable(
                this@DailyNoteActivity, this@DailyNoteActivity.resources
            ).apply {
                // The date drawable is inset by 1 dp converted to pixels for this screen's
                // density.
                setInset(dpToPx(this@DailyNoteActivity, 1f).toInt())
                setDate(notePagerAdapter
                    .getDayInfoAtPosition(noteViewPager.currentItem, false).date)

            }
            LayerDrawable(arrayOf<Drawable?>(icon, round))
        }
    }

    /**
     * In favorite mode the result is left to setLikedResult, which reports whether the picture is
     * still liked.
     */
    private fun finishWithResult() {
        if (!isFavoriteIntent())
            this.setResult(Activity.RESULT_OK)
    }

    /**
     * Resets the browsing-mode result before closing, then goes through the finish override with
     * its exit animation.
     */
    override fun onBackPressed() {
        this.finishWithResult()
        finish()
    }

    /**
     * Forwards both pool events the same way, rebinding visible note pages and calendar weeks for
     * the span of days.
     */
    inner class PoolListener : DayInfoPool.Listener {
        override fun onRangeInserted(changedEpochDay: Int, size: Int) {
            this@DailyNoteActivity.updateNoteLikes(changedEpochDay, size)
            this@DailyNoteActivity.updateCalendarLikes(changedEpochDay, size)
        }

        override fun onRangeChanged(changedEpochDay: Int, size: Int) {
            this@DailyNoteActivity.updateNoteLikes(changedEpochDay, size)
            this@DailyNoteActivity.updateCalendarLikes(changedEpochDay, size)
        }
    }

    /**
     * Rebinds the built calendar week pages only when the changed span of days overlaps the days
     * they cover.
     */
    private fun updateCalendarLikes(changedEpochDay: Int, size: Int) {
        DateRange(calendarViewPager).let { range ->
            val end = changedEpochDay + size
            // Position 0 is the newest week, so the first page of the window holds its newest day
            // and the last page its oldest. A span wholly before or after the window returns
            // without rebinding.
            val lastDayOfFirstPage = calendarPagerAdapter.getWeekInfo(range.first).week.last().epochDay
            // end is one past the last changed day. For built pages covering days 100 to 120, a
            // change at 95 with size 5 gives end 100, which is at most 100, so it returns; a
            // change starting at 121 is past 120 and also returns.
            if (end <= calendarPagerAdapter.getWeekInfo(range.last)
                    .week.first().epochDay || changedEpochDay > lastDayOfFirstPage)
                return
            range.forEach { position ->
                calendarPagerAdapter.getHolder(position)
                    ?.bindWeekInfo(calendarPagerAdapter.getWeekInfo(position))
            }
        }
    }

    /**
     * force rebinds a page even when its holder already shows the same picture object, as needed
     * when only the like state changed.
     */
    private fun updateNoteLikes(changedEpochDay: Int, size: Int, force: Boolean = false) {
        // Only loaded pages around the current item that lie inside the changed range are rebound
        val start = notePagerAdapter.toPosition(changedEpochDay + size - 1)
        val currentItem = noteViewPager.currentItem
        // start is the position of the span's last day and start + size - 1 the position of its
        // first. With current item 10, an offscreen limit of 1, start 9 and size 5, the bounds
        // become 9 and 11, so positions 9 to 11 are rebound.
        val lowerBound = (currentItem - noteViewPager.offscreenPageLimit).coerceAtLeast(start)
        val upperBound = (currentItem + noteViewPager.offscreenPageLimit).coerceAtMost(start + size - 1)
        // A change wholly outside the built pages makes the bounds cross and nothing is rebound.
        if (upperBound < lowerBound) return
        for (position in lowerBound..upperBound) {
            notePagerAdapter.getHolder(position)?.let {
                val day = notePagerAdapter.getDayInfoAtPosition(position, true)
                // Comparison uses equals on DailyPic, so without force an unchanged picture is not
                // rebound.
                if (force || it.boundPic != day.dailyPic) {
                    it.bindInfo(day)
                }
            }
        }
    }

    /**
     * Brings the calendar in line with the note on screen: back-to-today is enabled only away from
     * today, built week pages mark the date, the calendar pages to the note's week, and the title
     * and icon are redone.
     */
    private fun refreshCalendarForCurrentNote() {
        val day = notePagerAdapter.getDayInfoAtPosition(noteViewPager.currentItem, false)
        dailyCalendarToolbar.menu.setMenuItemEnabled(R.id.back_today, !day.isToday)
        val date = day.date
        calendarPagerAdapter.onDateChanged(date!!)
        DateRange(calendarViewPager).forEach { position ->
            calendarPagerAdapter.getHolder(position)?.selectDate(date)
        }
        // Paged without a scroll animation through the bind helper.
        calendarViewPager.bind(calendarPagerAdapter.positionToWeekOffset(day.epochWeek))
        setMonthTitle(date!!)
        loadCalendarIcon().successUi { icon ->
            actionCalenderMenu.setImageDrawable(icon)
        }
    }

    /**
     * A missing from extra is treated as an empty string, so only the exact value favorite selects
     * favorite mode.
     */
    private fun isFavoriteIntent() = (intent?.extras?.from ?: "") == "favorite"

    private fun getPicFromIntent() = intent.extras?.dailyPic

    /**
     * The task is recreated on navigating up only when this activity is the task root.
     */
    override fun shouldUpRecreateTask(targetIntent: Intent?) =
        this.isTaskRoot

    /**
     * The reveal animation plays at once while the request runs; the new state counts one more
     * like and takes the liked flag from whether the returned dates include this picture's date.
     */
    private fun likeDailyPic(holder: DailyNoteViewHolder, info: DayInfo?, pic: DailyPic) {
        val api = TideServices.getInstance(this).createApi(DailyPicApi::class.java)
        // The state is written to the database inside the task chain, before the UI callback in
        // likeRequest runs.
        val promise = task { ResponseHelper.requireBody(api.likeDailyPic(pic.date).execute()) } then { pics ->
            DailyPicState(pic.date, pic.latestLikeCount + 1, pics.dates.orEmpty().contains(pic.date)).also {
                TideDatabase.getInstance(this).dailyPicStateDao().insert(it)
            }
        }
        // Registered before likeRequest, so the like counter and alert check run alongside the UI
        // update when the request succeeds.
        promise.countLikesForAlert(this)
        likeRequest(promise, holder, info, pic)
        holder.playRevealAnimation()
    }

    /**
     * Mirrors likeDailyPic without an animation or like counting; the count drops by one but not
     * below zero, so a count of 0 stays 0.
     */
    private fun unlikeDailyPic(holder: DailyNoteViewHolder, info: DayInfo?, pic: DailyPic) {
        val api = TideServices.getInstance(this).createApi(DailyPicApi::class.java)
        likeRequest(
            task { ResponseHelper.requireBody(api.unlikeDailyPic(pic.date).execute()) } then { pics ->
                DailyPicState(
                    pic.date,
                    (pic.latestLikeCount - 1).coerceAtLeast(0L),
                    pics.dates.orEmpty().contains(pic.date)
                ).also {
                    TideDatabase.getInstance(this).dailyPicStateDao().insert(it)
                }
            },
            holder, info, pic
        )
    }

    /**
     * On success stores the new state on the picture, reports the result in favorite mode, and
     * redraws the page.
     */
    private fun likeRequest(
        deferred: Promise<DailyPicState, Exception>,
        holder: DailyNoteViewHolder,
        info: DayInfo?,
        savedPic: DailyPic
    ) {
        val weakThis by weakReference(this)
        deferred.successUi { state ->
            savedPic.state = state
            setLikedResult(state.liked)
            // Without a day, as in favorite mode, the holder is rebound directly; otherwise the
            // day's page is force-rebound through updateNoteLikes.
            if (info == null)
                holder.bindPic(savedPic)
            else
                weakThis?.updateNoteLikes(info.epochDay, 1, true)
        }
    }

    // ---------------------------------- 分享相关 ---------------------------------------
    private fun showShareFragment(picInfo: DailyPic) {
        // The drag line stays locked while the share card is shown so gestures cannot move the
        // calendar under it; onShareTargetFinish unlocks it.
        dragLineController?.setLocked(true)
        shareFragment = FragmentFactoryHolder.INSTANCE.createFragment(this, DailyNoteShareFragment::class.java.name, Bundle().apply {
            dailyPic = picInfo
        })
        // The fragment is shown in the share container under a fixed tag.
        ShareCardFragment.showFragment(
            supportFragmentManager, findViewCached<FragmentContainerView>(R.id.fl_dailynote_share_container), shareFragment,
            "tide.daily_note_share_fragment"
        )
    }

    /**
     * Every close path uses a fade in with a push-down exit, matching the push-up entry set in
     * onResume.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out_60)
    }

    /**
     * Hides the share card, unlocks the drag line and drops the fragment reference; it undoes
     * showShareFragment.
     */
    @Suppress("UNUSED")
    fun onShareTargetFinish() {
        Log.d("DailyNoteActivity", "onShareTargetFinish: ")
        ShareCardFragment.hideFragment(
            supportFragmentManager,
            findViewCached<FragmentContainerView>(R.id.fl_dailynote_share_container),
            shareFragment
        )
        dragLineController?.setLocked(false)
        shareFragment = null
    }

    /**
     * Touches not taken by child views also reach the drag line controller.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragLineController?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Returns a view from the cache or looks it up and caches it; a null lookup is cached as null,
     * so it is looked up again on the next call.
     */
    fun <T : View?> findViewCached(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return viewCache?.get(id) as T ?: findViewById<T>(id).also {
            // The map is created on the first lookup.
            if (viewCache == null) {
                viewCache = hashMapOf()
            }
            viewCache!![id] = it
        }
    }
    /**
     * Declared after its first use in the class body but still a normal field, starting as null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Hides the swipe guide only when the screen is actually closing, not on a plain pause.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing)
            stopNoteAnimation()
    }

    /**
     * The entry transition is applied on the first resume only, so returning from another screen
     * does not replay it.
     */
    override fun onResume() {
        super.onResume()
        if (!hasEnteredAnimPlayed) {
            overridePendingTransition(R.anim.push_up_in_60, android.R.anim.fade_out)
            hasEnteredAnimPlayed = true
        }
    }

    /**
     * Pairs with addListener in onCreate so the pool stops calling into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dayInfoPool.removeListener(poolListener)
    }

    /**
     * Only favorite mode returns the liked flag; browsing mode keeps RESULT_OK from
     * finishWithResult.
     */
    private fun setLikedResult(liked: Boolean) {
        if (isFavoriteIntent())
            this.setResult(Activity.RESULT_OK, Intent().also {
                it.putExtra("liked", liked)
            })
    }

    /**
     * After one second the swipe guide appears on today's page, if that page's holder is built by
     * then.
     */
    private fun scheduleLikeHint() {
        noteViewPager.postDelayed({
            notePagerAdapter.getHolder(notePagerAdapter.todayPosition)?.setSwipeGuideVisible(true)
        }, 1000)
    }

    companion object {
        // Counts successful likes and shows the alert once the count reaches three
        fun <V, E> Promise<V, E>.countLikesForAlert(context: Context): Promise<V, E> {
            // The stored count is read, incremented by one and written back on the UI thread after
            // each success.
            successUi {
                CacheStore.write(SharedPreferencesHolder.INSTANCE.instance, AppPreferences.dailyLikeCount,
                    CacheStore.read(SharedPreferencesHolder.INSTANCE.instance, AppPreferences.dailyLikeCount) + 1)
                // After the third success the alert check runs on every further success, since the
                // count only grows.
                if (CacheStore.read(SharedPreferencesHolder.INSTANCE.instance, AppPreferences.dailyLikeCount) < 3) {
                    return@successUi
                }
                AlertActivity.checkAndShowDailyPushAlert()
            }
            return this
        }
    }
}

/** Shows [position] at once, without the page scroll. */
private fun ViewPager.bind(position: Int) = setCurrentItem(position, false)

/** Toolbar fades: in over 200 ms when shown, out over 200 ms when hidden. */
private fun VisibilityAnimator.bindToolbar(toolbar: Toolbar) {
    registerAnimator(toolbar, View.VISIBLE, ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f, 1f).setDuration(200), true, 0)
    registerAnimator(toolbar, View.GONE, ObjectAnimator.ofFloat(toolbar, View.ALPHA, 1f, 0f).setDuration(200), false, 0)
}
