/*
 * Success callback for a ReactiveLiveData load. It resolves the target LiveData through a weak
 * holder and posts the loaded value wrapped as data in a Response.
 */
package io.moreless.tide2.data.live;

import io.moreless.tide2.util.WeakValueHolder;

import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DataCallback extends Lambda implements Function1 {

    final WeakValueHolder holder;
    final KProperty property;

    public final void deliver(Object value) {
        ReactiveLiveData target = (ReactiveLiveData) holder.getValue(null, property);
        // A null target means the holder no longer resolves to the LiveData, and the loaded value
        // is then dropped.
        if (target != null) {
            target.postData(value);
        }
    }

    @Override
    public Object invoke(Object value) {
        deliver(value);
        return Unit.INSTANCE;
    }

    DataCallback(WeakValueHolder weakValueHolder, KProperty kProperty) {
        super(1);
        this.holder = weakValueHolder;
        this.property = kProperty;
    }
}
