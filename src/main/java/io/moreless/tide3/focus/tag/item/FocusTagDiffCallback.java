/*
 * Decides, for a mixed list of focus-tag, member, footer and other entries, whether an old and a
 * new entry are the same item and whether their content is unchanged. When both entries share one
 * of three concrete types, the check goes to that type's diff singleton. Otherwise each method
 * falls back to a generic comparison.
 */
package io.moreless.tide3.focus.tag.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.Intrinsics;

public class FocusTagDiffCallback extends DiffUtil.ItemCallback<MultiItemEntity> {

  @Override
  public boolean areItemsTheSame(MultiItemEntity oldItem,
                                 MultiItemEntity newItem) {
    if (oldItem instanceof MemberTagItem && newItem instanceof MemberTagItem) {
      return MemberTagItem.MemberTagDiff.INSTANCE.areItemsTheSame(
          (MemberTagItem) oldItem,
          (MemberTagItem) newItem);
    }
    if (oldItem instanceof FocusTagItem && newItem instanceof FocusTagItem) {
      return FocusTagItem.FocusTagDiff.INSTANCE.areItemsTheSame(
          (FocusTagItem) oldItem,
          (FocusTagItem) newItem);
    }
    if (oldItem instanceof FooterItem && newItem instanceof FooterItem) {
      return FooterItem.FooterDiff.INSTANCE.areItemsTheSame(
          (FooterItem) oldItem,
          (FooterItem) newItem);
    }
    // Reached for mixed types or unhandled types such as PlaceholderItem. PlaceholderItem defines
    // no equals, so two placeholders match only if they are the same instance.
    return Intrinsics.areEqual(oldItem, newItem);
  }

  @Override
  public boolean areContentsTheSame(MultiItemEntity oldItem,
                                    MultiItemEntity newItem) {
    if (oldItem instanceof MemberTagItem && newItem instanceof MemberTagItem) {
      return MemberTagItem.MemberTagDiff.INSTANCE.areContentsTheSame(
          (MemberTagItem) oldItem,
          (MemberTagItem) newItem);
    }
    if (oldItem instanceof FocusTagItem && newItem instanceof FocusTagItem) {
      return FocusTagItem.FocusTagDiff.INSTANCE.areContentsTheSame(
          (FocusTagItem) oldItem,
          (FocusTagItem) newItem);
    }
    if (oldItem instanceof FooterItem && newItem instanceof FooterItem) {
      return FooterItem.FooterDiff.INSTANCE.areContentsTheSame(
          (FooterItem) oldItem,
          (FooterItem) newItem);
    }
    // Runs only for pairs that areItemsTheSame accepted, so two such entries count as unchanged
    // when their item types agree. For example, one placeholder instance compared with itself
    // gives -1 == -1, which is true.
    return oldItem.getItemType() == newItem.getItemType();
  }

}
