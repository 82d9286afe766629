/*
 * Shows the shake wake-up settings screen from a preferences XML resource. It keeps a lazily
 * created map from view id to found view, so repeated lookups skip findViewById. The map is
 * emptied when the view is destroyed, so views from an old hierarchy are not returned.
 */
package io.moreless.tide3.sleep.fragment.settings;

import android.os.Bundle;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.base.BasePreferenceFragment;

import java.util.HashMap;

public final class ShakeSettingFragment extends BasePreferenceFragment {
  private HashMap viewCache121;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    setPreferencesFromResource(R.xml.v3_preferences_sleep_shake_setting, rootKey);
  }

  public void clearViewCache() {
    HashMap cache = this.viewCache121;
    if (cache != null) {
      cache.clear();
    }

  }

  /**
   * Returns null without caching while the fragment has no view. A cached null is looked up again
   * on the next call, because a null get result falls into the search branch.
   */
  public View findCachedView(int id) {
    if (this.viewCache121 == null) {
      this.viewCache121 = new HashMap();
    }

    View view = (View) this.viewCache121.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache121.put(id, view);
    }

    return view;
  }

  /**
   * The cache is cleared after super, once the old hierarchy is gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }
}
