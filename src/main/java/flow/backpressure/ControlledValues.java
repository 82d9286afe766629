/*
 * Factory that wraps the given scheduler action in a new mutable value starting at 0.0.
 */
package flow.backpressure;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ControlledValues {
    public static final MutableControlledValue create(Function1<? super Function0<Unit>, Unit> action) {
        return new DefaultMutableValue(action);
    }
}
