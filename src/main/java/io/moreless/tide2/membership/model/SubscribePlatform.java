/*
 * Store tags that the resolver attaches to each SubscribeInfo it builds.
 */
package io.moreless.tide2.membership.model;

public enum SubscribePlatform {
    GOOGLE,
    APPLE,
    HUAWEI,
}
