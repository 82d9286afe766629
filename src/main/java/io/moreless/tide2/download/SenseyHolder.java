/*
 * Application-wide holder for a Sensey instance built by SenseyManagerFactory; the single holder
 * is INSTANCE.
 */
package io.moreless.tide2.download;

import com.github.nisrulz.sensey.Sensey;

import io.moreless.tide2.app.ApplicationHolder;

public final class SenseyHolder extends ApplicationHolder<Sensey> {
    public static final SenseyHolder INSTANCE = new SenseyHolder();

    private SenseyHolder() {
        super(SenseyManagerFactory.INSTANCE);
    }
}
