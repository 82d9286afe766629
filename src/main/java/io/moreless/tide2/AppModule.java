/*
 * Base lifecycle hook for application-wide setup: subclasses must handle creation, while
 * termination and activity creation do nothing unless overridden.
 */
package io.moreless.tide2;

import android.app.Activity;
import android.app.Application;

public abstract class AppModule {

    public abstract void onCreate(Application application);

    public void onTerminate() {
    }

    public void onActivityCreated(Activity activity) {
    }
}
