/*
 * Click listener for the title view's left icon; each click runs the title view's left action, and
 * does nothing when no action is set.
 */
package io.moreless.tide3.base.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class LeftClickListener implements View.OnClickListener {
    final TideTitleView titleView;

    LeftClickListener(TideTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        // Read at click time rather than captured, so later setter calls take effect.
        Function0<Unit> leftClickListener = this.titleView.getLeftClickListener();
        if (leftClickListener != null) {
            Unit unit = leftClickListener.invoke();
        }
    }
}
