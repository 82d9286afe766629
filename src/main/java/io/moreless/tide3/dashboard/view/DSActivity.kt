/*
 * Hosts the statistics screen for one record kind (focus, sleep, or meditation and relax), picked
 * by the "type" extra. onCreate picks the matching DSViewModel and builds four chart cards, one
 * per section of that model: the day card comes from createChartProvider and week, month and year
 * come from createSummaryProvider. A row of four tabs (ll_dwmy) switches curProvider and the
 * model's timeConfig, then selectPeriod restyles the tabs and swaps the card views into the two
 * containers. EventBus events refresh the model or open the calendar, whose picked timestamp
 * returns through onActivityResult.
 */
package io.moreless.tide3.dashboard.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProviders
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.activity.RecordListActivity
import io.moreless.tide2.activity.TideCalendarActivity
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.model.event.RecordDeleteEvent
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.dashboard.view.chart.ChartCard
import io.moreless.tide3.dashboard.view.chart.DayViewProvider
import io.moreless.tide3.dashboard.view.chart.SummaryChartCard
import io.moreless.tide3.dashboard.view.focustime.FocusSummaryCard
import io.moreless.tide3.dashboard.view.focustime.TodayFocusCard
import io.moreless.tide3.dashboard.view.meditation.MeditationDayViewProvider
import io.moreless.tide3.dashboard.view.meditation.MeditationViewProvider
import io.moreless.tide3.dashboard.view.sleep.SleepCard
import io.moreless.tide3.dashboard.view.sleep.SleepDayProvider
import io.moreless.tide3.focus.tag.FocusTagDialogFragment
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import app.dashboard.focus.DSMeditationViewModel
import app.dashboard.focus.DSViewModel
import app.dashboard.focus.FocusViewModel
import app.dashboard.focus.SleepViewModel
import app.time.TimeConfig
import app.calendar.event.CalendarEvent
import app.calendar.event.TimeChangeEvent
import kotlinx.android.synthetic.main.activity_data_statistics.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DSActivity : BaseActivity() {


    /**
     * Request code and record-type constants, each also exposed through a getter property;
     * calendarRequestCode and requestPickTime return the same value.
     */
    companion object constants {
        private const val REQUEST_CALENDAR = 1001

        /** Request code of the calendar pick; onActivityResult reads the result under it. */
        val calendarRequestCode: Int
            get() = REQUEST_CALENDAR
        val requestPickTime: Int
            get() = REQUEST_CALENDAR

        const val TYPE_FOCUS = 0
        const val TYPE_SLEEP = 1
        const val TYPE_MEDITATION = 2
        
        /**
         * Relax shares the meditation branch in every `when` below, so TYPE_RELAX and
         * TYPE_MEDITATION build the same model and cards.
         */
        const val TYPE_RELAX = 3

        val typeRelax: Int
            get() = TYPE_RELAX

        val typeFocus: Int
            get() = TYPE_FOCUS
        val  typeMeditation: Int
            get() = TYPE_MEDITATION

        val typeSleep: Int
            get() = TYPE_SLEEP

    }
    /**
     * Read from the "type" extra in onCreate; a missing extra gives 0, which is TYPE_FOCUS.
     */
    private var viewType = 0

    lateinit var viewModel: DSViewModel<*>

    /**
     * Assigned from providers[0] in onCreate, before any tab click or updateContentViews reads it.
     */
    lateinit var curProvider: ChartCard<*, *>

    /**
     * Starts at the all-tag id, matching the preference reset in onCreate, and is replaced each
     * time a tag is chosen in the dialog.
     */
    private var currentFocusTagId: String? = FocusTagPresets.allTag.id

    /**
     * Holds day, week, month and year cards in that order; index i lines up with tab i of ll_dwmy
     * and with viewModel.sections[i].
     */
    val providers = ArrayList<ChartCard<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        window.enableDisplayCutoutLayout()
        window.makeWindowTransparent()

        setContentView(R.layout.activity_data_statistics)
        // The layout must be set before this line, because initViewModel writes to views in it.
        viewType = intent.getIntExtra("type", 0)

        // Every new instance resets the stored statistics tag to the all tag, so an earlier filter
        // does not carry into this screen.
        preferences.edit()
            .putString(AppPreferences.FocusPrefs.statisticsTag.key, FocusTagPresets.allTag.id)
            .apply()

        // Must run before the providers are built, since each card is built from viewModel and one
        // of its sections.
        initViewModel(viewType)

        providers.add(
            createDayProvider(
                viewModel.sections[0], viewModel
            )
        )

        providers.add(
            createWeekProvider(
                viewModel.sections[1], viewModel
            )
        )

        providers.add(
            createMonthProvider(
                viewModel.sections[2], viewModel
            )
        )

        providers.add(
            createYearProvider(
                viewModel.sections[3], viewModel
            )
        )

        curProvider = providers[0]

        // Each tab click does three things: it makes that tab's card current, points the model at
        // the matching section, and redraws through selectPeriod.
        for (i in 0 until ll_dwmy.childCount) {
            ll_dwmy.getChildAt(i).setDebouncedClickListener {
                curProvider = providers[i]
                viewModel.timeConfig = viewModel.sections[i]
                selectPeriod(i)
            }
        }

        // Clicks the day tab from code, so the first card is attached and a day-show event is
        // tracked without the user tapping anything.
        ll_dwmy.getChildAt(0).performClick()

        ds_toolbar.setNavigationOnClickListener {
            finish()
        }

        // Only the focus type gets the settings icon and the tag-filter menu, and both open the
        // same dialog.
        if (viewType == TYPE_FOCUS) {
            iv_setting.visibility = View.VISIBLE
            ds_toolbar.inflateMenu(R.menu.menu_data_statistic)
            ds_toolbar.setOnMenuItemClickListener { item ->
                // the menu only reacts once its icon has faded in while scrolling
                if (ds_toolbar.menu.getItem(0).icon.alpha < 1.0f) {
                    false
                } else {
                    showFocusTagDialog()
                    true
                }
            }
        }

        // Runs after inflateMenu above, so menu item 0 already exists when setupToolbar sets its
        // alpha.
        setupToolbar()

        // Registration lasts from here until onDestroy, and in that span the @Subscribe methods
        // below receive events.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setupToolbar() {
        // The title, the menu icon and the elevation reach their full values once the scroll
        // offset reaches 64 dp.
        val maxDistance: Float = dpToPx(this, 64f)
        val defaultColor: Int = resources.getColor(R.color.label_primary)
        ds_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(defaultColor, 0))

        if (viewType == TYPE_FOCUS) {
            ds_toolbar.menu.getItem(0).icon.alpha = 0
            iv_setting.setOnClickListener {
                showFocusTagDialog()
            }
        }

        // The fraction is clamped to 0..1. For example, scrolling 32 dp gives 0.5, which makes the
        // title and icon alpha (255 * 0.5).toInt() = 127 and the elevation 1.5 dp.
        var percentage: Float
        scrollview.viewTreeObserver.addOnScrollChangedListener {
            percentage = scrollview.scrollY.toFloat() / maxDistance
            if (percentage > 1f) {
                percentage = 1f
            }
            if (percentage < 0) {
                percentage = 0f
            }
            ds_toolbar.setTitleTextColor(
                ColorUtils.setAlphaComponent(
                    defaultColor,
                    (255 * percentage).toInt()
                )
            )

            if (viewType == TYPE_FOCUS) {
                ds_toolbar.menu.getItem(0).icon.alpha = (255 * percentage).toInt()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ds_toolbar.elevation = dpToPx(this, 3f) * percentage
                hostStatusBarSpace.elevation = dpToPx(this, 3f) * percentage
            }
        }
    }

    /**
     * Chooses the model class from the type, with any value other than focus or sleep falling to
     * the meditation model. It then sets the model's timestamp and enabled state from the intent
     * and fills the title views. ViewModelProviders.of(this) scopes the model to this activity.
     */
    private fun initViewModel(type: Int) {
        val title: String
        when (type) {
            TYPE_FOCUS -> {
                title = getString(R.string.label_all_focus_records)
                viewModel = ViewModelProviders.of(this).get(
                    FocusViewModel::class.java
                )
            }
            TYPE_SLEEP -> {
                title = getString(R.string.label_all_sleep_records)
                viewModel = ViewModelProviders.of(this).get(
                    SleepViewModel::class.java
                )
            }
            else -> {
                title = getString(R.string.label_all_relax_records)
                viewModel = ViewModelProviders.of(this).get(
                    DSMeditationViewModel::class.java
                )
            }
        }
        // Uses the "ts" extra when present, otherwise the current time; the model is set disabled
        // exactly when a "ts" extra was passed.
        viewModel.changeDynamicTs(intent.getLongExtra("ts", System.currentTimeMillis()))
        viewModel.setEnabled(!intent.hasExtra("ts"))

        tv_record_all.text = title

        // Opens the record list, passing on this screen's title and type, after logging the
        // current display mode.
        tv_record_all.setOnClickListener {
            val tracker = AnalyticsTracker.defaultTracker.tracker
            tracker.onEvent(getString(R.string.tracking_on_statistics_all_record_show),
                mapOf(
                    getString(R.string.tracking_map_key_module) to getString(viewModel.getDisplayMode())
                )
            )
            val intent = Intent(this, RecordListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            startActivity(intent)
        }

        ds_toolbar.title = viewModel.getTitle()
        tv_title_large.text = viewModel.getTitle()
    }

    /**
     * Logs which period tab was shown, tagged with the model's display mode; an index outside 0..3
     * throws IllegalArgumentException.
     */
    private fun trackPeriodShow(index: Int) {
        val currentMode = viewModel.getDisplayMode()
        when (index) {
            0 -> AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_statistics_day_show),
                mapOf(
                    getString(R.string.tracking_map_key_module) to getString(currentMode)
                )
            )
            1 -> AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_statistics_week_show),
                mapOf(
                    getString(R.string.tracking_map_key_module) to getString(currentMode)
                )
            )
            2 -> AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_statistics_month_show),
                mapOf(
                    getString(R.string.tracking_map_key_module) to getString(currentMode)
                )
            )
            3 -> AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_statistics_year_show),
                mapOf(
                    getString(R.string.tracking_map_key_module) to getString(currentMode)
                )
            )
            else -> throw IllegalArgumentException("can't find provider")
        }
    }

    /**
     * After the chosen tag is logged, the toolbar and large titles change to the tag's label, or
     * to the focus label for the all tag. Only a FocusViewModel receives the tag and the new
     * title.
     */
    private fun showFocusTagDialog() {
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            getString(R.string.tracking_on_statistics_focus_tag_filter_show), null
        )
        FocusTagDialogFragment.FACTORY.create(this, { newTag ->
            val newTagLabel = FocusTagPresets.getTagLabel(newTag, this)
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_statistics_focus_tag_selected),
                mapOf(getString(R.string.tracking_map_key_focus_tag_name) to newTagLabel)
            )

            currentFocusTagId = newTag.id
            if (currentFocusTagId == FocusTagPresets.allTag.id) {
                ds_toolbar.title = getString(R.string.label_focus)
                tv_title_large.text = getString(R.string.label_focus)
            } else {
                ds_toolbar.title = newTagLabel
                tv_title_large.text = newTagLabel
            }
            if (viewModel is FocusViewModel) {
                (viewModel as FocusViewModel).selectTag(newTag)
                viewModel.setTitle(ds_toolbar.title.toString())
            }
        }).show(supportFragmentManager, "focus_tag_fragment")
    }

    /**
     * Each card's views are removed before the next card's are added; a view that is still
     * attached to a parent cannot be added again.
     */
    private fun updateContentViews() {
        val provider = curProvider

        fl_chart_area_container.removeAllViews()
        fl_chart_area_container.addView(
            provider.rootView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        fl_bottom_container.removeAllViews()
        fl_bottom_container.addView(
            provider.cardView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Only a RESULT_OK reply is acted on, and under REQUEST_CALENDAR it passes the picked "ts" to
     * the model, falling back to the current time if the extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CALENDAR -> data?.let { intent ->
                val ts = intent.getLongExtra("ts", System.currentTimeMillis())
                viewModel.changeDynamicTs(ts, true)
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so the handlers can touch the
     * model and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun DeleteItem(event: RecordDeleteEvent) {
        viewModel.updateData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeChangeEvent(event: TimeChangeEvent) {
        viewModel.updateData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarEvent(event: CalendarEvent) {
        // Opens the calendar at the event's timestamp, and the chosen time returns under
        // requestPickTime to onActivityResult.
        val intent = Intent(this, TideCalendarActivity::class.java)
        intent.putExtra("ts", event.timestamp)
        this.startActivityForResult(intent, requestPickTime)
        this.overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out)
    }

    /**
     * Builds the day card. Each cast matches the model that initViewModel creates for the same
     * type, and any type other than the four constants throws.
     */
    private fun createChartProvider(
        type: Int,
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): DayViewProvider<*, *, *> {
        return when (type) {

            TYPE_FOCUS -> TodayFocusCard(
                this,
                viewModel as FocusViewModel,
                sectionConfig
            )

            TYPE_SLEEP -> SleepDayProvider(
                this,
                viewModel as SleepViewModel,
                sectionConfig
            )

            TYPE_RELAX, TYPE_MEDITATION ->  MeditationDayViewProvider(
                this,
                viewModel as DSMeditationViewModel,
                sectionConfig
            )

            else -> throw IllegalArgumentException("unknown type for provider")
        }
    }

    /**
     * Builds the week, month and year cards; which period a card shows depends only on the section
     * config passed in.
     */
    private fun createSummaryProvider(
        type: Int,
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): SummaryChartCard<*, *> {
        return when (type) {

            TYPE_FOCUS -> FocusSummaryCard(
                this,
                viewModel as FocusViewModel,
                sectionConfig
            )

            TYPE_SLEEP -> SleepCard(
                this,
                viewModel as SleepViewModel,
                sectionConfig
            )

            TYPE_RELAX, TYPE_MEDITATION -> MeditationViewProvider(
                this,
                viewModel as DSMeditationViewModel,
                sectionConfig
            )

            else -> throw IllegalArgumentException("unknown type for provider")
        }
    }

    /**
     * The four create methods pass the screen's viewType along with the caller's section and
     * model. Week, month and year differ only by section.
     */
    fun createDayProvider(
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): DayViewProvider<*, *, *> {
        return createChartProvider(viewType, sectionConfig, viewModel)
    }

    fun createMonthProvider(
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): SummaryChartCard<*, *> {
        return createSummaryProvider(viewType, sectionConfig, viewModel)
    }

    fun createWeekProvider(
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): SummaryChartCard<*, *> {
        return createSummaryProvider(viewType, sectionConfig, viewModel)
    }

    fun createYearProvider(
        sectionConfig: TimeConfig,
        viewModel: DSViewModel<*>
    ): SummaryChartCard<*, *> {
        return createSummaryProvider(viewType, sectionConfig, viewModel)
    }

    /** Looks a view of this screen up by id (the statistics presenters reach the layout through it). */
    fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Selects tab `position` and gives it the primary text color, while every other tab gets the
     * tertiary color; each child is assumed to be a TextView. For example, position 2 highlights
     * the month tab, and then the current card is reattached.
     */
    fun selectPeriod(position: Int) {
        trackPeriodShow(position)
        for (i in 0 until ll_dwmy.childCount) {
            val select = i == position
            ll_dwmy.getChildAt(i).isSelected = select
            val textColor = ContextCompat.getColor(
                this, if (select) R.color.label_primary else R.color.label_teritiary
            )
            (ll_dwmy.getChildAt(i) as TextView).setTextColor(textColor)
        }
        updateContentViews()
    }

}
