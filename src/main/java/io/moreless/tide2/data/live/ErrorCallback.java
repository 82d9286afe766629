package io.moreless.tide2.data.live;

import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.Response;
import io.moreless.tide2.util.WeakValueHolder;

import lIlI.lIIIll.lIII_2;
import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

final class ErrorCallback extends llIl_2 implements lIll_2  {

    final WeakValueHolder holder;

    final lIII_2 property;

    public final void deliverError(Exception error) {
        ReactiveLiveData target = (ReactiveLiveData) holder.getValue(null, property);
        if (target != null) {
            // In debug builds, RuntimeExceptions are thrown before the silent check.
            // SilentException extends Exception only, so it is never rethrown here.
            if (MarketChannel.INSTANCE.isDebugBuild() && (error instanceof RuntimeException)) {
                throw (RuntimeException) error;
            }
            // These come from setSource cancelling a replaced load.
            if (error instanceof ReactiveLiveData.SilentException) {
                return;
            }
            // With loadable set and data already present, the error is dropped and the shown data
            // stays. A null value or null data still gets the error.
            if (target.isLoadable()) {
                Response currentValue = (Response) target.lII();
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
        return lIllI.I;
    }

    ErrorCallback(WeakValueHolder weakValueHolder, lIII_2 kProperty) {
        super(1);
        this.holder = weakValueHolder;
        this.property = kProperty;
    }
}
