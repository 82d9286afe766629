/*
 * Wraps a string as a list entry for a multi-type adapter. The fixed item type separates it from
 * picture entries, and the text serves as both its identity and its content.
 */
package io.moreless.tide3.daily.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextItem implements MultiItemEntity {
    private String text;
    /**
     * Type 1 differs from the picture item's default of 0, which lets the adapter pick a text
     * layout.
     */
    private final int itemType = 1;

    public final String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public TextItem(String content) {
        this.text = content;
    }

    public TextItem() {
        this(null, 1, null);
    }

    // Default-argument constructor: bit 0 of the mask means the text was omitted.
    public TextItem(String content, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 1 marks the text as omitted; unlike the picture item, the fallback here is an empty
        // string rather than null.
        this((mask & 1) != 0 ? "" : content);
    }

    public static final class TextItemDiff extends DiffUtil.ItemCallback<TextItem> {
        private TextItemDiff() {
        }

        @Override
        public boolean areContentsTheSame(TextItem oldItem, TextItem newItem) {
            return Intrinsics.areEqual(oldItem.getText(), newItem.getText());
        }

        @Override
        public boolean areItemsTheSame(TextItem oldItem, TextItem newItem) {
            // The text is also the identity, so editing a line makes it a different item rather
            // than a changed one, and equal texts count as the same item.
            return Intrinsics.areEqual(oldItem.getText(), newItem.getText());
        }

        public static final TextItemDiff INSTANCE = new TextItemDiff();
    }
}
