/*
 * Base for a user card layout with an avatar, name and status texts, and two badge images inside a
 * card. The subclass locates the views, passes them in and binds a user into them.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.User;

public abstract class UserCardBaseBinding extends ViewDataBinding {

    public final TideImageViewEx avatar;

    public final TideCardView card;

    public final ImageView memberBadge;

    public final TideTextView nameText;

    public final TideTextView statusText;

    public final ImageView vipBadge;

    /**
     * Set by the subclass setter and read back through getUser. A null user is bound as well,
     * showing the login label instead of a name.
     */
    protected User user;

    protected UserCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView vipBadge,
                TideCardView card, ImageView memberBadge, TideImageViewEx avatar, TideTextView statusText, TideTextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.vipBadge = vipBadge;
        this.card = card;
        this.memberBadge = memberBadge;
        this.avatar = avatar;
        this.statusText = statusText;
        this.nameText = nameText;
    }

    public User getUser() {
        return user;
    }
}
