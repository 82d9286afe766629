/*
 * Fills a membership card from a user: avatar, nickname or login label, status text, enabled state
 * and two badges. setUser stores the user, sets bit 0x1 and requests a rebind, and invalidateAll
 * sets bit 0x2; executeBindings takes and clears both under the lock. A pass with either bit reads
 * the user's vip, avatar, member flag and nickname, works out the visibilities, then updates all
 * outputs together. A null user is still rendered, not skipped.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.util.DimensionKt;

public class UserCardBinding2 extends UserCardBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_ID_MAP = null;

    private final androidx.constraintlayout.widget.ConstraintLayout root;

    private long dirtyFlags = -1;

    public UserCardBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots and no id map, so every view is found by its binding tag: slot 0 is the
        // card, slot 1 the inner layout, and slots 2 to 6 the avatar, texts and badges.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean body = false;
        java.lang.String nameTextValue = null;
        io.moreless.tide2.model.User.Vip userVip = null;
        java.lang.String userAvatar = null;
        boolean vipLifetime = false;
        boolean userMemberAvailable = false;
        int ucVipLifetimeVISIBLEGONE = 0;
        int userMemberAvailableVISIBLEGONE = 0;
        int bodyVISIBLEGONE = 0;
        io.moreless.tide2.model.User user = this.user;
        java.lang.String userNickname = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (user != null) {
                // read user.vip
                userVip = user.getVip();
                // read user.avatar(40dp, 40dp)
                userAvatar = user.avatar(DimensionKt.dpToPxRounded(getRoot().getContext(), 40.0F), DimensionKt.dpToPxRounded(getRoot().getContext(), 40.0F));
                // read user.memberAvailable
                userMemberAvailable = user.getMemberAvailable();
            }
        // These bits only mark the local copy of the flags; the field was already cleared and is
        // unaffected.
        if((dirtyFlags & 0x3L) != 0) {
            if(userMemberAvailable) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }

            // Computed even for a null user; body controls avatar visibility and the choice
            // between nickname and login label.
            body = (user) != (null);
        // bit 0x8 marks a present user, so the nickname is read instead of the login label
        if((dirtyFlags & 0x3L) != 0) {
            if(body) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x100L;
            }
        }
            // Stays false when the user or its vip is null, so the vip badge is hidden in both
            // cases.
            vipLifetime = false;
            if (userVip != null) {
                // read user.vip.lifetime
                vipLifetime = userVip.getLifetime();
            }
        if((dirtyFlags & 0x3L) != 0) {
            if(vipLifetime) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

            ucVipLifetimeVISIBLEGONE = (vipLifetime) ? View.VISIBLE : View.GONE;
            userMemberAvailableVISIBLEGONE = (userMemberAvailable) ? View.VISIBLE : View.GONE;
            bodyVISIBLEGONE = (body) ? View.VISIBLE : View.GONE;
        }
        // The nickname is read only when the check above set 0x8 on the local flags, which needs
        // both a pending bit and a user.
        if ((dirtyFlags & 0x8L) != 0) {

            if (user != null) {
                // read user.nickname
                userNickname = user.getNickname();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: for a null user, body is false, so the name comes from the login string
            // resource, while the avatar, vip badge and member badge are all set to GONE.
            nameTextValue = (body) ? (userNickname) : (this.nameText.getResources().getString(R.string.label_member_card_name_login));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.vipBadge.setVisibility(ucVipLifetimeVISIBLEGONE);
            // Both membership helpers receive the user even when it is null.
            io.moreless.tide2.membership.view.MembershipViews.applyEnabledState(this.root, user);
            this.memberBadge.setVisibility(userMemberAvailableVISIBLEGONE);
            this.avatar.setVisibility(bodyVISIBLEGONE);
            io.moreless.tide2.extension.databinding.ImageBindings.loadAvatar(this.avatar, userAvatar);
            io.moreless.tide2.membership.view.MembershipViews.applyStatusText(this.statusText, user);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameTextValue);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (82 == variableId) {
            // Other ids return false; a value that is not a User throws on the cast.
            setUser((io.moreless.tide2.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(io.moreless.tide2.model.User user) {
        this.user = user;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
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
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The root parameter, the view handed in, shadows the root field, so setRootTag receives that
     * view while the field holds the inner layout from slot 1.
     */
    private  UserCardBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (io.moreless.tide2.common.view.TideCardView) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (io.moreless.tide2.common.view.TideImageViewEx) bindings[2]
            , (io.moreless.tide2.common.view.TideTextView) bindings[4]
            , (io.moreless.tide2.common.view.TideTextView) bindings[3]
            );
        // Clears the binding tags used to locate every view, including the card and the inner
        // layout.
        this.vipBadge.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.root.setTag(null);
        this.card.setTag(null);
        this.memberBadge.setTag(null);
        this.avatar.setTag(null);
        this.statusText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
