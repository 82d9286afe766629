package io.moreless.tide2;

import java.util.List;

import lIlI.llIII.llII_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Joins the consumable and subscription lists in pair order, first then second.
 */
final class PurchaseListMerger extends llIl_2 implements lIlI.lllll.lI.lIll_2 {
    public static final PurchaseListMerger INSTANCE = new PurchaseListMerger();

    PurchaseListMerger() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return invoke((lIll.I.I.llIlII.lI) o);
    }

    public final List<String> invoke(lIll.I.I.llIlII.lI<List<String>, List<String>> pair) {
        return llII_2.lIIIIIl((List<String>) pair.I(), (List<String>) pair.l());
    }
}
