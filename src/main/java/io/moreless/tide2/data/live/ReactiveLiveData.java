package io.moreless.tide2.data.live;

import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;

import lIlI.lIIIll.lIII_2;
import lIlI.lIllI;
import lIlI.lllll.ll.lIIl_2;
import lIlI.lllll.ll.lIlII;
import lIlI.lllll.ll.lllII;

import lIll.I.I.lIIllI;
import lIll.I.I.lIl_2;
import lIll.I.I.llIIl;
import lIll.I.I.lllIII.lII_2;

public abstract class ReactiveLiveData<T> extends ResponseLiveData<T> {

    static final lIII_2[] properties;
    private lIIllI<? extends T, ? extends Exception> pendingSource;

    public static final class SilentException extends Exception {
    }

    private final boolean loadable;

    private final void setSource(lIIllI<? extends T, ? extends Exception> source) {
        // A previous source of type lIl_2 is cancelled with SilentException. ErrorCallback drops
        // that exception, so a replaced load posts nothing.
        lIIllI<? extends T, ? extends Exception> previous = this.pendingSource;
        lIl_2 cancelable = previous instanceof lIl_2 ? (lIl_2) previous : null;
        if (cancelable != null) {
            cancelable.l(new SilentException());
        }
        this.pendingSource = source;
    }

    protected abstract T compute() throws Exception;

    // When true, a failed load is not reported while data is already present.
    public boolean isLoadable() {
        return this.loadable;
    }

    public final void load() {
        WeakValueHolder weakThis = WeakDelegates.of(this);
        // The callbacks reach this object only through weakThis and skip delivery when it yields
        // null.
        lIIllI deferred = llIIl.lII(null, new ComputeReference(this), 1, null);
        lII_2.lIIl(deferred, new DataCallback(weakThis, properties[0]));
        lII_2.lII(deferred, new ErrorCallback(weakThis, properties[0]));
        // The hook sees the new source before the previous one is cancelled.
        onSourceReady(deferred);
        lIllI unit = lIllI.I;
        setSource(deferred);
    }

    protected void onSourceReady(lIIllI<? extends T, ? extends Exception> deferred) {
    }

    /**
     * loadable is always true here. With autoLoad, load starts inside this constructor, before
     * subclass constructors have run.
     */
    public ReactiveLiveData(boolean autoLoad) {
        this.loadable = true;
        if (autoLoad) {
            load();
        }
    }

    final class ComputeReference extends lIIl_2 implements lIlI.lllll.lI.I<T> {

        ComputeReference(ReactiveLiveData receiver) {
            super(0, receiver, ReactiveLiveData.class, "compute", "compute()Ljava/lang/Object;", 0);
        }

        @Override
        public final T invoke() {
            try {
                return (T) ((ReactiveLiveData) this.receiver).compute();
            } catch (Throwable thrown) {
                // Any Throwable from compute, checked or not, leaves unwrapped.
                throw rethrow(thrown);
            }
        }

        // Passes checked exceptions through unchanged so the task reports them as failures.
        private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            throw (E) thrown;
        }
    }

    static {
        // This property reference is passed to the weak holder's getValue by both callbacks.
        lIlII propertyReference = new lIlII(ReactiveLiveData.class, "weakThis", "<v#0>", 0);
        lIII_2[] references = new lIII_2[1];
        references[0] = propertyReference;
        lllII.lIl(propertyReference);
        properties = references;
    }
}
