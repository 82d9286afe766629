/*
 * Emitter that schedules one delivery through its action for each emit, with no coalescing. Three
 * quick changes under a queued action produce three callbacks, each reading whatever value the
 * shared object holds when it runs.
 */
package flow.backpressure;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Always Strategy
final class AlwaysStrategy implements Emitter {
    private final Function1<Function0<Unit>, Unit> action;
    private final Function1<ControlledValue, Unit> valueAction;

    public AlwaysStrategy(Function1<? super Function0<Unit>, Unit> action, Function1<? super ControlledValue, Unit> valueAction) {
        this.action = (Function1<Function0<Unit>, Unit>) action;
        this.valueAction = (Function1<ControlledValue, Unit>) valueAction;
    }

    @Override
    public void emit(final ControlledValue controlledValue) {
        action.invoke(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                runEmit();

                return Unit.INSTANCE;
            }

            public final void runEmit() {
                valueAction.invoke(controlledValue);
            }
        });
    }
}
