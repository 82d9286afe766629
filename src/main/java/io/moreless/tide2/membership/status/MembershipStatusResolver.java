/*
 * Maps a User's Vip record to a MembershipState, with the lifetime flag taking precedence over the
 * status field.
 */
package io.moreless.tide2.membership.status;

import io.moreless.tide2.membership.model.MembershipState;
import io.moreless.tide2.model.User;

import kotlin.NoWhenBranchMatchedException;

public final class MembershipStatusResolver {
    public static final MembershipState resolveMembershipState(User user) {
        MembershipState state;
        User.Vip vip_2 = user.getVip();
        // A user without a Vip record counts as NOT_MEMBER; this method never returns NEED_LOGIN,
        // and a null user throws NullPointerException.
        if (vip_2 != null) {
            if (vip_2.getLifetime()) {
                state = MembershipState.LIFETIME;
            } else {
                User.Vip.Status status = vip_2.getStatus();
                // WILL_EXPIRE still counts as ACTIVE. A null status throws NullPointerException at
                // the switch, and a status outside these five cases throws
                // NoWhenBranchMatchedException.
                switch (status) {
                    case NONE:
                        state = MembershipState.NOT_MEMBER;
                        break;
                    case ACTIVATED:
                        state = MembershipState.ACTIVE;
                        break;
                    case LIFETIME:
                        state = MembershipState.LIFETIME;
                        break;
                    case WILL_EXPIRE:
                        state = MembershipState.ACTIVE;
                        break;
                    case EXPIRED:
                        state = MembershipState.EXPIRED;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
        } else {
            state = MembershipState.NOT_MEMBER;
        }
        return state;
    }

}
