/*
 * Availability check for the phone login type, used as a one-argument function; invoke casts its
 * argument to Context, so any other type throws ClassCastException, and always answers true.
 */
package io.moreless.tide2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PhoneAvailability extends Lambda implements Function1 {

    public final static PhoneAvailability instance = new PhoneAvailability();

    PhoneAvailability() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return isAvailable((Context) o);
    }

    public final boolean isAvailable(Context context) {
        return true;
    }
}
