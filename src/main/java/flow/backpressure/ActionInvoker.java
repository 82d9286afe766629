/*
 * This is the default scheduler installed by ControlledValueConfig. It runs each delivery at once
 * on the calling thread, so emitters using it deliver synchronously inside setValue or update.
 */
package flow.backpressure;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Default action: runs the given function directly on the calling thread
final class ActionInvoker extends Lambda implements Function1 {
    public static final ActionInvoker INSTANCE = new ActionInvoker();

    public final void invoke(Function0<Unit> action) {
        action.invoke();
    }

    @Override
    public Object invoke(Object action) {
        invoke((Function0) action);
        return Unit.INSTANCE;
    }

    ActionInvoker() {
        super(1);
    }
}
