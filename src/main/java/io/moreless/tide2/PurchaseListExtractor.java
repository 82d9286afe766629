package io.moreless.tide2;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.List;

import lIlI.llIII.llII_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Reduces an owned purchases result to its purchase data strings, turning a null result or null
 * list into an empty list.
 */
final class PurchaseListExtractor extends llIl_2<List<? extends String>> implements lIlI.lllll.lI.lIll_2<OwnedPurchasesResult, List<? extends String>> {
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
            list = llII_2.llI();
        }
        return list;
    }
}
