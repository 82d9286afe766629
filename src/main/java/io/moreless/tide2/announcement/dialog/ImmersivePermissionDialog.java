/*
 * Dialog that asks for two permissions, usage stats access and drawing over other apps, and closes
 * itself once both are granted. Each resume re-reads both permissions and then either dismisses
 * the dialog or refreshes the two check icons. At creation, rows get click handlers only for
 * permissions still missing, and the cancel button always gets one. Views are reached through a
 * lazily built id cache that is emptied when the view is destroyed.
 */
package io.moreless.tide2.announcement.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.moreless.tide2.R;
import io.moreless.tide2.announcement.BaseDialogFragment;
import io.moreless.tide2.util.ContextUtils;

import java.util.HashMap;
import java.util.Objects;

public final class ImmersivePermissionDialog extends BaseDialogFragment {
  /**
   * Maps a view id to the view found for it; stays null until the first lookup.
   */
  private HashMap viewCache;

  @Override
  public void onResume() {
    super.onResume();
    Context context = this.getContext();
    // getContext is null once the fragment is detached, and this then throws NullPointerException
    // instead of passing null on.
    Objects.requireNonNull(context);
    boolean hasUsage = ContextUtils.hasUsageStatsPermission(context);
    Context floatContext = this.getContext();
    Objects.requireNonNull(floatContext);
    boolean hasFloat = ContextUtils.canDrawOverlays(floatContext);
    // Checked on every resume, so a permission granted while the fragment was paused is seen when
    // it returns. For example, with overlay granted and usage not, the float icon shows the green
    // check and the usage icon shows the default one.
    if(hasUsage && hasFloat) {
      this.dismiss();
    } else {
      ((ImageView)this.findCachedView(io.moreless.tide2.R.id.iv_float)).setImageResource(hasFloat ? R.drawable.icon_checked_green : R.drawable.icon_check_default);
      ((ImageView)this.findCachedView(io.moreless.tide2.R.id.iv_usage)).setImageResource(hasUsage ? R.drawable.icon_checked_green : R.drawable.icon_check_default);
    }

  }

  @Override
  public void onCreate2(Bundle savedInstanceState) {
    super.onCreate2(savedInstanceState);
    Context context = this.getContext();
    Objects.requireNonNull(context);
    boolean hasUsage = ContextUtils.hasUsageStatsPermission(context);
    Context floatContext = this.getContext();
    Objects.requireNonNull(floatContext);
    // A row whose permission is already granted gets no handler, so tapping it does nothing; this
    // is decided once and not revisited on resume.
    if(!ContextUtils.canDrawOverlays(floatContext)) {
      this.findCachedView(io.moreless.tide2.R.id.ll_float).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          Context clickContext = ImmersivePermissionDialog.this.getContext();
          Objects.requireNonNull(clickContext);
          ContextUtils.openOverlaySettings(clickContext);
        }
      });
    }

    if(!hasUsage) {
      this.findCachedView(io.moreless.tide2.R.id.ll_usage).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          Context clickContext = ImmersivePermissionDialog.this.getContext();
          Objects.requireNonNull(clickContext);
          ContextUtils.openUsageAccessSettings(clickContext);
        }
      });
    }

    this.findCachedView(io.moreless.tide2.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        ImmersivePermissionDialog.this.dismiss();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_immersive_permission_dialog, container, false);
  }

  @Override
  public void clearCache() {
    HashMap viewCache = this.viewCache;
    if(viewCache != null) {
      viewCache.clear();
    }

  }

  // Looks a view up by id once and keeps it; returns null while there is no root view.
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    // A stored null from an id that was not found reads the same as a missing entry, so such ids
    // are searched again on each call.
    View view = (View)this.viewCache.get(id);
    if(view == null) {
      View root = this.getView();
      if(root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing here stops views of the destroyed hierarchy from being returned once a new view is
    // created.
    this.clearCache();
  }

  public ImmersivePermissionDialog() {
    // Style and theme are fixed in the constructor, before the dialog is created.
    this.setStyle(2, R.style.Theme_Tide_Dialog_NoFrame);
  }
}
