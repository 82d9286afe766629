/*
 * Kovenant then step used by fetchOwnedPurchases to reduce an owned-purchase query result to its
 * purchase data strings. A null result and a result without a purchase data list both yield an
 * empty list. Later steps, such as PurchaseListMerger and the isEmpty check in hasSubscribed,
 * therefore never receive null.
 */
package io.moreless.tide2;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

final class PurchaseListExtractor extends Lambda<List<? extends String>> implements kotlin.jvm.functions.Function1<OwnedPurchasesResult, List<? extends String>> {
    public static final PurchaseListExtractor INSTANCE = new PurchaseListExtractor();

    PurchaseListExtractor() {
        super(1);
    }

    @Override
    public final List<String> invoke(OwnedPurchasesResult ownedPurchasesResult) {
        List<String> list;
        if (ownedPurchasesResult != null) {
            list = ownedPurchasesResult.getInAppPurchaseDataList();
        } else {
            list = null;
        }
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        return list;
    }
}
