/*
 * Binds a User onto the share report card: the nickname, a pluralized joined-days line, and the
 * visibility of the content layout and two plain views, depending on whether a user is set.
 * setUser stores the user, sets a change bit and requests a rebind. When the user bit or the
 * all-views bit is set, executeBindings takes and clears the bits and writes all five targets at
 * once. The constructor maps eighteen views from root, passes fifteen of them to the superclass
 * and forces a complete first bind.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;

import java.util.Date;

public class ShareReportBindingImpl extends ShareReportBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 6 to 17 are filled by view id. Slots 0 to 5 are the bound views whose tags the
     * constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bgImageView, 6);
        sViewsWithIds.put(R.id.userInfoAvatar, 7);
        sViewsWithIds.put(R.id.cardViewIv, 8);
        sViewsWithIds.put(R.id.lineDaily, 9);
        sViewsWithIds.put(R.id.tideShareBottom, 10);
        sViewsWithIds.put(R.id.app_icon, 11);
        sViewsWithIds.put(R.id.app_name, 12);
        sViewsWithIds.put(R.id.app_summary, 13);
        sViewsWithIds.put(R.id.qr_down_text, 14);
        sViewsWithIds.put(R.id.qr_code, 15);
        sViewsWithIds.put(R.id.qrGroup, 16);
        sViewsWithIds.put(R.id.downloadOnAppStoreIv, 17);
    }

    /**
     * The root FrameLayout in slot 0 is only untagged. The two Views in slots 1 and 5 take their
     * visibility from whether a user is set.
     */
    private final FrameLayout mboundView0;
    private final View mboundView1;
    private final View mboundView5;

    public void setDate(Date Date) {
    }

    public ShareReportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 slots, one more than the highest slot used, 17.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private ShareReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the superclass parameter order: slots 11 to 13 for the app views, then 6, 8, 17,
        // 9, 15, 14, 16, 10, then content 2, avatar 7, joined days 4 and nickname 3.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[13]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[8]
                , (AppCompatImageView) bindings[17]
                , (View) bindings[9]
                , (AppCompatImageView) bindings[15]
                , (AppCompatTextView) bindings[14]
                , (Group) bindings[16]
                , (ConstraintLayout) bindings[10]
                , (ConstraintLayout) bindings[2]
                , (AppCompatImageView) bindings[7]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3]
        );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.contentLayout.setTag(null);
        this.joinedDaysText.setTag(null);
        this.nicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the all-views bit. Together with setUser's 0x2 it forms the 0x6 mask.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 82 sets the user and id 20 goes to setDate. Any other id returns false.
        if (82 == variableId) {
            setUser((User) variable);
        } else if (20 == variableId) {
            setDate((Date) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(User User) {
        this.mUser = User;
        synchronized (this) {
            // Setting any user, null included, sets 0x2 and schedules a rebind; there is no
            // equality check.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the pending bits under the lock before binding.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = mUser;
        java.lang.String userNickname = null;
        java.lang.String userJoinedDaysText = null;
        int userIsNullViewINVISIBLEViewGONE = 0;
        int userIsNullViewGONEViewVISIBLE = 0;
        boolean userIsNull = false;
        int userJoinedDays = 0;

        if ((dirtyFlags & 0x6L) != 0) {


            // With no user, the nickname stays null and the day count stays 0, and both are still
            // written to the text views.
            if (user != null) {
                // read user.nickname
                userNickname = user.getNickname();
                // read user.joinedDays
                userJoinedDays = user.getJoinedDays();
            }


            // read (user) == (null)
            userIsNull = (user) == (null);
            // Records which visibility branch applies: 0x10 and 0x40 when the user is null, 0x8
            // and 0x20 otherwise.
            if ((dirtyFlags & 0x6L) != 0) {
                if (userIsNull) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }


            joinedDaysText.getResources().getQuantityString(R.plurals.label_joined_tide_days, userJoinedDays, userJoinedDays);
            // userJoinedDays serves both as the count that selects the plural form and as the
            // format argument. With no user, that count is 0.
            userJoinedDaysText = joinedDaysText.getResources().getQuantityString(R.plurals.label_joined_tide_days, userJoinedDays, userJoinedDays);
            // read (user) == (null) ? View.INVISIBLE : View.GONE
            userIsNullViewINVISIBLEViewGONE = ((userIsNull) ? (android.view.View.INVISIBLE) : (android.view.View.GONE));
            // read (user) == (null) ? View.GONE : View.VISIBLE
            userIsNullViewGONEViewVISIBLE = ((userIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // All five writes happen together whenever any bit of 0x6 is set.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setVisibility(userIsNullViewINVISIBLEViewGONE);
            this.mboundView5.setVisibility(userIsNullViewINVISIBLEViewGONE);
            this.contentLayout.setVisibility(userIsNullViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.joinedDaysText, userJoinedDaysText);
            TextViewBindingAdapter.setText(this.nicknameText, userNickname);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
