/*
 * Fills the meditation report card's avatar strip and user-count label from the AvatarsReport held
 * in the bound item's LiveData. Setting the item, or a change in the LiveData, sets a dirty bit
 * and requests a rebind. executeBindings then reads the current report, registers the LiveData in
 * observer slot 0 and writes the avatars and the plural count text. In mDirtyFlags, 0x1 means the
 * report changed, 0x2 the item was replaced and 0x4 a full rebind.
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

public class MeditationReportCardBindingImpl extends MeditationShareCardBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no binding expressions. They take slots 3 to 6 of the
        // seven-slot array and are only passed to the superclass.
        sViewsWithIds.put(R.id.meditationCardView, 3);
        sViewsWithIds.put(R.id.avatarsCl, 4);
        sViewsWithIds.put(R.id.shareBtn, 5);
        sViewsWithIds.put(R.id.navigationBarSpace, 6);
    }
    // views
    private final LinearLayout mboundView0;

    public MeditationReportCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MeditationReportCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the item's LiveData.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (io.moreless.tide3.meditation.share.view.MeditationReportCardView) bindings[3]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (io.moreless.tide2.common.view.AvatarsView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.avatars.setTag(null);
        this.usersCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; it replaces the all-ones start value, so the first
                // pass rebinds everything.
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
        // Only variable id 45, the item, is accepted; other ids return false with no change.
        if (45 == variableId) {
            setItem((io.moreless.tide3.meditation.report.MeditationReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(io.moreless.tide3.meditation.report.MeditationReportViewModel ViewModel) {
        this.mItem = ViewModel;
        synchronized(this) {
            // Only the item bit is set here; the observer moves to the new item's LiveData during
            // the next executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the LiveData registered in executeBindings; no other slot is observed.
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
            // Returning true tells the base class that a rebind is needed.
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
        BaseNetworkViewModel viewModel = mItem;
        List<String> dataViewModelsAvatar = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = 0;
        LiveData viewModelData = null;
        java.lang.String androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDatagetStringviewModelDataR_string_meditation_users_count_v3dataViewModelDataInt1R_string_meditation_users_count_v3 = null;

        // Any of the three bits in mask 0x7 triggers the same full recomputation; the bits are not
        // handled separately.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.data
                    viewModelData = viewModel.getLiveData();
                }
                // This runs even when viewModelData is null, which drops the observer on any
                // earlier LiveData. A non-null LiveData is observed from now on, as far as the
                // binding's lifecycle owner allows.
                updateLiveDataRegistration(0, viewModelData);


                if (viewModelData != null) {
                    // read viewModel.data.get()
                    AvatarsReport dataViewModelDataGet = (AvatarsReport) viewModelData.getValue();

                    // With no LiveData or no report yet, the count stays 0 and the avatar list
                    // stays null.
                    if (dataViewModelDataGet != null) {
                        // read viewModel.data.get().count
                        androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = dataViewModelDataGet.getCount();
                        // read viewModel.data.get().avatars
                        dataViewModelsAvatar = dataViewModelDataGet.getAvatars();
                    }
                }


                // format the users count label
                this.usersCount.getResources().getQuantityString(R.plurals.label_meditation_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
                // getQuantityString chooses the plural form from the count and passes the count as
                // the format argument. For example, with no report the count is 0, so the label
                // still shows the plural text for 0 rather than being emptied.
                androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDatagetStringviewModelDataR_string_meditation_users_count_v3dataViewModelDataInt1R_string_meditation_users_count_v3 = this.usersCount.getResources()
                        .getQuantityString(R.plurals.label_meditation_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views are written together on each pass, so a missing report passes a null
            // avatar list to setAvatars.
            this.avatars.setAvatars(dataViewModelsAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usersCount, androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDatagetStringviewModelDataR_string_meditation_users_count_v3dataViewModelDataInt1R_string_meditation_users_count_v3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
