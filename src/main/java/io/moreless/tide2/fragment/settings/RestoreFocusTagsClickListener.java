/*
 * Dialog button handler that runs RestoreFocusTagsAction as a Kovenant task, keeping the database
 * reads and writes out of the click callback. The returned promise is not kept.
 */
package io.moreless.tide2.fragment.settings;

import android.content.DialogInterface;

import nl.komponents.kovenant.KovenantApi;

final class RestoreFocusTagsClickListener implements DialogInterface.OnClickListener {
    public static final RestoreFocusTagsClickListener INSTANCE = new RestoreFocusTagsClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KovenantApi.task(RestoreFocusTagsAction.INSTANCE);
    }
}
