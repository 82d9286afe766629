package io.moreless.tide2.api;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to the TideServices constructor, letting SingletonHolder build the instance
 * lazily from a Context.
 */
final class TideServicesCtor extends FunctionReferenceImpl implements Function1<Context, TideServices> {
    public static final TideServicesCtor INSTANCE = new TideServicesCtor();

    @Override
    public final TideServices invoke(Context context) {
        return new TideServices(context, null);
    }

    TideServicesCtor() {
        super(1, TideServices.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
