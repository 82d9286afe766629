/*
 * Click listener that opens the system date and time settings screen, the standard DATE_SETTINGS
 * action, using the context given at construction.
 */
package io.moreless.tide3.snap.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DateSettingsClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        this.context.startActivity(new Intent("android.settings.DATE_SETTINGS"));
    }

    DateSettingsClickListener(Context context) { this.context = context; }
    private final Context context;
}
