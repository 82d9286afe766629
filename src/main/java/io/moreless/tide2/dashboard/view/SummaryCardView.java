/*
 * Summary card that inflates layout_summary_card into itself and fills a title, subtitle and
 * UnitTextView value from one SummaryCardData. Lookups go through a per-card map from view id to
 * view.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;
import io.moreless.tide2.chart.view.DayDataListView;

import java.util.HashMap;

public final class SummaryCardView extends FrameLayout {
    public SummaryCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_summary_card, this);
    }

    /**
     * data must not be null, since its getters are called directly.
     */
    public final void setData(final DayDataListView.SummaryCardData data) {
        ((TextView) findCachedView(R.id.tv_tiltle)).setText(data.getTitle());
        ((TextView) findCachedView(R.id.tv_subTitle)).setText(data.getSubtitle());
        // A state of zero or more is a count of minutes; a negative one shows the value with its
        // detail as the unit.
        if (data.getState() >= 0) {
            ((UnitTextView) findCachedView(R.id.utv)).setMinsAbbr(data.getState());
        } else {
            ((UnitTextView) findCachedView(R.id.utv)).setTextWithUnit(data.getValue(), data.getDetail());
        }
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
