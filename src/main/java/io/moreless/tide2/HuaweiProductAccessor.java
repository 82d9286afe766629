/*
 * Kotlin property reference to ProductCatalog.ProductIds' huawei product, shared as one KProperty1
 * instance.
 */
package io.moreless.tide2;

import io.moreless.tide2.membership.model.ProductCatalog;

import kotlin.jvm.internal.PropertyReference1Impl;

final class HuaweiProductAccessor extends PropertyReference1Impl {
    public static final kotlin.reflect.KProperty1 INSTANCE = new HuaweiProductAccessor();

    HuaweiProductAccessor() {
        // Owner class, property name, JVM getter signature and flags are stored for reflection,
        // while get below reads the value directly.
        super(
                ProductCatalog.ProductIds.class,
                "huawei",
                "getHuawei()Lio/moreless/tide2/member/model/MemberPlans$Product;",
                0
        );
    }

    @Override
    public Object get(Object receiver) {
        // The receiver must be a ProductIds, or the cast throws ClassCastException.
        return ((ProductCatalog.ProductIds) receiver).getHuawei();
    }
}
