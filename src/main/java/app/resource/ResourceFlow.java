package app.resource;

import io.moreless.tide2.download.JsonConfig;

import kotlinx.coroutines.lllll;

import lIlI.lllll.lI.lIll_2;

import llIl.I.I.llI_2;

/**
 * Keeps its own references to the scope, mapper and fallback, alongside those given to the
 * superclass.
 */
public final class ResourceFlow<T> extends LoadLiveData<T> {

    private final lllll scope;
    private final lIll_2<T, T> mapper;
    private final lIlI.lllll.lI.I<T> fallback;

    // Default-argument constructor: bit 8 of the mask leaves the mapper out.
    public ResourceFlow(lllll scope,
                        llI_2 path,
                        Class type,
                        lIll_2 mapper,
                        lIlI.lllll.lI.I fallback,
                        int mask,
                        lIlI.lllll.ll.llI_2 marker
                        ) {
        // Only the 8 bit is tested: when it is set the mapper argument is dropped and null is
        // passed, whatever was supplied.
        this(scope, path, type, (mask & 8) != 0 ? null : mapper, fallback);
    }

    public ResourceFlow(lllll scope,
                        llI_2 path,
                        Class<T> type,
                        lIll_2<? super T, ? extends T> mapper,
                        lIlI.lllll.lI.I<? extends T> fallback
                        ) {
        // The adapter for the element type comes from the shared Moshi instance, so the type must
        // be one that instance can build an adapter for.
        super(
                scope,
                path,
                JsonConfig.INSTANCE.getMoshi().I(type),
                mapper,
                fallback
                );

        this.scope = scope;
        // The cast is unchecked; it holds only because the mapper takes a supertype of T and
        // returns a subtype of T.
        this.mapper = (lIll_2<T, T>) mapper;
        this.fallback = (lIlI.lllll.lI.I<T>) fallback;
    }
}
