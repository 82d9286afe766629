/*
 * Shared stateless click listener that opens WebviewActivity from the clicked view's context, and
 * does nothing when that context is null.
 */
package io.moreless.tide2.dashboard.view;

import android.content.Context;
import android.view.View;

import io.moreless.tide3.explore.WebviewActivity;

final class ChartCardClickListener implements View.OnClickListener {
    public static final ChartCardClickListener
            INSTANCE = new ChartCardClickListener();
    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        if (context != null) {
            WebviewActivity.Companion.open(context);
        }
    }
}
