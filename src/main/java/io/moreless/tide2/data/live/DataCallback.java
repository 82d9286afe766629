package io.moreless.tide2.data.live;

import io.moreless.tide2.util.WeakValueHolder;

import lIlI.lIIIll.lIII_2;
import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

final class DataCallback extends llIl_2 implements lIll_2 {

    final WeakValueHolder holder;
    final lIII_2 property;

    public final void deliver(Object value) {
        // The target is resolved at delivery time. If it is null, the result is dropped.
        ReactiveLiveData target = (ReactiveLiveData) holder.getValue(null, property);
        if (target != null) {
            target.postData(value);
        }
    }

    @Override
    public Object invoke(Object value) {
        deliver(value);
        return lIllI.I;
    }

    DataCallback(WeakValueHolder weakValueHolder, lIII_2 kProperty) {
        super(1);
        this.holder = weakValueHolder;
        this.property = kProperty;
    }
}
