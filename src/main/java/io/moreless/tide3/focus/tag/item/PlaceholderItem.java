/*
 * Stateless grid entry of item type -1, with no diff of its own.
 */
package io.moreless.tide3.focus.tag.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class PlaceholderItem implements MultiItemEntity {
  @Override
  public int getItemType() {
    return -1;
  }
}
