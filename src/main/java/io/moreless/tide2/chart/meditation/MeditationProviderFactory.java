package io.moreless.tide2.chart.meditation;

import io.moreless.tide2.R;
import io.moreless.tide3.dashboard.view.DSActivity;
import io.moreless.tide2.dashboard.BaseStatisticPresenter;
import io.moreless.tide2.chart.view.BaseStatChart;
import io.moreless.tide2.chart.view.DataProviderBase;
import io.moreless.tide2.chart.view.DayDataListView;

/**
 * Presenter for the meditation statistics screen; every stat source it builds is a MeditationCard
 * bound to the activity, differing only in period.
 */
public final class MeditationProviderFactory extends BaseStatisticPresenter {
    private String title;

    public MeditationProviderFactory(DSActivity activity) {
        super(activity);
        // The title is read from resources once here, so getTitle returns this string rather than
        // the one named by getTitleResId.
        title = activity.getString(R.string.label_meditation);
    }

    @Override
    public DataProviderBase createMonthPanel() {
        // The week, month and year cards differ only in the period passed.
        return new MeditationCard(getActivity(), BaseStatChart.PeriodType.Companion.createMonthType());
    }

    @Override
    public int getTitleResId() {
        return R.string.tracking_map_value_meditation;
    }

    @Override
    public DayDataListView<?, ?> createDayPanel() {
        return new MeditationDayProvider(getActivity());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public DataProviderBase createYearPanel() {
        return new MeditationCard(getActivity(), BaseStatChart.PeriodType.Companion.createYearType());
    }

    @Override
    public DataProviderBase createWeekPanel() {
        // The week period takes the activity, unlike the other two periods.
        return new MeditationCard(getActivity(), BaseStatChart.PeriodType.Companion.createWeekType(getActivity()));
    }
}
