/*
 * Dashboard card using the chart layout: it hosts one swappable chart view, a tip line, and an
 * optimize row that opens WebviewActivity when shown. Lookups of views other than the chart
 * container go through findCachedView, which keeps a per-card map from id to view.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.HashMap;

public final class DashboardChartCard extends DashboardCard {
    public DashboardChartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOptimizeVisible(final boolean visible) {
        ViewUtilsKt.setVisible((LinearLayout) findCachedView(R.id.optimizeLl), visible);
        if (visible) {
            // The listener is attached only when the row is shown; hiding it later leaves the
            // listener in place.
            findCachedView(R.id.optimizeLl).setOnClickListener(
                    ChartCardClickListener.INSTANCE);
        }
    }

    public final void setChatView(final View chartView) {
        final ViewGroup chartContainer =
                (ViewGroup) findViewById(R.id.fl_chart_container);
        // Cleared first so the container holds only the newest chart.
        chartContainer.removeAllViews();
        chartContainer.addView(chartView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public final void setTipText(final String tipText) {
        ((TextView) findCachedView(R.id.tv_tip)).setText(tipText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_dashboard_chart_card;
    }

    private HashMap viewCache;

    /**
     * The map is created on first use; a found view is stored so later calls skip findViewById. A
     * null result is stored too, but the null check looks it up again on the next call.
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
