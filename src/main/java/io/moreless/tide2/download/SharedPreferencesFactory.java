/*
 * Kotlin function object that maps a Context to the app's default SharedPreferences through
 * PreferenceManager; INSTANCE is the shared singleton, and the constructor's 1 is the function's
 * arity for the Lambda base class.
 */
package io.moreless.tide2.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class SharedPreferencesFactory extends kotlin.jvm.internal.Lambda<SharedPreferences> implements Function1<Context, SharedPreferences> {
    public static final SharedPreferencesFactory INSTANCE = new SharedPreferencesFactory();

    @Override
    public final SharedPreferences invoke(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    SharedPreferencesFactory() {
        super(1);
    }
}
