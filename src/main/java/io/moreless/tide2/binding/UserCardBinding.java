/*
 * Abstract data-binding base for the user card. It exposes the avatar, its card, the member and
 * availability badges, the nickname and the membership expiry text as public final fields, and
 * holds the User that the generated subclass binds into them.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.User;

public abstract class UserCardBinding extends ViewDataBinding {
    public final TideTextView memberBadge;

    public final TideCardView avatarCard;

    public final ImageView availableBadge;

    public final TideImageViewEx avatar;

    public final TideTextView memberExpiry;

    public final TideTextView nickname;

    /**
     * Current user; it may be null, in which case the subclass shows the logged-out state.
     */
    protected User mUser;

    protected UserCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              TideTextView memberBadge, TideCardView avatarCard,
                              ImageView availableBadge, TideImageViewEx avatar,
                              TideTextView memberExpiry, TideTextView nickname) {
        super(_bindingComponent, _root, _localFieldCount);
        this.memberBadge = memberBadge;
        this.avatarCard = avatarCard;
        this.availableBadge = availableBadge;
        this.avatar = avatar;
        this.memberExpiry = memberExpiry;
        this.nickname = nickname;
    }

    public User getUser() {
        return mUser;
    }
}
