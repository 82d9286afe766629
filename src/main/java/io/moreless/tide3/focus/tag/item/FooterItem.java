/*
 * Stateless footer entry of item type -2. Its diff compares only that constant, so any two footers
 * count as the same item with unchanged contents.
 */
package io.moreless.tide3.focus.tag.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class FooterItem implements MultiItemEntity {
  public static final class FooterDiff extends DiffUtil.ItemCallback<FooterItem> {

    public static final FooterDiff INSTANCE = new FooterDiff();

    private FooterDiff() {
    }

    @Override
    public boolean areItemsTheSame(FooterItem oldItem, FooterItem newItem) {
      // Always true for two FooterItems, because both return -2.
      return oldItem.getItemType() == newItem.getItemType();
    }

    @Override
    public boolean areContentsTheSame(FooterItem oldItem, FooterItem newItem) {
      return oldItem.getItemType() == newItem.getItemType();
    }
  }

  @Override
  public int getItemType() {
    return -2;
  }
}
