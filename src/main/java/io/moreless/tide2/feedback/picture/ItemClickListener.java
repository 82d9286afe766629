/*
 * Shared click listener for the add tile. It looks up the adapter holding PictureItemBinder's
 * singleton, and if that adapter implements ClickAction it calls onAddClick; otherwise the click
 * is dropped.
 */
package io.moreless.tide2.feedback.picture;

import android.view.View;

import me.drakeet.multitype.MultiTypeAdapter;

final class ItemClickListener implements View.OnClickListener {
    ItemClickListener() {
    }

    @Override
    public final void onClick(View it) {
        MultiTypeAdapter adapter = PictureItemBinder.adapterOf(PictureItemBinder.instance);
        // instanceof is false for null, so a missing adapter also ends up as null here and is
        // ignored.
        PictureItemBinder.ClickAction clickAction = (PictureItemBinder.ClickAction) (!(adapter instanceof PictureItemBinder.ClickAction) ? null : adapter);
        if (clickAction != null) {
            clickAction.onAddClick();
        }
    }

    public static final ItemClickListener instance = new ItemClickListener();
}
