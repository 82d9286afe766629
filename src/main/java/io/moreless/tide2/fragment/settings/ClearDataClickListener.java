/*
 * Dialog button handler that starts the focus tag clearing as a Kovenant task. The database work
 * therefore runs asynchronously rather than inside the click callback, and the returned promise is
 * discarded.
 */
package io.moreless.tide2.fragment.settings;

import android.content.DialogInterface;

import nl.komponents.kovenant.KovenantApi;

final class ClearDataClickListener implements DialogInterface.OnClickListener {
    public static final ClearDataClickListener INSTANCE = new ClearDataClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KovenantApi.task(ClearDataAction.INSTANCE);
    }
}
