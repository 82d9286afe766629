/*
 * Click handler that opens the terms of service page with the context it was given.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.view.View;

import io.moreless.tide2.activity.faq.TermsOfServicesActivity;

final class TermsClickListener implements View.OnClickListener {
    /**
     * Context used to start the page, held for as long as the listener lives.
     */
    final Context context;

    TermsClickListener(Context context2) {
        this.context = context2;
    }

    @Override
    public final void onClick(View view) {
        TermsOfServicesActivity.Companion.start(this.context);
    }
}
