/*
 * Emitter that coalesces deliveries. The pending counter admits at most one scheduled delivery at
 * a time. Because the delivery carries the value object itself, it reads the newest value when it
 * runs.
 */
package flow.backpressure;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Buffered Strategy
final class BufferedStrategy implements Emitter {
    private final Function1<Function0<Unit>, Unit> action;
    private final Function1<ControlledValue, Unit> valueAction;
    private final AtomicInteger pending;


    public BufferedStrategy(Function1<? super Function0<Unit>, Unit> action, Function1<? super ControlledValue, Unit> valueAction) {
        this.action = (Function1<Function0<Unit>, Unit>) action;
        this.valueAction = (Function1<ControlledValue, Unit>) valueAction;
        this.pending = new AtomicInteger(0);
    }

    @Override
    public void emit(final ControlledValue controlledValue) {
        // Schedule a delivery only if none is pending; otherwise the pending one reports the latest value
        if (pending.incrementAndGet() == 1) {
            action.invoke(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    runEmit();
                    return Unit.INSTANCE;
                }

                public void runEmit() {
                    // Decrementing before the callback means a change made during or after it
                    // schedules a fresh delivery instead of being dropped. For example, with a
                    // queued action, the first emit moves pending from 0 to 1 and schedules a
                    // delivery. Two more emits each move it from 1 to 2 and back, and are
                    // discarded. The delivery then resets pending to 0.
                    pending.decrementAndGet();
                    valueAction.invoke(controlledValue);
                }
            });
        } else {
            // This undoes the increment, so pending never exceeds 1 once the call returns.
            pending.decrementAndGet();
        }
    }
}
