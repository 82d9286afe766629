/*
 * Holds five fixed integer page-type codes, 0 through 4, exposed through getters on one shared
 * instance.
 */
package io.moreless.tide2.fragment.account;

public final class AccountPageType {
    public static final AccountPageType INSTANCE = new AccountPageType();
    /**
     * The codes run contiguously from 0, so a new type needs both a new constant and a new getter.
     */
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;

    private AccountPageType() {
    }

    public final int getTypeFour() {
        return TYPE_FOUR;
    }

    public final int getTypeThree() {
        return TYPE_THREE;
    }

    public final int getTypeTwo() {
        return TYPE_TWO;
    }

    public final int getTypeOne() {
        return TYPE_ONE;
    }

    public final int getTypeZero() {
        return TYPE_ZERO;
    }
}
