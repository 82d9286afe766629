/*
 * Card frame that inflates its layout into itself, fills its icon and title from the DashboardCard
 * XML attributes, and shows a minutes total through a UnitTextView. Subclasses swap the layout by
 * overriding getLayoutId.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;

public class DashboardCard extends FrameLayout {
    public DashboardCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId runs during construction, so a subclass override runs before that subclass's
        // own fields are set and must not read them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        final TypedArray typedArray = context
                .getTheme().obtainStyledAttributes(attrs, R.styleable.DashboardCard, 0, 0);
        try {
            // Indices 0 and 1 follow the attribute order of R.styleable.DashboardCard; a missing
            // icon gives 0 and leaves the layout's image as it is.
            final int iconRes = typedArray.getResourceId(0, 0);
            final String title = typedArray.getString(1);
            if (iconRes != 0) {
                ((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
            }
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup or cast above
            // throws.
            typedArray.recycle();
        }
    }

    public final void setMinutes(final int mins) {
        ((UnitTextView) findViewById(R.id.tv_sum)).setMins(mins);
    }

    public int getLayoutId() {
        return R.layout.layout_dashboard_card;
    }
}
