/*
 * Click listener for the title view's right icon; each click runs the title view's right action if
 * one is set, and otherwise nothing happens.
 */
package io.moreless.tide3.base.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RightIconClickListener implements View.OnClickListener {
    final TideTitleView titleView;

    RightIconClickListener(TideTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        // Read at click time, so it is the same action the right text and container run.
        Function0<Unit> rightClickListener = this.titleView.getRightClickListener();
        if (rightClickListener != null) {
            Unit unit = rightClickListener.invoke();
        }
    }
}
