/*
 * Binds one User, or none, into the user card. setUser marks bit 0x1 and requests a rebind;
 * executeBindings then derives visibility for the avatar and both badges, the avatar border color
 * and image, and the nickname or a login prompt. It also hands the user to MembershipViews helpers
 * for the status text, its color and the card's access state. A null user yields a card with the
 * avatar and badges hidden and the login label in place of a nickname.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
public class UserCardBindingImpl extends UserCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mapBindings locates all seven views without an id map.
        sViewsWithIds = null;
    }
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public UserCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private UserCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root view, is the avatar card; the ConstraintLayout is in slot 1. Arguments
        // follow UserCardBinding's constructor order.
        super(bindingComponent, root, 0
            , (io.moreless.tide2.common.view.TideTextView) bindings[6]
            , (io.moreless.tide2.common.view.TideCardView) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (io.moreless.tide2.common.view.TideImageViewEx) bindings[2]
            , (io.moreless.tide2.common.view.TideTextView) bindings[4]
            , (io.moreless.tide2.common.view.TideTextView) bindings[3]
            );
        this.memberBadge.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.avatarCard.setTag(null);
        this.availableBadge.setTag(null);
        this.avatar.setTag(null);
        this.memberExpiry.setTag(null);
        this.nickname.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is inside the 0x3 mask used below, so a full rebind recomputes every view.
                dirtyFlags = 0x2L;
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
            // 82 is the user id, the same one setUser notifies with; other ids return false.
            if (82 == variableId) {
                setUser((io.moreless.tide2.model.User) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setUser(io.moreless.tide2.model.User User) {
        this.mUser = User;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        io.moreless.tide2.model.User user = this.mUser;
        boolean userNotNull = false;
        int userMemberHasSubscribeGONEViewVISIBLE;
        int userAvailableViewVISIBLEViewGONE;
        int avatarVisibility;
        int avatarBorderColor;
        java.lang.String userAvatar;

        // Runs when the user changed or a full rebind was asked for.
        if ((dirtyFlags & 0x3L) != 0) {
                boolean userMemberExpired;
                boolean userMemberAvailable;
                boolean userEverSubscribe;
                if (user != null) {
                    // Asks the user for an avatar string sized by dpToPxRounded of 48 for both
                    // width and height, using the root's context.
                    userAvatar = user.avatar(io.moreless.tide2.util.DimensionKt.dpToPxRounded(getRoot().getContext(), 48f), io.moreless.tide2.util.DimensionKt.dpToPxRounded(getRoot().getContext(), 48f));
                    userMemberExpired = user.getMemberExpired();
                    userMemberAvailable = user.getMemberAvailable();
                    userEverSubscribe = user.everSubscribe();
                }
                else {
                    // With no user every membership flag is false and there is no avatar.
                    userMemberExpired = false;
                    userMemberAvailable = false;
                    userEverSubscribe = false;
                    userAvatar = null;
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(userMemberExpired) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(userMemberAvailable) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(userEverSubscribe) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                userNotNull = (user) != (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(userNotNull) {
                        // 0x8 marks a non-null user and is read below to decide whether the
                        // nickname is fetched.
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x400L;
                }
            }
                // Expired members get border color 0; everyone else, including a null user, gets
                // the TidePlusGold color.
                avatarBorderColor = ((userMemberExpired) ? (0) : (ViewDataBinding.getColorFromResource(this.avatar, R.color.TidePlusGold)));
                // The availability badge shows only for an available member.
                userAvailableViewVISIBLEViewGONE = ((userMemberAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The member badge is VISIBLE when the user has ever subscribed and GONE
                // otherwise, including for a null user.
                userMemberHasSubscribeGONEViewVISIBLE = ((userEverSubscribe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The avatar is hidden when there is no user.
                avatarVisibility = ((userNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
            // Defaults for passes without a 0x3 bit; the views are not written then.
            userMemberHasSubscribeGONEViewVISIBLE = 0;
            avatarBorderColor = 0;
            avatarVisibility = 0;
            userAvailableViewVISIBLEViewGONE = 0;
            userAvatar = null;
        }
        // The nickname is read only when 0x8 was set in this pass, which happens only for a
        // non-null user.
        java.lang.String userNickname = ((dirtyFlags & 0x8L) != 0 && user != null) ? user.getNickname() : null;
        java.lang.String userNicknameOrLoginLabel = null;
        if ((dirtyFlags & 0x3L) != 0) {
                // without a user the card invites to log in
                userNicknameOrLoginLabel = ((userNotNull) ? (userNickname) : (this.nickname.getResources().getString(R.string.label_member_card_name_login)));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.memberBadge.setVisibility(userMemberHasSubscribeGONEViewVISIBLE);
            // These helpers get the user as is, null included.
            io.moreless.tide2.membership.view.MembershipViews.applyStatusTextColor(this.memberBadge, user);
            io.moreless.tide2.membership.view.MembershipViews.applyAccessState(this.rootLayout, user);
            this.availableBadge.setVisibility(userAvailableViewVISIBLEViewGONE);
            this.avatar.setVisibility(avatarVisibility);
            this.avatar.setImageViewEx_borderColor(avatarBorderColor);
            // Receives null when there is no user.
            io.moreless.tide2.extension.databinding.ImageBindings.loadAvatar(this.avatar, userAvatar);
            io.moreless.tide2.membership.view.MembershipViews.applyStatusText(this.memberExpiry, user);
            TextViewBindingAdapter.setText(this.nickname, userNicknameOrLoginLabel);
        }
    }
    // 0x1 user, 0x2 rebind everything; higher bits record evaluated conditions
    private long dirtyFlags = 0xffffffffffffffffL;
}
