/*
 * Click listener for the title view's right container; each click runs the title view's right
 * action if one is set, and otherwise nothing happens.
 */
package io.moreless.tide3.base.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class RightContainerClickListener implements View.OnClickListener {
    final TideTitleView titleView;

    RightContainerClickListener(TideTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        // The same right action is shared with the right icon and right text listeners.
        Function0<Unit> rightClickListener = this.titleView.getRightClickListener();
        if (rightClickListener != null) {
            Unit unit = rightClickListener.invoke();
        }
    }
}
