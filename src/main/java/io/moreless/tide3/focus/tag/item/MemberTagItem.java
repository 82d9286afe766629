/*
 * Stateless member entry of item type 1. It reads the current user's membership status on every
 * call instead of storing it. Its diff compares only the constant type, so two member entries
 * always count as the same with unchanged contents, even if membership changed in between.
 */
package io.moreless.tide3.focus.tag.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.User;

public final class MemberTagItem implements MultiItemEntity {
  public static final class MemberTagDiff extends DiffUtil.ItemCallback<MemberTagItem> {

    public static final MemberTagDiff INSTANCE = new MemberTagDiff();

    private MemberTagDiff() {
    }

    @Override
    public boolean areItemsTheSame(MemberTagItem oldItem,
                                   MemberTagItem newItem) {
      return oldItem.getItemType() == newItem.getItemType();
    }

    @Override
    public boolean areContentsTheSame(MemberTagItem oldItem,
                                      MemberTagItem newItem) {
      return oldItem.getItemType() == newItem.getItemType();
    }
  }

  public final boolean isMemberAvailable() {
    User user = TideUserManager.Companion.getInstance().getUser();
    // Reports false when no user is signed in.
    return user == null ? false : user.getMemberAvailable();
  }

  @Override
  public int getItemType() {
    return 1;
  }

}
