/*
 * Presents focus statistics filtered by one focus tag on the dashboard, holding the selected tag
 * id, its display color and a title label. The day view uses FocusDayDataProvider, while the week,
 * month and year views share FocusDashboardProvider with a different PeriodType each. updateTag is
 * the single place the filter changes, and it broadcasts the change to every registered listener.
 */
package io.moreless.tide2.dashboard.dataProvider.focus;

import io.moreless.tide2.R;
import io.moreless.tide3.dashboard.view.DSActivity;
import io.moreless.tide2.dashboard.BaseStatisticPresenter;
import io.moreless.tide2.chart.view.DataProviderBase;
import io.moreless.tide2.chart.view.DayDataListView;
import io.moreless.tide2.chart.view.BaseStatChart.PeriodType;
import io.moreless.tide3.focus.tag.preset.FocusTagPresets;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class FocusTagItem
        extends BaseStatisticPresenter {
    private String tagId;
    private int color;
    private String label;

    @Override
    public DayDataListView<?, ?> createDayPanel() {
        // Only this panel is built from the day provider, and each call returns a new instance.
        return new FocusDayDataProvider(getActivity());
    }

    @Override
    public String getTitle() {
        return this.label;
    }

    @Override
    public DataProviderBase createWeekPanel() {
        // The week type is the only period type built from the activity; month and year use no
        // arguments.
        return new FocusDashboardProvider(
                getActivity(), PeriodType.Companion.createWeekType(getActivity()));
    }

    @Override
    public int getTitleResId() {
        return R.string.tracking_map_value_focus;
    }

    public final int getTagColor() {
        return this.color;
    }

    public final String getTagId() {
        return this.tagId;
    }

    @Override
    public DataProviderBase createMonthPanel() {
        return new FocusDashboardProvider(
                getActivity(), PeriodType.Companion.createMonthType());
    }

    /**
     * The stored color is replaced by the focus tag color when tagId is the "all" tag, but
     * listeners receive the color argument as passed. For example, selecting "all" with red stores
     * the focus color in color, yet listeners get red.
     */
    public final void updateTag(String tagId, int color) {
        this.tagId = tagId;
        // The "all" tag is shown in the focus tag's color
        this.color = Intrinsics.areEqual(tagId, FocusTagPresets.INSTANCE.getAllTag().getId()) ? FocusTagPresets.INSTANCE.getFocusTag().getColor() : color;
        // Listeners are notified after both fields are set, so a listener reading getTagId or
        // getTagColor sees the new values.
        Iterator iterator = getListeners().iterator();
        while (iterator.hasNext()) {
            Listener it = (Listener) iterator.next();
            it.onFilterChanged(tagId, color);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public DataProviderBase createYearPanel() {
        return new FocusDashboardProvider(
                getActivity(), PeriodType.Companion.createYearType());
    }

    /**
     * A new item starts on the "all" tag with the focus tag color, matching what updateTag would
     * store for that tag.
     */
    public FocusTagItem(DSActivity activity) {
        super(activity);
        this.label = activity.getString(R.string.label_focus);
        this.color = FocusTagPresets.INSTANCE.getFocusTag().getColor();
        this.tagId = FocusTagPresets.INSTANCE.getAllTag().getId();
    }
}
