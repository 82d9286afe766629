/*
 * Binds a focus report's live user statistics into the share card as an avatar list and a
 * pluralized count label. setReport stores the report and schedules a rebind; executeBindings then
 * fetches the report's LiveData, observes it in slot 0, and copies its current value into the
 * views. When that LiveData changes, onFieldChange routes to onChangeReportUsers, which marks bit
 * 1 dirty so the next pass rereads the value. All three dirty bits (1 for a LiveData change, 2 for
 * a report set, 4 for full invalidation) lead to the same full refresh.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide3.focus.report.FocusReportUpdater;
import io.moreless.tide3.focus.share.view.FocusReportCardView;
import ad.banner.AvatarsReport;

import java.util.List;

public class FocusShareCardBindingImpl extends FocusShareCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.focusCardView, 3);
        sViewsWithIds.put(R.id.avatarsCl, 4);
        sViewsWithIds.put(R.id.shareBtn, 5);
        sViewsWithIds.put(R.id.subBtn, 6);
    }

    @NonNull
    private final LinearLayout rootView;

    /**
     * Starts with every bit set, so any pass before invalidateAll still refreshes everything.
     */
    private long mDirtyFlags = -1L;

    public FocusShareCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, two tagged views and the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FocusShareCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observed slot used for the report's LiveData.
        super(bindingComponent, root, 1
                , (ConstraintLayout) bindings[4]
                , (FocusReportCardView) bindings[3]
                , (AppCompatButton) bindings[5]
                , (AppCompatTextView) bindings[6]
                , (AvatarsView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.avatars.setTag(null);
        this.usersCount.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so the views are populated even if setReport is never
        // called.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a flag set concurrently by a setter or
        // a LiveData change survives into the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FocusReportUpdater report = mReport;
        LiveData<AvatarsReport> usersReportUsers = null;
        AvatarsReport usersReportUsersGetValue = null;
        String usersFormat = null;
        int usersReportUsersGetValueCount = 0;
        List<String> usersReportUsersGetValueAvatars = null;

        if ((dirtyFlags & 7) != 0) {
            if (report != null) {
                usersReportUsers = report.getLiveData();
            }

            // Called even when the LiveData is null, so a replaced or cleared report stops feeding
            // the old LiveData's changes into this binding.
            updateLiveDataRegistration(0, usersReportUsers);

            if (usersReportUsers != null) {
                usersReportUsersGetValue = usersReportUsers.getValue();
            }

            // With no report, no LiveData or no value yet, the count stays 0 and the avatar list
            // stays null.
            if (usersReportUsersGetValue != null) {
                usersReportUsersGetValueCount = usersReportUsersGetValue.getCount();
                usersReportUsersGetValueAvatars = usersReportUsersGetValue.getAvatars();
            }
            usersCount.getResources().getQuantityString(R.plurals.label_focus_users_count_v3, usersReportUsersGetValueCount, usersReportUsersGetValueCount);
            // Example: a value with count 3 selects the plural form for 3 and formats 3 into it;
            // with no value, the form for 0 is used.
            usersFormat = usersCount.getResources().getQuantityString(R.plurals.label_focus_users_count_v3, usersReportUsersGetValueCount, usersReportUsersGetValueCount);
        }

        if ((dirtyFlags & 7) != 0) {
            // setAvatars receives null when no value is available.
            this.avatars.setAvatars(usersReportUsersGetValueAvatars);
            TextViewBindingAdapter.setText(this.usersCount, usersFormat);
        }
    }

    /**
     * fieldId 0 signals that the LiveData value itself changed; returning true makes the base
     * class request a rebind.
     */
    private boolean onChangeReportUsers(androidx.lifecycle.MutableLiveData<AvatarsReport> ReportUsers, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 30 is the id that both setVariable and the notifyPropertyChanged call in setReport use
        // for the report variable; any other id is reported as not set.
        if (30 == variableId) {
            setReport((FocusReportUpdater) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReport(@Nullable FocusReportUpdater Report) {
        this.mReport = Report;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        // Only schedules the pass; the LiveData registration switches inside executeBindings, not
        // here.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because bit 4 alone is enough: both update blocks test
                // mask 7.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; other ids return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeReportUsers((androidx.lifecycle.MutableLiveData<AvatarsReport>) object, fieldId);
        }
        return false;
    }
}
