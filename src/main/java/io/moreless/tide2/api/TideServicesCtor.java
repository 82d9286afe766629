package io.moreless.tide2.api;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Calls the TideServices constructor, letting SingletonHolder build the instance lazily from a
 * Context.
 */
final class TideServicesCtor extends Lambda<TideServices> implements Function1<Context, TideServices> {
    public static final TideServicesCtor INSTANCE = new TideServicesCtor();

    @Override
    public final TideServices invoke(Context context) {
        return new TideServices(context, null);
    }

    TideServicesCtor() {
        super(1);
    }
}
