/*
 * An immutable item with one checked flag. Its diff callback treats two toggles as the same item,
 * and as having the same contents, exactly when their flags match.
 */
package io.moreless.tide2.albums;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ToggleItem {

    private final boolean checked;

    public final boolean isChecked() {
        return this.checked;
    }

    public ToggleItem(boolean checked) {
        this.checked = checked;
    }

    public ToggleItem(boolean checked, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask forces checked to false. The no-argument constructor passes mask 1, so it
        // always builds an unchecked item.
        this((mask & 1) != 0 ? false : checked);
    }

    public ToggleItem() {
        this(false, 1, (DefaultConstructorMarker) null);
    }

    public static final class ToggleItemCallback extends DiffUtil.ItemCallback<ToggleItem> {

        public static final ToggleItemCallback INSTANCE = new ToggleItemCallback();

        @Override
        public boolean areItemsTheSame(ToggleItem oldItem, ToggleItem newItem) {
            // Identity depends on the flag, so flipping it makes DiffUtil see a removal plus an
            // insertion instead of a change.
            return oldItem.isChecked() == newItem.isChecked();
        }

        @Override
        public boolean areContentsTheSame(ToggleItem oldItem, ToggleItem newItem) {
            return oldItem.isChecked() == newItem.isChecked();
        }

        private ToggleItemCallback() {
        }
    }
}
