/*
 * Adapts a one-argument Kotlin function into a click listener that calls it with the clicked view.
 */
package io.moreless.tide2.common.view;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class InvokeClickListener implements View.OnClickListener {
    private final Function1 action;

    InvokeClickListener(Function1 action) {
        this.action = action;
    }

    public final void onClick(View view) {
        this.action.invoke(view);
    }
}
