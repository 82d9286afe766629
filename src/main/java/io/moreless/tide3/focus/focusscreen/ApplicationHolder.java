/*
 * Caches the Application context once, when the class loads, and hands it to focus-screen code
 * that needs an Application.
 */
package io.moreless.tide3.focus.focusscreen;

import android.app.Application;

import io.moreless.tide2.TideApplication;

public final class ApplicationHolder {
   private static final Application application = TideApplication.Companion.getAppContext();

   public static final Application getApplication() {
      return application;
   }
}
