/*
 * Availability check for the phone registration login type, used as a one-argument function;
 * invoke casts its argument to Context and always answers true, boxed as a Boolean.
 */
package io.moreless.tide2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PhoneRegisterAvailability extends Lambda implements Function1 {

    public final static PhoneRegisterAvailability instance = new PhoneRegisterAvailability();

    PhoneRegisterAvailability() {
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
