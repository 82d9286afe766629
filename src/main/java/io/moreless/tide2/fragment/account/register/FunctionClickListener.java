/*
 * Adapts a Kotlin one-argument function to an Android click listener, passing the clicked view to
 * the function and ignoring its result.
 */
package io.moreless.tide2.fragment.account.register;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class FunctionClickListener implements View.OnClickListener {
    private final Function1 handler;

    FunctionClickListener(Function1 function1) {
        this.handler = function1;
    }

    @Override
    public final void onClick(View view) {
        handler.invoke(view);
    }
}
