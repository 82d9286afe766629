/*
 * Returns Sensey.getInstance() after calling init on it with the given Application and the value
 * 3; its single INSTANCE is what SenseyHolder passes to its holder base.
 */
package io.moreless.tide2.download;

import android.app.Application;

import com.github.nisrulz.sensey.Sensey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SenseyManagerFactory extends Lambda<Sensey> implements Function1<Application, Sensey> {
    public static final SenseyManagerFactory INSTANCE = new SenseyManagerFactory();

    SenseyManagerFactory() {
        super(1);
    }

    @Override
    public final Sensey invoke(Application app) {
        Sensey instance = Sensey.getInstance();
        instance.init(app, 3);
        return instance;
    }
}
