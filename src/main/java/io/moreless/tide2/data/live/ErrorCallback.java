/*
 * Failure callback for a ReactiveLiveData load that decides whether an exception reaches observers
 * as an error Response. The checks run in order. A missing target stops it, a debug build rethrows
 * runtime exceptions, and a SilentException from a cancelled load is dropped. A loadable target
 * that already holds data keeps that data instead of showing the error.
 */
package io.moreless.tide2.data.live;

import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.Response;
import io.moreless.tide2.util.WeakValueHolder;

import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorCallback extends Lambda implements Function1  {

    final WeakValueHolder holder;

    final KProperty property;

    public final void deliverError(Exception error) {
        ReactiveLiveData target = (ReactiveLiveData) holder.getValue(null, property);
        if (target != null) {
            // In debug builds a RuntimeException is thrown out of the callback instead of being
            // posted.
            if (MarketChannel.INSTANCE.isDebugBuild() && (error instanceof RuntimeException)) {
                throw (RuntimeException) error;
            }
            if (error instanceof ReactiveLiveData.SilentException) {
                return;
            }
            if (target.isLoadable()) {
                Response currentValue = (Response) target.getValue();
                // Example: a reload fails while the current Response holds data, so the error is
                // dropped and observers keep the data. With no value yet, or null data, the error
                // is posted.
                if ((currentValue != null ? currentValue.getData() : null) != null) {
                    return;
                }
            }
            target.postError(error);
        }
    }

    @Override
    public Object invoke(Object error) {
        deliverError((Exception) error);
        return Unit.INSTANCE;
    }

    ErrorCallback(WeakValueHolder weakValueHolder, KProperty kProperty) {
        super(1);
        this.holder = weakValueHolder;
        this.property = kProperty;
    }
}
