/*
 * Wraps a FocusTag as a grid entry of item type 0 and tracks whether it is selected and whether it
 * is selected by default. Selecting the entry stores the tag id in shared preferences under one of
 * two keys, and the persistent flag picks which key. FocusTagDiff matches entries by type and tag
 * id, and compares their contents by both selection flags and tag equality.
 */
package io.moreless.tide3.focus.tag.item;

import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.model.FocusTag;
import io.moreless.tide2.preferences.AppPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FocusTagItem implements MultiItemEntity {
  public static final class FocusTagDiff extends DiffUtil.ItemCallback<FocusTagItem> {

    /**
     * Shared stateless comparer that FocusTagDiffCallback delegates to.
     */
    public static final FocusTagDiff INSTANCE = new FocusTagDiff();

    private FocusTagDiff() {
    }

    @Override
    public boolean areItemsTheSame(FocusTagItem oldItem,
                                   FocusTagItem newItem) {
      // Identity is the tag id. A re-fetched tag with edited fields is therefore the same item,
      // and the contents check decides whether the entry changed.
      return oldItem.getItemType() == newItem.getItemType() &&
          Intrinsics.areEqual(oldItem.getFocusTag().getId(), newItem.getFocusTag().getId());
    }

    @Override
    public boolean areContentsTheSame(FocusTagItem oldItem,
                                      FocusTagItem newItem) {
      // A change in either selection flag marks the entry changed even when the tag itself is
      // equal.
      return oldItem.isSelected() == newItem.isSelected() &&
          oldItem.isDefaultSelected() == newItem.isDefaultSelected() &&
          Intrinsics.areEqual(oldItem.getFocusTag(), newItem.getFocusTag());
    }
  }

  private FocusTag focusTag;
  private boolean defaultSelected;
  /**
   * Starts false on every constructor and changes only through setSelected.
   */
  private boolean selected;
  /**
   * Chooses the preference key that setSelected writes the tag id to.
   */
  private boolean persistent;

  public FocusTagItem(FocusTag focusTag,
                      boolean defaultSelected,
                      boolean persistent) {
    this.focusTag = focusTag;
    this.defaultSelected = defaultSelected;
    this.persistent = persistent;
  }

  public FocusTagItem(FocusTag focusTag) {
    this(focusTag, false, false);
  }

  public FocusTagItem(FocusTag focusTag, boolean defaultSelected) {
    this(focusTag, defaultSelected, false);
  }

  // Default-argument constructor: bits in mask mark arguments that fall back to false
  public FocusTagItem(FocusTag focusTag,
                      boolean defaultSelected,
                      boolean persistent,
                      int mask,
                      DefaultConstructorMarker marker) {
    // The focusTag bit is never checked, so the tag is always taken as passed. With mask 6, both
    // flags become false whatever was passed. With mask 2, only defaultSelected becomes false and
    // persistent is kept.
    this(focusTag,
        (mask & 2) != 0 ? false : defaultSelected,
        (mask & 4) != 0 ? false : persistent);
  }

  public final FocusTag getFocusTag() {
    return focusTag;
  }

  public final boolean isDefaultSelected() {
    return defaultSelected;
  }

  public final boolean isPersistent() {
    return persistent;
  }

  public final void setSelected(boolean selected) {
    // Setting the value it already holds does nothing, so repeated selection does not rewrite
    // preferences.
    if (this.selected != selected) {
      // Only selecting writes a preference. Deselecting just clears the flag and leaves the stored
      // id in place.
      if (selected) {
        if (persistent) {
          // Persistent entries record the id under the statistics-tag key. Others use the
          // selected-tag key. apply() saves asynchronously.
          SharedPreferencesHolder.INSTANCE
              .getPreferences(TideApplication.Companion.getAppContext())
              .edit()
              .putString(AppPreferences.FocusPrefs.INSTANCE.getStatisticsTag().getKey(), focusTag.getId())
              .apply();
        } else {
          SharedPreferencesHolder.INSTANCE
              .getPreferences(TideApplication.Companion.getAppContext())
              .edit()
              .putString(AppPreferences.FocusPrefs.INSTANCE.getSelectedTag().getKey(), focusTag.getId())
              .apply();
        }
      }
      this.selected = selected;
    }
  }

  public final boolean isSelected() {
    return selected;
  }

  @Override
  public int getItemType() {
    // The value 0 separates these entries from member (1), placeholder (-1) and footer (-2)
    // entries.
    return 0;
  }

}
