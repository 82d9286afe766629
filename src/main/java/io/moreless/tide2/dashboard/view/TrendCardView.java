/*
 * Trend card that inflates layout_trend_card into itself, fills its texts from a ChartItem and
 * hosts one chart view in a container. View lookups go through findCachedView, a per-card map from
 * view id to view.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;
import io.moreless.tide2.chart.view.DataProviderBase;

import java.util.HashMap;

public final class TrendCardView extends FrameLayout {

    public final DataProviderBase.ChartItem getData() {
        return this.data;
    }

    /**
     * A null value is stored but leaves every view as the previous data set it.
     */
    public final void setData(DataProviderBase.ChartItem value) {
        this.data = value;
        if (value != null) {
            ((TextView) findCachedView(R.id.tv_title)).setText((CharSequence)value.getTitle());
            ((TextView) findCachedView(R.id.tv_subtitle)).setText((CharSequence)value.getValue());
            int descriptionLength = value.getDescription().length();
            // An empty description hides the tip. Later non-empty data sets the text and
            // makes it visible again.
            if (descriptionLength > 0) {
                ((TextView) findCachedView(R.id.tv_tip))
                        .setText((CharSequence)value.getDescription());
                findCachedView(R.id.tv_tip).setVisibility(View.VISIBLE);
            } else {
                findCachedView(R.id.tv_tip).setVisibility(View.GONE);
            }

            ((TextView) findCachedView(R.id.tv_tip_right))
                    .setText((CharSequence)value.getHint());
            // A non-empty subtitle is shown with its unit; otherwise the count is shown as
            // abbreviated minutes.
            if (value.getSubtitle().length() > 0) {
                ((UnitTextView) findCachedView(R.id.utv_value))
                        .setTextWithUnit(value.getSubtitle(),
                                value.getUnit());
            } else {
                ((UnitTextView) findCachedView(R.id.utv_value))
                        .setMinsAbbr(value.getCount());
            }
        }
    }

    /**
     * The last value passed to setData, null included.
     */
    private DataProviderBase.ChartItem data;

    /**
     * Only a Context constructor is defined, so the card is built in code rather than inflated
     * from XML.
     */
    public TrendCardView(final Context context)
    {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_trend_card, this);
    }

    /** The chart shown in the card's chart container, or null before one is set. */
    public final View getChatView() {
        FrameLayout container = (FrameLayout) findCachedView(R.id.fl_trend_chart_container);
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    /**
     * Clearing first keeps at most one child in the container, which getChatView relies on when it
     * reads child 0.
     */
    public final void setChatView(final View chartView) {
        ((FrameLayout) findCachedView(R.id.fl_trend_chart_container)).removeAllViews();
        ((FrameLayout) findCachedView(R.id.fl_trend_chart_container))
                .addView(chartView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private HashMap viewCache;

    /**
     * The map is created on first use and a found view is reused by id; a null result is stored
     * but, failing the null check, looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View)viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
