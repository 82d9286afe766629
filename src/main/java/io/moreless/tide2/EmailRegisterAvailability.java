/*
 * Availability check for the email registration login type, used as a one-argument function;
 * invoke casts its argument to Context and always answers true, boxed as a Boolean.
 */
package io.moreless.tide2;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmailRegisterAvailability extends Lambda implements Function1 {

    public final static EmailRegisterAvailability instance = new EmailRegisterAvailability();

    EmailRegisterAvailability() {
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
