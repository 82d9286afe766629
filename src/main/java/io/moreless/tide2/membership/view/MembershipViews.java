/*
 * Styles membership UI from a possibly null User. Each helper first turns the user into a
 * MembershipState, with no user meaning NEED_LOGIN, then sets a text color, the enabled and
 * activated flags, or a status line. The helpers share no state and each resolves the state on its
 * own, so they can be called in any order. Only the status-text helper reads beyond the state,
 * taking the subscription type and expiry date from the user for ACTIVE and EXPIRED.
 */
package io.moreless.tide2.membership.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.membership.model.MembershipState;
import io.moreless.tide2.membership.status.MembershipStatusResolver;
import io.moreless.tide2.model.User;

import kotlin.jvm.internal.Intrinsics;

public final class MembershipViews {
    /**
     * Only EXPIRED gets the gray color; every other state, including NEED_LOGIN for a null user,
     * gets the gold one.
     */
    public static final void applyStatusTextColor(TextView textView, User user) {
        MembershipState state;
        // A null user skips the resolver and becomes NEED_LOGIN; the same fallback opens every
        // helper here.
        if (user == null || (state = MembershipStatusResolver.resolveMembershipState(user)) == null) {
            state = MembershipState.NEED_LOGIN;
        }
        switch (state) {
            case EXPIRED:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.grayscale_g4));
                break;
            default:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                break;
        }
    }

    /**
     * Only ACTIVE and LIFETIME set activated, and only EXPIRED disables the view; NEED_LOGIN and
     * NOT_MEMBER give enabled but not activated.
     */
    public static final void applyEnabledState(View view, User user) {
        MembershipState state;
        if (user == null || (state = MembershipStatusResolver.resolveMembershipState(user)) == null) {
            state = MembershipState.NEED_LOGIN;
        }
        switch (state) {
            case NEED_LOGIN: {
                view.setEnabled(true);
                view.setActivated(false);
                break;
            }
            case NOT_MEMBER: {
                view.setEnabled(true);
                view.setActivated(false);
                break;
            }
            case ACTIVE: {
                view.setEnabled(true);
                view.setActivated(true);
                break;
            }
            case LIFETIME: {
                view.setEnabled(true);
                view.setActivated(true);
                break;
            }
            case EXPIRED: {
                view.setEnabled(false);
                view.setActivated(false);
                break;
            }
            // Every current state has its own case, so this branch is not reached.
            default:
                break;
        }
    }

    /**
     * Same as applyEnabledState except that NOT_MEMBER also sets activated, so here only
     * NEED_LOGIN and EXPIRED leave the view not activated.
     */
    public static final void applyAccessState(View view, User user) {
        MembershipState state;
        if (user == null || (state = MembershipStatusResolver.resolveMembershipState(user)) == null) {
            state = MembershipState.NEED_LOGIN;
        }
        switch (state) {
            case NEED_LOGIN: {
                view.setEnabled(true);
                view.setActivated(false);
                break;
            }
            case NOT_MEMBER: {
                view.setEnabled(true);
                view.setActivated(true);
                break;
            }
            case ACTIVE: {
                view.setEnabled(true);
                view.setActivated(true);
                break;
            }
            case LIFETIME: {
                view.setEnabled(true);
                view.setActivated(true);
                break;
            }
            case EXPIRED: {
                view.setEnabled(false);
                view.setActivated(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets color and text together for each state. NEED_LOGIN, NOT_MEMBER and LIFETIME show fixed
     * strings, while ACTIVE and EXPIRED format the Vip expiry date into a string resource.
     */
    public static final void applyStatusText(TextView textView, User user) {
        MembershipState state;
        if (user == null || (state = MembershipStatusResolver.resolveMembershipState(user)) == null) {
            state = MembershipState.NEED_LOGIN;
        }
        // All five states have cases, so no default branch is needed.
        switch (state) {
            case NEED_LOGIN: {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText(textView.getContext().getString(R.string.summary_member_card_login_now));
                break;
            }
            case NOT_MEMBER: {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText(textView.getContext().getString(R.string.summary_member_card_not_member));
                break;
            }
            case ACTIVE: {
                User.Vip vip;
                User.AppStoreInfo appStoreInfo;
                User.AppStoreInfo appStoreInfo_2;
                User.GooglePlayInfo googlePlayInfo;
                User.GooglePlayInfo googlePlayInfo_2;
                int subscribeType;
                int subscribeType_2;
                int subscribeType_3;
                int subscribeType_4;
                int subscribeType_5 = 0;
                // ACTIVE only comes from a non-null user with a Vip record, so this check and the
                // Vip checks below pass.
                Intrinsics.checkNotNull(user);
                // The subscription type is taken from whichever store was updated most recently
                if (((googlePlayInfo_2 = user.getGooglePlayInfo()) != null ? googlePlayInfo_2.getUpdatedAt() : 0L) > ((appStoreInfo_2 = user.getAppStoreInfo()) != null ? appStoreInfo_2.getUpdatedAt() : 0L)) {
                    // Reached only when Google Play's updatedAt is strictly greater than App
                    // Store's, each taken as 0 when its record is missing; e.g. 200 against 100
                    // lands here, while a tie goes to the App Store branch. Huawei records are not
                    // consulted.
                    googlePlayInfo = user.getGooglePlayInfo();
                    if (googlePlayInfo != null) {
                        subscribeType_5 = googlePlayInfo.getSubscribeType();
                        subscribeType_4 = subscribeType_5;
                    } else {
                        // A missing record on the chosen store gives type 0, which selects the
                        // date-only text below.
                        subscribeType_4 = 0;
                    }
                    subscribeType = subscribeType_4;
                } else {
                    appStoreInfo = user.getAppStoreInfo();
                    if (appStoreInfo != null) {
                        subscribeType_5 = appStoreInfo.getSubscribeType();
                        subscribeType_3 = subscribeType_5;
                    } else {
                        subscribeType_3 = 0;
                    }
                    subscribeType = subscribeType_3;
                }
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                // A positive type adds a subscription label: type n reads element n-1 of the
                // subscription_types array, so type 1 reads the first entry, and a type larger
                // than the array throws ArrayIndexOutOfBoundsException.
                if (subscribeType > 0) {
                    Context context = textView.getContext();
                    int i_1 = R.string.member_label_subscription_and_expiration_date;
                    Object[] objects = new Object[2];
                    Context context_2 = textView.getContext();
                    subscribeType_2 = subscribeType - 1;
                    Resources resources = context_2.getResources();
                    objects[0] = resources.getStringArray(R.array.subscription_types)[subscribeType_2];
                    Context context_3 = textView.getContext();
                    vip = user.getVip();
                    Intrinsics.checkNotNull(vip);
                    // The two branches pass different DateUtils flag values (4 here, 16 below), so
                    // the date is formatted differently depending on whether a type label is
                    // shown.
                    objects[1] = DateUtils.formatDateTime(context_3, vip.getExpiredAt().getTime(), 4);
                    textView.setText(context.getString(i_1, objects));
                } else {
                    Context context = textView.getContext();
                    int i_2 = R.string.label_expiration_date;
                    Object[] objects = new Object[1];
                    Context context_2 = textView.getContext();
                    vip = user.getVip();
                    Intrinsics.checkNotNull(vip);
                    objects[0] = DateUtils.formatDateTime(context_2, vip.getExpiredAt().getTime(), 16);
                    textView.setText(context.getString(i_2, objects));
                }
                break;
            }
            case LIFETIME: {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText(textView.getContext().getString(R.string.summary_member_card_lifetime));
                break;
            }
            // EXPIRED uses the same gray as applyStatusTextColor and shows the expiry date; the
            // Vip record exists because EXPIRED is only resolved from one.
            case EXPIRED: {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.grayscale_g4));
                Context context = textView.getContext();
                int i = R.string.label_expired_date;
                Object[] objects = new Object[1];
                Context context_2 = textView.getContext();
                Intrinsics.checkNotNull(user);
                User.Vip vip = user.getVip();
                Intrinsics.checkNotNull(vip);
                objects[0] = DateUtils.formatDateTime(context_2, vip.getExpiredAt().getTime(), 16);
                textView.setText(context.getString(i, objects));
                break;
            }
        }
    }
}
