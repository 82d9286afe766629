/*
 * Tracks the registered emitters for a controlled value. update wraps a value callback in a
 * buffered or always-deliver emitter and registers it. Subclasses call notifyEmitters after a
 * change, which hands this object to every registered emitter.
 */
package flow.backpressure;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

abstract class AbstractControlledValue implements ControlledValue {
    private final Function1<Function0<Unit>, Unit> action;
    /**
     * This is a concurrent queue, so registration and notification may run on different threads.
     * Registering the same callback twice creates two separate emitters.
     */
    private final ConcurrentLinkedQueue<Emitter> emitters;

    public AbstractControlledValue(Function1<? super Function0<Unit>, Unit> action) {
        this.action = (Function1<Function0<Unit>, Unit>) (Function1) action;
        this.emitters = new ConcurrentLinkedQueue<>();
    }

    @Override
    public Function1<Function0<Unit>, Unit> getAction() {
        return action;
    }

    /**
     * The queue iterator is weakly consistent, so it never throws ConcurrentModificationException.
     * An emitter added mid-loop may or may not be reached.
     */
    protected final void notifyEmitters() {
        Iterator<Emitter> iterator = emitters.iterator();
        while (iterator.hasNext()) {
            iterator.next().emit(this);
        }
    }

    @Override
    public void update(Function1<? super Function0<Unit>, Unit> action, boolean emitNow, BackpressureMode mode, Function1<? super ControlledValue, Unit> valueAction) {
        Emitter emitter;
        // A null mode throws NullPointerException here rather than reaching the default branch.
        switch (mode) {
            case BUFFERED:
                emitter = new BufferedStrategy(action, valueAction);
                break;
            case ALWAYS:
                emitter = new AlwaysStrategy(action, valueAction);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // The first delivery happens before registration, so the callback sees the current value
        // even if the value never changes again.
        if (emitNow) {
            emitter.emit(this);
        }
        emitters.add(emitter);
    }
}
