/*
 * Mutable value limited to the range 0 to 1, stored atomically. setValue checks the bounds, swaps
 * in the new value, and notifies emitters only when the value actually changed. Emitters receive
 * this object itself, while getControlledValue hands out a delegating view without setValue.
 */
package flow.backpressure;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

// Default Mutable Value Implementation
final class DefaultMutableValue extends AbstractControlledValue implements MutableControlledValue, ControlledValue {
    private final AtomicReference<Double> value;
    /**
     * Every call is forwarded to the outer object, so callbacks registered through the view share
     * the same emitter queue.
     */
    private final ControlledValue readOnlyView;

    public DefaultMutableValue(Function1<? super Function0<Unit>, Unit> action) {
        super(action);
        this.value = new AtomicReference<>(0.0);
        readOnlyView = new ControlledValue() {
            @Override
            public double getValue() {
                return DefaultMutableValue.this.getValue();
            }

            @Override
            public Function1<Function0<Unit>, Unit> getAction() {
                return DefaultMutableValue.this.getAction();
            }

            @Override
            public boolean isComplete() {
                return DefaultMutableValue.this.isComplete();
            }

            @Override
            public void update(Function1<? super Function0<Unit>, Unit> action, boolean emitNow, BackpressureMode mode, Function1<? super ControlledValue, Unit> valueAction) {
                DefaultMutableValue.this.update(action, emitNow, mode, valueAction);
            }
        };
    }

    @Override
    public ControlledValue getControlledValue() {
        return readOnlyView;
    }

    @Override
    public double getValue() {
        return value.get();
    }

    @Override
    public boolean isComplete() {
        // setValue rejects anything above 1.0, so this is true only when the value is exactly 1.0.
        return getValue() >= 1.0;
    }

    @Override
    public void setValue(double newValue) throws ValueOutOfBoundsException {
        // The range is inclusive: 0.0 and 1.0 pass, while -0.1 and 1.5 throw before any state
        // changes.
        if (!RangesKt.rangeTo(0.0, 1.0).contains(newValue)) {
            // Mask 2 makes the cause null.
            throw new ValueOutOfBoundsException("[" + newValue + "] must be within bounds (" + 0.0 + " .. " + 1.0 + ")", null, 2, null);
        }

        Double oldValue;
        boolean updated;
        // compareAndSet compares references. The loop retries only when another thread replaced
        // the value between the get and the swap, and updated reflects the value actually
        // displaced.
        do {
            oldValue = value.get();
            updated = !Intrinsics.areEqual(oldValue, newValue);
        } while (!value.compareAndSet(oldValue, newValue));

        // Setting 0.5 twice notifies once, because the second call finds an equal value.
        if (updated) {
            notifyEmitters();
        }
    }
}
