/*
 * Immutable value holding one store's subscription snapshot: expiry time, type code, last update
 * time and the store it came from, compared and hashed across all four fields.
 */
package io.moreless.tide2.membership.model;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeInfo {
    /**
     * The resolver fills both timestamps by scaling its source values by 1000, and uses 0 for both
     * when a store has no record.
     */
    private final long expiredAt;
    private final int subscribeType;
    private final long updatedAt;
    private final SubscribePlatform subscribePlatform;

    public SubscribeInfo(long expiredAt, int subscribeType, long updatedAt, SubscribePlatform subscribePlatform) {
        super();
        this.expiredAt = expiredAt;
        this.subscribeType = subscribeType;
        this.updatedAt = updatedAt;
        this.subscribePlatform = subscribePlatform;
    }
    public final long getExpiredAt() {
        return expiredAt;
    }

    public final int getSubscribeType() {
        return subscribeType;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SubscribeInfo) {
                SubscribeInfo other = (SubscribeInfo) o;
                if (expiredAt == other.expiredAt && subscribeType == other.subscribeType
                        && updatedAt == other.updatedAt && Intrinsics.areEqual(subscribePlatform, other.subscribePlatform)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over expiredAt, subscribeType, updatedAt and platform, with
        // 0 for a null platform; for example, zero longs, type 2 and a null platform give
        // (2*31)*31 = 1922.
        int result = ((Long.hashCode(expiredAt) * 31 + subscribeType) * 31 + Long.hashCode(updatedAt)) * 31;
        return result + (subscribePlatform != null ? subscribePlatform.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SubscribeInfo(expiredAt=" + expiredAt + ", subscribeType=" + subscribeType + ", updatedAt="
                + updatedAt + ", subscribePlatform=" + subscribePlatform + ")";
    }
}
