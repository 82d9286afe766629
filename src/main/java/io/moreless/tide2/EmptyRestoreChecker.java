package io.moreless.tide2;

import java.util.List;

import lIlI.lIllI;
import lIlI.llIII.llII_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Fails restore when the two lists joined are empty, with code -2 so callers can tell it from IAP
 * errors.
 */
final class EmptyRestoreChecker extends llIl_2 implements lIlI.lllll.lI.lIll_2 {
    public static final EmptyRestoreChecker INSTANCE = new EmptyRestoreChecker();

    EmptyRestoreChecker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        check((lIll.I.I.llIlII.lI) obj);
        return lIllI.I;
    }

    public final void check(lIll.I.I.llIlII.lI<List<String>, List<String>> pair) {
        try {
            if (llII_2.lIIIIIl((List<String>) pair.I(), (List<String>) pair.l()).isEmpty()) {
                throw new lIII.I.l.I.lIl.lI.lIlIl("no product to restore", "", -2);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
