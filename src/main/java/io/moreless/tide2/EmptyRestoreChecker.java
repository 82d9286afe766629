/*
 * Checks the combined result of two owned-purchase queries during a restore and turns an empty
 * outcome into a failure. restorePayments runs it as a Kovenant then step, so the exception it
 * throws fails the chained promise.
 */
package io.moreless.tide2;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

final class EmptyRestoreChecker extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final EmptyRestoreChecker INSTANCE = new EmptyRestoreChecker();

    EmptyRestoreChecker() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        check((nl.komponents.kovenant.combine.Tuple2) obj);
        return Unit.INSTANCE;
    }

    public final void check(nl.komponents.kovenant.combine.Tuple2<List<String>, List<String>> pair) {
        try {
            // Both lists are joined only to test for emptiness. For example, [] and [] throws
            // PaymentException with code -2, while [] and one entry passes.
            if (CollectionsKt.plus((List<String>) pair.getFirst(), (List<String>) pair.getSecond()).isEmpty()) {
                throw new io.moreless.tide2.activity.payment.PaymentActivity.PaymentException("no product to restore", "", -2);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the throwable unchanged. The erased generic cast lets a checked exception leave
     * without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
