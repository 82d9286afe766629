/*
 * Application module whose onCreate only runs the inherited AppModules setup.
 */
package io.moreless.tide2;

import android.app.Application;

public final class TideAppInitializer extends AppModules {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
    }
}
