/*
 * Fills the breath share views from a BreathReportViewModel. Setters and LiveData callbacks only
 * raise bits in dirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under a lock, reads the report's users LiveData, and writes the avatar list and a pluralised
 * user count. The same pass re-registers that LiveData as local field 0, so its later emissions
 * come back through onFieldChange and set the users bit again.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import ad.banner.AvatarsReport;
import io.moreless.tide3.breath.report.BreathReportViewModel;

public class BreathShareBindingImpl extends BreathShareBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Layout ids go to fixed slots of the array filled by mapBindings; slot 0 holds the root, and
    // slots 1 and 2 hold the avatar strip and count text, which the constructor casts by position.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.breathCard, 3);
    sViewsWithIds.put(R.id.avatarsCl, 4);
    sViewsWithIds.put(R.id.shareBtn, 5);
    sViewsWithIds.put(R.id.navigationBarSpace, 6);
  }
  private final LinearLayout rootLayout;

  public BreathShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private BreathShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves the single observable slot that holds the users LiveData.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (io.moreless.tide3.breath.share.view.BreathReportCardView) bindings[3]
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[6]
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (io.moreless.tide2.common.view.AvatarsView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.avatars.setTag(null);
    this.userCountText.setTag(null);
    setRootTag(root);
    // Forces a first pass that writes every view even though no report is set yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all pending bits with the catch-all bit, which lies inside the 0x7 mask, so the
        // next pass recomputes everything.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any other variable id returns false, so the caller can tell this layout has no such
    // variable.
    if (14 == variableId) {
      setBreathReport((BreathReportViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBreathReport(BreathReportViewModel BreathReport) {
    this.mBreathReport = BreathReport;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onUsersChanged((androidx.lifecycle.MutableLiveData<AvatarsReport>) object, fieldId);
    }
    return false;
  }
  private boolean onUsersChanged(androidx.lifecycle.MutableLiveData<AvatarsReport> Users, int fieldId) {
    // Only field id 0 marks the users bit; returning true lets the base class schedule a rebind,
    // while false leaves the views as they are.
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the bits under the lock means a change that arrives during the pass
      // sets fresh bits for another rebind instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.util.List<java.lang.String> UsersStrings = null;
    int UsersCount = 0;
    AvatarsReport AndroidXDatabindingViewDataBindingSafeUnboxBreathReportUsersValue = null;
    BreathReportViewModel BreathReport = mBreathReport;
    java.lang.String userCountTextAndroidStringLabelBreathUsersCount = null;
    androidx.lifecycle.LiveData<AvatarsReport> BreathReportUsers = null;

    // All three bits share one mask, so a new report, a users emission or a full invalidation each
    // rerun the whole read and write.
    if ((dirtyFlags & 0x7L) != 0) {



                if (BreathReport != null) {
                    // read BreathReport.users
                    BreathReportUsers = BreathReport.getLiveData();
                }
                // Called even when the report is null, so the previous LiveData registration is
                // replaced; a new report thus swaps which LiveData feeds onUsersChanged.
                updateLiveDataRegistration(0, BreathReportUsers);


                if (BreathReportUsers != null) {
                    // read BreathReport.users.value
                    AndroidXDatabindingViewDataBindingSafeUnboxBreathReportUsersValue = BreathReportUsers.getValue();
                }
        // With no report or no emitted value, the list stays null and the count stays 0, so an
        // unset report yields getQuantityString with 0 for both arguments.
        if(AndroidXDatabindingViewDataBindingSafeUnboxBreathReportUsersValue != null) {
            // read BreathReport.users.value.avatars
            UsersStrings = AndroidXDatabindingViewDataBindingSafeUnboxBreathReportUsersValue.getAvatars();
            // read BreathReport.users.value.count
            UsersCount = AndroidXDatabindingViewDataBindingSafeUnboxBreathReportUsersValue.getCount();
        }


            userCountText.getResources().getQuantityString(R.plurals.label_breath_users_count_v3, UsersCount, UsersCount);
            // The count both picks the plural form and fills the format argument, so 3 users
            // selects the form for 3 and inserts 3.
            userCountTextAndroidStringLabelBreathUsersCount = userCountText.getResources().getQuantityString(R.plurals.label_breath_users_count_v3, UsersCount, UsersCount);
    }
    if ((dirtyFlags & 0x7L) != 0) {

        this.avatars.setAvatars(UsersStrings);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userCountText, userCountTextAndroidStringLabelBreathUsersCount);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): BreathReport.users
      flag 1 (0x2L): BreathReport
      flag 2 (0x4L): null
  flag mapping end*/
}
