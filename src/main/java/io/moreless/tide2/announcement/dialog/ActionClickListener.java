/*
 * Runs the action at the tapped item's index in the list it was given. That list must be in the
 * same order as the item titles shown in the dialog.
 */
package io.moreless.tide2.announcement.dialog;

import android.content.DialogInterface;

import java.util.List;

final class ActionClickListener implements DialogInterface.OnClickListener {

    final List actions;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ActionListDialogFragment.Action) this.actions.get(which)).getAction().invoke();
    }

    ActionClickListener(List actions) {
        this.actions = actions;
    }

}
