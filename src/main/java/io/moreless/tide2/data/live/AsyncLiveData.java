package io.moreless.tide2.data.live;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.download.TideLog;

import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.lIIl_2;
import lIlI.lllll.ll.llIl_2;

import lIll.I.I.lIIllI;
import lIll.I.I.llIIl;
import lIll.I.I.lllIII.lII_2;

public abstract class AsyncLiveData<T> extends LiveData<T> {
    protected abstract T compute();

    public AsyncLiveData(boolean autoLaunch) {
        if (autoLaunch) {
            launch();
        }
    }

    /**
     * Lets the inner callbacks call lIll on the outer instance.
     */
    public static final void setValueFrom(AsyncLiveData asyncLiveData, Object newValue) {
        asyncLiveData.lIll(newValue);
    }

    /**
     * Each call starts another task. Nothing cancels an earlier one, and every completion delivers
     * its result.
     */
    public final void launch() {
        lIIllI deferred = llIIl.lII(null, new ComputeReference(this), 1, null);
        lII_2.lIIl(deferred, new OnSuccess());
        // Unlike ReactiveLiveData, the callbacks hold this object directly.
        lII_2.lII(deferred, new OnError());
    }

    final class ComputeReference extends lIIl_2 implements lIlI.lllll.lI.I<T> {
        ComputeReference(AsyncLiveData receiver) {
            super(0, receiver, AsyncLiveData.class, "compute", "compute()Ljava/lang/Object;", 0);
        }

        @Override
        public final T invoke() {
            return (T) ((AsyncLiveData) this.receiver).compute();
        }
    }

    final class OnSuccess extends llIl_2 implements lIll_2 {
        public final void deliver(T data) {
            AsyncLiveData.setValueFrom(AsyncLiveData.this, data);
        }

        @Override
        public Object invoke(Object obj) {
            deliver((T)obj);
            return lIllI.I;
        }

        OnSuccess() {
            super(1);
        }
    }

    final class OnError extends llIl_2 implements lIll_2 {
        /**
         * A failure is logged and then published as a null value, so observers see null rather
         * than an error.
         */
        public final void deliver(Exception error) {
            TideLog.error$default(TideLog.INSTANCE, null, null, error, 3, null);
            AsyncLiveData.setValueFrom(AsyncLiveData.this, null);
        }

        @Override
        public Object invoke(Object obj) {
            deliver((Exception)obj);
            return lIllI.I;
        }

        OnError() {
            super(1);
        }
    }
}
