package io.moreless.tide2.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class SharedPreferencesFactory extends FunctionReferenceImpl implements Function1<Context, SharedPreferences> {
    public static final SharedPreferencesFactory INSTANCE = new SharedPreferencesFactory();

    @Override
    public final SharedPreferences invoke(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferencesFactory() {
        // Reference metadata: arity 1, plus the owner class, name and JVM signature of the method
        // that invoke delegates to.
        super(1, PreferenceManager.class, "getDefaultSharedPreferences", "getDefaultSharedPreferences(Landroid/content/Context;)Landroid/content/SharedPreferences;", 0);
    }
}
