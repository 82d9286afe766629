/*
 * Fills the sleep report card's avatars view and user-count text from the AvatarsReport in the
 * view model's LiveData. setViewModel and LiveData changes set bits in mDirtyFlags and request a
 * rebind. executeBindings takes the bits, keeps observer slot 0 on the current LiveData and writes
 * the avatar list and the wake-users plural label. In mDirtyFlags, 0x1 means the report changed,
 * 0x2 the view model was replaced and 0x4 a full rebind.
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

public class SleepReportCardBindingImpl extends SleepReportCardBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ten views with ids but no expressions fill slots 3 to 12 of the thirteen-slot array;
        // they are only passed to the superclass.
        sViewsWithIds.put(R.id.sleepCardView, 3);
        sViewsWithIds.put(R.id.avatars_w_24, 4);
        sViewsWithIds.put(R.id.avatarsCl, 5);
        sViewsWithIds.put(R.id.avatars_w_48, 6);
        sViewsWithIds.put(R.id.sleepReportFix_w_16, 7);
        sViewsWithIds.put(R.id.sleepReportFixLl, 8);
        sViewsWithIds.put(R.id.sleepReportFixTip, 9);
        sViewsWithIds.put(R.id.sleepReportFix_w_70, 10);
        sViewsWithIds.put(R.id.shareBtn, 11);
        sViewsWithIds.put(R.id.sleepTrend, 12);
    }
    // views
    private final LinearLayout mboundView0;

    public SleepReportCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SleepReportCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0 for the LiveData. Slot 1 is the avatars
        // view and slot 2 the user-count text, the only two views written here.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (io.moreless.tide3.sleep.share.view.SleepReportCardView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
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
                // 0x4 marks a full rebind and overwrites the all-ones start value.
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
        // Variable id 71 is the view model; any other id returns false.
        if (71 == variableId) {
            setViewModel((io.moreless.tide3.sleep.report.viewmodel.SleepReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(io.moreless.tide3.sleep.report.viewmodel.SleepReportViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 records the new view model; the LiveData registration follows it on the next
            // pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0, the view model's LiveData, is observed.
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
            // True makes the base class request a rebind, in which the new report value is read.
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
        // Holds the formatted count label that is written to userCountText.
        java.lang.String androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = null;
        LiveData viewModelData = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = 0;
        List<String> dataViewModelsAvatar = null;

        // Any of bits 0x1, 0x2 or 0x4 recomputes everything; the bits are not told apart.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.data
                    viewModelData = viewModel.getLiveData();
                }
                // This is called on every pass, null included, so the observer follows the current
                // view model's LiveData and is dropped when there is none.
                updateLiveDataRegistration(0, viewModelData);


                if (viewModelData != null) {
                    // read viewModel.data.get()
                    AvatarsReport dataViewModelDataGet = (AvatarsReport) viewModelData.getValue();

                    // Missing LiveData or a null report leaves the count at 0 and the avatar list
                    // null.
                    if (dataViewModelDataGet != null) {
                        // read viewModel.data.get().avatars
                        dataViewModelsAvatar = dataViewModelDataGet.getAvatars();
                        // read viewModel.data.get().count
                        androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = dataViewModelDataGet.getCount();
                    }
                }


                // format the users count label
                this.userCountText.getResources().getQuantityString(R.plurals.label_wake_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
                // The wake-users plural resource is picked by the count and formatted with it. For
                // example, a report count of 12 selects the form for 12 and passes 12 as the
                // format argument.
                androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1 = this.userCountText.getResources()
                        .getQuantityString(R.plurals.label_wake_users_count_v3, androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1, Integer.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewModelDataInt1));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Avatars and count are written together whenever any bit was set, so a null report
            // sets null avatars and the label for a count of 0.
            this.avatars.setAvatars(dataViewModelsAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userCountText, androidRAndroidXDatabindingViewDataBindingSafeUnboxViewModelDataInt1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
