/*
 * Callbacks for binding each FocusTagItem into a list view holder and for add and more clicks.
 */
package io.moreless.tide3.focus.tag.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.moreless.tide3.focus.tag.item.FocusTagItem;

public interface ItemListener {
    void onAddClick();

    void onBindItem(BaseViewHolder baseViewHolder, FocusTagItem focusTagItem);

    void onMoreClick();
}
