/*
 * Fills the snap report card's avatars view and user-count text from the AvatarsReport in the view
 * model's LiveData. Replacing the view model sets bit 0x2, a LiveData change sets 0x1, and
 * invalidateAll sets 0x4; each one requests a rebind. executeBindings clears the bits, points
 * observer slot 0 at the current LiveData and writes the avatar list and the nap-users plural
 * label.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import io.moreless.tide2.R;
import ad.banner.AvatarsReport;
import app.resource.BaseNetworkViewModel;

import java.util.List;

public class SnapReportCardBindingImpl extends SnapReportCardBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions take slots 3 to 5 of the six-slot array. Slot 4, the
        // avatarsCl view, becomes rootLayout.
        sViewsWithIds.put(R.id.snapCardView, 3);
        sViewsWithIds.put(R.id.avatarsCl, 4);
        sViewsWithIds.put(R.id.shareBtn, 5);
    }
    // views
    private final LinearLayout mboundView0;

    public SnapReportCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SnapReportCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the LiveData. Slots 1 and 2 are the
        // avatars and user-count views bound below.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (io.moreless.tide3.snap.share.view.SnapReportCardView) bindings[3]
            , (io.moreless.tide2.common.view.AvatarsView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.avatars.setTag(null);
        this.userCountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full-rebind bit 0x4 replaces the all-ones start value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 73 is handled; other ids return false and change nothing.
        if (73 == variableId) {
            setViewModel((io.moreless.tide3.snap.report.SnapReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(io.moreless.tide3.snap.report.SnapReportViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Records the model change; the observer moves to the new model's LiveData on the next
            // executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field.
                return onChangeData((androidx.lifecycle.MutableLiveData<AvatarsReport>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(androidx.lifecycle.MutableLiveData<AvatarsReport> ViewModelData, int fieldId) {
        // field id 0 stands for any change of the observed value
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class schedule a rebind with the new report.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseNetworkViewModel viewModel = mViewModel;
        List<String> dataViewModelsAvatar = null;
        java.lang.String androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = 0;
        LiveData viewModelData = null;

        // Every bit in 0x7 leads to the same full recompute.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.data
                    viewModelData = viewModel.getLiveData();
                }
                // This runs with null too, so an observer left on an old LiveData is removed when
                // the model or its LiveData is gone.
                updateLiveDataRegistration(0, viewModelData);


                if (viewModelData != null) {
                    // read viewModel.data.get()
                    AvatarsReport dataViewModelDataGet = (AvatarsReport) viewModelData.getValue();

                    // The count stays 0 and the avatar list null until a report is present.
                    if (dataViewModelDataGet != null) {
                        // read viewModel.data.get().count
                        androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = dataViewModelDataGet.getCount();
                        // read viewModel.data.get().avatars
                        dataViewModelsAvatar = dataViewModelDataGet.getAvatars();
                    }
                }


                // format the users count label
                this.userCountText.getResources().getQuantityString(R.plurals.label_nap_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
                // The nap-users plural is chosen by the count and given the count as its argument.
                // For example, a count of 1 selects the form the locale uses for one.
                androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = this.userCountText.getResources()
                        .getQuantityString(R.plurals.label_nap_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views are refreshed on any dirty bit, so a missing report shows null avatars
            // and the label for 0.
            this.avatars.setAvatars(dataViewModelsAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userCountText, androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
