/*
 * Startup module whose onCreate override runs no code for the Application it receives.
 */
package io.moreless.tide2.init;

import android.app.Application;

import io.moreless.tide2.AppModule;

public final class AppInitializer extends AppModule {
    @Override
    public void onCreate(Application app) {
    }
}
