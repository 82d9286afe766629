/*
 * Click handler that opens the privacy policy page with the context it was given.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.view.View;

import io.moreless.tide2.activity.faq.PrivacyPolicyActivity;

final class PrivacyClickListener implements View.OnClickListener {
    /**
     * Context used to start the page, held for as long as the listener lives.
     */
    final Context context;

    PrivacyClickListener(Context context2) {
        this.context = context2;
    }

    @Override
    public final void onClick(View view) {
        PrivacyPolicyActivity.Companion.start(this.context);
    }
}
