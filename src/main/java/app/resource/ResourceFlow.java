/*
 * LoadLiveData subclass that builds a Moshi adapter for the given class from JsonConfig's shared
 * Moshi. It hands that adapter to the superclass together with the scope, cache key, mapper and
 * fallback, and it keeps its own references to the scope, mapper and fallback.
 */
package app.resource;

import io.moreless.tide2.download.JsonConfig;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;

import prefs.delegate.StringCacheKey;

public final class ResourceFlow<T> extends LoadLiveData<T> {

    private final CoroutineScope scope;
    private final Function1<T, T> mapper;
    private final kotlin.jvm.functions.Function0<T> fallback;

    // Default-argument constructor: bit 8 of the mask leaves the mapper out.
    public ResourceFlow(CoroutineScope scope,
                        StringCacheKey path,
                        Class type,
                        Function1 mapper,
                        kotlin.jvm.functions.Function0 fallback,
                        int mask,
                        kotlin.jvm.internal.DefaultConstructorMarker marker
                        ) {
        // Other mask bits are ignored here, and the fallback is passed through whatever the mask
        // says.
        this(scope, path, type, (mask & 8) != 0 ? null : mapper, fallback);
    }

    public ResourceFlow(CoroutineScope scope,
                        StringCacheKey path,
                        Class<T> type,
                        Function1<? super T, ? extends T> mapper,
                        kotlin.jvm.functions.Function0<? extends T> fallback
                        ) {
        super(
                scope,
                path,
                JsonConfig.INSTANCE.getMoshi().adapter(type),
                mapper,
                fallback
                );

        this.scope = scope;
        // These unchecked casts only narrow the wildcard types; because of erasure, nothing is
        // checked at run time.
        this.mapper = (Function1<T, T>) mapper;
        this.fallback = (kotlin.jvm.functions.Function0<T>) fallback;
    }
}
