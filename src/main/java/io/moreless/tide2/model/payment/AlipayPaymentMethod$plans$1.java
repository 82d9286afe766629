/*
 * Wraps the alipay property of ProductCatalog.ProductIds as a property reference object, so shared
 * pricing code can read the Alipay product from each catalog entry without knowing which payment
 * method is asking.
 */
package io.moreless.tide2.model.payment;

import io.moreless.tide2.membership.model.ProductCatalog;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty1;

final class AlipayPaymentMethod$plans$1 extends PropertyReference1Impl {
    public static final KProperty1 INSTANCE = new AlipayPaymentMethod$plans$1();

    @Override
    public Object get(Object o) {
        return ((ProductCatalog.ProductIds) o).getAlipay();
    }

    AlipayPaymentMethod$plans$1() {
        super(ProductCatalog.ProductIds.class, "alipay", "getAlipay()Lio/moreless/tide2/member/model/MemberPlans$Product;", 0);
    }
}
