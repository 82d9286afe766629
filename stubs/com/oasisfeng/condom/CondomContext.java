/*
 * Small working replacement for the Condom library (no registry serves it): wraps a Context for a third-party
 * SDK. The real library also filters the SDK's broadcasts and service starts; here the wrapper only keeps the
 * SDK from reaching the caller's Context object itself.
 */
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

public class CondomContext extends ContextWrapper {
    private final String tag;

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    @Override
    public Context getApplicationContext() {
        return new CondomContext(getBaseContext().getApplicationContext(), tag);
    }
}
