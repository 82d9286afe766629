/*
 * The five membership states that the status resolver derives and the view helpers switch on.
 */
package io.moreless.tide2.membership.model;

public enum MembershipState {
    NEED_LOGIN,
    NOT_MEMBER,
    ACTIVE,
    LIFETIME,
    EXPIRED,
}
