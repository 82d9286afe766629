/*
 * Drives a statistics screen hosted by a DSActivity: it switches between day, week, month and year
 * panels and keeps one shared timestamp. The constructor reads the starting timestamp from the
 * launching intent. onStart then shows the scope named in the intent and sets both titles. Each
 * panel is built lazily by a subclass factory and attached to this presenter on first use.
 * showScope swaps the chosen panel's views into the two containers, and listeners added through
 * getListeners hear about timestamp and title changes.
 */
package io.moreless.tide2.dashboard;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.R;
import io.moreless.tide3.dashboard.view.DSActivity;
import io.moreless.tide2.activity.TideCalendarActivity;
import io.moreless.tide2.chart.view.BaseStatChart;
import io.moreless.tide2.chart.view.DataProviderBase;
import io.moreless.tide2.chart.view.DayDataListView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * Subclasses supply the title and the four panel factories. Scope codes 0, 1, 2 and 3 mean day,
 * week, month and year in both trackScope and showScope.
 */
public abstract class BaseStatisticPresenter extends TaskRunner {
    private final DSActivity activity;
    private long timestamp;
    /**
     * True only when the launching intent had no "ts" extra, meaning the timestamp started from
     * the clock. setTimestamp leaves this flag unchanged.
     */
    private boolean usingCurrentTime;
    /**
     * Each panel is created at most once, on the first getValue, by its create method followed by
     * attachPresenter.
     */
    private final Lazy dayPanel;
    private final Lazy weekPanel;
    private final Lazy monthPanel;
    private final Lazy yearPanel;
    /**
     * Notified in insertion order. This live list is handed out by getListeners, so it must not
     * change while setTimestamp or notifyTitleChanged is looping, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    private final ArrayList<BaseStatisticPresenter.Listener> listeners;

    /**
     * Sends one analytics event per shown scope, named after that scope and carrying the subclass
     * title under the module key; for example, scope 2 sends the month event.
     */
    private final void trackScope(int scope) {
        int titleResId = getTitleResId();

        switch (scope) {
            case 0:
                AnalyticsTracker.defaultTracker.getTracker().onEvent(activity.getString(io.moreless.tide2.R.string.tracking_on_statistics_day_show), MapsKt.mapOf(TuplesKt.to(activity.getString(io.moreless.tide2.R.string.tracking_map_key_module), activity.getString(titleResId))));
                break;
            case 1:
                AnalyticsTracker.defaultTracker.getTracker().onEvent(activity.getString(io.moreless.tide2.R.string.tracking_on_statistics_week_show), MapsKt.mapOf(TuplesKt.to(activity.getString(io.moreless.tide2.R.string.tracking_map_key_module), activity.getString(titleResId))));
                break;
            case 2:
                AnalyticsTracker.defaultTracker.getTracker().onEvent(activity.getString(io.moreless.tide2.R.string.tracking_on_statistics_month_show), MapsKt.mapOf(TuplesKt.to(activity.getString(io.moreless.tide2.R.string.tracking_map_key_module), activity.getString(titleResId))));
                break;
            case 3:
                AnalyticsTracker.defaultTracker.getTracker().onEvent(activity.getString(io.moreless.tide2.R.string.tracking_on_statistics_year_show), MapsKt.mapOf(TuplesKt.to(activity.getString(io.moreless.tide2.R.string.tracking_map_key_module), activity.getString(titleResId))));
                break;
            // Any scope outside 0 to 3 throws here, and because showScope calls this first, a bad
            // scope fails before any view is touched.
            default:
                throw new IllegalArgumentException("can't find provider");
        }
    }

    @Override
    public void onStart() {
        // The "scope" extra defaults to 0, so a launch without it opens the day panel.
        showScope(activity.getIntent().getIntExtra("scope", 0));
        ((TextView) activity.findViewCached(R.id.tv_title_large)).setText(getTitle());
        ((Toolbar) activity.findViewCached(R.id.ds_toolbar)).setTitle(getTitle());
    }

    /**
     * Stores the value before notifying, so listeners that call getTimestamp inside
     * onTimestampChanged see the new value. Listeners are notified even when the value has not
     * changed.
     */
    public final void setTimestamp(long value) {
        timestamp = value;
        Iterator it = listeners.iterator();

        while (it.hasNext()) {
            ((BaseStatisticPresenter.Listener) it.next()).onTimestampChanged();
        }

    }

    /**
     * Only forwards the title to listeners; it does not update the toolbar or the large title.
     */
    public final void notifyTitleChanged(String title) {
        Iterator it = listeners.iterator();

        while (it.hasNext()) {
            ((BaseStatisticPresenter.Listener) it.next()).onTitleChanged(title);
        }

    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final DSActivity getActivity() {
        return activity;
    }

    /**
     * The calendar receives the timestamp under "ts". Its result goes back to the activity's
     * onActivityResult with the calendar request code, not to this presenter.
     */
    public final void openCalendar(long timestamp) {
        Intent intent = new Intent(activity, TideCalendarActivity.class);
        intent.putExtra("ts", timestamp);
        activity.startActivityForResult(intent, DSActivity.constants.getCalendarRequestCode());
        // Must come right after startActivityForResult to apply to this transition: the calendar
        // pushes up while the current screen fades out.
        activity.overridePendingTransition(io.moreless.tide2.R.anim.push_up_in, android.R.anim.fade_out);
    }

    /**
     * Left empty here; it runs after TaskRunner.execute has cancelled its listed tasks.
     */
    @Override
    public void onComplete() {

    }

    public final void showScope(int scope) {
        trackScope(scope);

        // The panel is fetched before the containers are touched, which creates it lazily on its
        // first show. Each container is then emptied before the add, so only one panel shows. This
        // also detaches a root view shown before, which addView would otherwise reject because it
        // still has a parent.
        BaseStatChart chartView = null;
        switch (scope) {
            case 0:
                chartView = getDayPanel();
                break;
            case 1:
                chartView = getWeekPanel();
                break;
            case 2:
                chartView = getMonthPanel();
                break;
            case 3:
                chartView = getYearPanel();
                break;
            default:
                throw new IllegalArgumentException("can't find provider");
        }

        ((FrameLayout) activity.findViewCached(R.id.fl_chart_area_container)).removeAllViews();
        ((FrameLayout) activity.findViewCached(R.id.fl_chart_area_container)).addView(chartView.getRootView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((FrameLayout) activity.findViewCached(R.id.fl_bottom_container)).removeAllViews();
        ((FrameLayout) activity.findViewCached(R.id.fl_bottom_container)).addView(chartView.createChartView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs last, so the activity marks the period only after the new views are in place.
        activity.selectPeriod(scope);

    }

    public abstract int getTitleResId();

    public abstract DataProviderBase createWeekPanel();

    public abstract DayDataListView<?, ?> createDayPanel();

    public abstract DataProviderBase createMonthPanel();

    public abstract DataProviderBase createYearPanel();

    public abstract String getTitle();

    public final boolean isUsingCurrentTime() {
        return usingCurrentTime;
    }

    /**
     * Calling any panel getter builds that panel if it does not exist yet, even when it is never
     * shown.
     */
    public final DayDataListView<?, ?> getDayPanel() {
        return (DayDataListView) dayPanel.getValue();
    }

    public final DataProviderBase getWeekPanel() {
        return (DataProviderBase) weekPanel.getValue();
    }

    public final DataProviderBase getMonthPanel() {
        return (DataProviderBase) monthPanel.getValue();
    }

    public final DataProviderBase getYearPanel() {
        return (DataProviderBase) yearPanel.getValue();
    }

    public final ArrayList<BaseStatisticPresenter.Listener> getListeners() {
        return listeners;
    }

    public BaseStatisticPresenter(DSActivity activity) {
        this.activity = activity;
        // Falls back to the clock when the intent has no "ts" extra, a case that usingCurrentTime
        // records next.
        timestamp = activity.getIntent().getLongExtra("ts", System.currentTimeMillis());
        usingCurrentTime = !activity.getIntent().hasExtra("ts");
        listeners = new ArrayList();
        // attachPresenter runs inside each initializer, so every panel returned by a getter is
        // already linked to this presenter.
        dayPanel = LazyKt.lazy((Function0<DayDataListView<?, ?>>) new Function0<DayDataListView<?, ?>>() {
            public final DayDataListView<?, ?> invoke() {
                DayDataListView<?, ?> panel = BaseStatisticPresenter.this.createDayPanel();
                panel.attachPresenter(BaseStatisticPresenter.this);
                return panel;
            }
        });
        weekPanel = LazyKt.lazy((Function0<DataProviderBase>) new Function0<DataProviderBase>() {
            public final DataProviderBase invoke() {
                DataProviderBase provider = BaseStatisticPresenter.this.createWeekPanel();
                provider.attachPresenter(BaseStatisticPresenter.this);
                return provider;
            }
        });
        monthPanel = LazyKt.lazy((Function0<DataProviderBase>) new Function0<DataProviderBase>() {
            public final DataProviderBase invoke() {
                DataProviderBase provider = BaseStatisticPresenter.this.createMonthPanel();
                provider.attachPresenter(BaseStatisticPresenter.this);
                return provider;
            }
        });
        yearPanel = LazyKt.lazy((Function0<DataProviderBase>) new Function0<DataProviderBase>() {
            public final DataProviderBase invoke() {
                DataProviderBase provider = BaseStatisticPresenter.this.createYearPanel();
                provider.attachPresenter(BaseStatisticPresenter.this);
                return provider;
            }
        });
    }

    /**
     * Callbacks registered through getListeners. onTimestampChanged passes no value, so
     * implementations read getTimestamp.
     */
    public interface Listener {
        void onFilterChanged(String filter, int result);

        void onTitleChanged(String title);

        void onTimestampChanged();
    }
}
