/*
 * Builds one SubscribeInfo per store (Google Play, App Store, Huawei) from a User, once for
 * regular subscriptions and once for scene passes, and returns whichever entry was updated most
 * recently. Both resolve methods share pickLatestSubscribeInfo, so its argument order sets the
 * tie-break priority for both.
 */
package io.moreless.tide2.membership.model;

import io.moreless.tide2.model.User;

public final class SubscribeInfoResolver {
    // Returns the entry with the latest updatedAt; the first one wins on ties or when none is set
    public static final SubscribeInfo pickLatestSubscribeInfo(
            final SubscribeInfo googlePlaySubscribeInfo,
            final SubscribeInfo appStoreSubscribeInfo,
            final SubscribeInfo huaweiSubscribeInfo
    ) {
        // Array order is the priority: index 0 Google Play, 1 App Store, 2 Huawei, and the strict
        // comparison below keeps the earlier entry on ties.
        SubscribeInfo[] arrayOfSubscribeInfo =
                new SubscribeInfo[]{googlePlaySubscribeInfo, appStoreSubscribeInfo, huaweiSubscribeInfo};
        // Starting at 0 means an entry only wins with a positive updatedAt; e.g. values 5000,
        // 9000, 9000 return index 1, and 0, 0, 0 return index 0. A null argument throws
        // NullPointerException at getUpdatedAt.
        long latestUpdatedAt = 0;
        int latestIndex = 0;
        // position advances together with i, so latestIndex ends as the array index of the winner.
        int position = 0;
        for (int length = (arrayOfSubscribeInfo).length, i = 0; i < length; i++, position++) {
            SubscribeInfo localSubscribeInfo = arrayOfSubscribeInfo[i];
            if (latestUpdatedAt < localSubscribeInfo.getUpdatedAt()) {
                latestUpdatedAt = localSubscribeInfo.getUpdatedAt();
                latestIndex = position;
            }
        }
        return arrayOfSubscribeInfo[latestIndex];
    }

    public static final SubscribeInfo resolveScenePassSubscribeInfo(final User u) {
        // A store with no scene-pass record yields an all-zero entry tagged with that store, which
        // can win only as the Google Play fallback when no entry has a positive update time; a
        // null user throws NullPointerException on the first getter.
        SubscribeInfo googlePlaySubscribeInfo = new SubscribeInfo(
                1000L * (u.getGooglePlayScenePassInfo() != null ? u.getGooglePlayScenePassInfo().getGooglePlaySubscriptionExpiredAt() : 0L),
                u.getGooglePlayScenePassInfo() != null ? u.getGooglePlayScenePassInfo().getSubscribeType() : 0,
                1000L * (u.getGooglePlayScenePassInfo() != null ? u.getGooglePlayScenePassInfo().getUpdatedAt() : 0L),
                SubscribePlatform.GOOGLE
        );
        SubscribeInfo appStoreSubscribeInfo = new SubscribeInfo(
                1000L * (u.getAppStoreScenePassInfo() != null ? u.getAppStoreScenePassInfo().getAutoSubscriptionExpiredAt() : 0L),
                u.getAppStoreScenePassInfo() != null ? u.getAppStoreScenePassInfo().getSubscribeType() : 0,
                1000L * (u.getAppStoreScenePassInfo() != null ? u.getAppStoreScenePassInfo().getUpdatedAt() : 0L),
                SubscribePlatform.APPLE
        );
        SubscribeInfo huaweiSubscribeInfo = new SubscribeInfo(
                1000L * (u.getHuaweiScenePassInfo() != null ? u.getHuaweiScenePassInfo().getAutoSubscriptionExpiredAt() : 0L),
                u.getHuaweiScenePassInfo() != null ? u.getHuaweiScenePassInfo().getSubscribeType() : 0,
                1000L * (u.getHuaweiScenePassInfo() != null ? u.getHuaweiScenePassInfo().getUpdatedAt() : 0L),
                SubscribePlatform.HUAWEI
        );
        return SubscribeInfoResolver.pickLatestSubscribeInfo(
                googlePlaySubscribeInfo,
                appStoreSubscribeInfo,
                huaweiSubscribeInfo
        );
    }

    /**
     * Same construction as resolveScenePassSubscribeInfo, but from the user's regular store
     * records rather than the scene-pass ones; Google Play's expiry comes from its own
     * subscription-expiry getter while the other two use the auto-subscription one.
     */
    public static final SubscribeInfo resolveCurrentSubscribeInfo(final User u) {
        SubscribeInfo googlePlaySubscribeInfo = new SubscribeInfo(
                1000L * (u.getGooglePlayInfo() != null ? u.getGooglePlayInfo().getGooglePlaySubscriptionExpiredAt() : 0L),
                u.getGooglePlayInfo() != null ? u.getGooglePlayInfo().getSubscribeType() : 0,
                1000L * (u.getGooglePlayInfo() != null ? u.getGooglePlayInfo().getUpdatedAt() : 0L),
                SubscribePlatform.GOOGLE
        );
        SubscribeInfo appStoreSubscribeInfo = new SubscribeInfo(
                1000L * (u.getAppStoreInfo() != null ? u.getAppStoreInfo().getAutoSubscriptionExpiredAt() : 0L),
                u.getAppStoreInfo() != null ? u.getAppStoreInfo().getSubscribeType() : 0,
                1000L * (u.getAppStoreInfo() != null ? u.getAppStoreInfo().getUpdatedAt() : 0L),
                SubscribePlatform.APPLE
        );
        SubscribeInfo huaweiSubscribeInfo = new SubscribeInfo(
                1000L * (u.getHuaweiInfo() != null ? u.getHuaweiInfo().getAutoSubscriptionExpiredAt() : 0L),
                u.getHuaweiInfo() != null ? u.getHuaweiInfo().getSubscribeType() : 0,
                1000L * (u.getHuaweiInfo() != null ? u.getHuaweiInfo().getUpdatedAt() : 0L),
                SubscribePlatform.HUAWEI
        );
        return SubscribeInfoResolver.pickLatestSubscribeInfo(
                googlePlaySubscribeInfo,
                appStoreSubscribeInfo,
                huaweiSubscribeInfo
        );
    }
}
