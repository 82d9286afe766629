/*
 * Caches the application Resources once at class load, so the application context must be set
 * before first access.
 */
package io.moreless.tide3.focus.tag.preset;

import android.content.res.Resources;

import io.moreless.tide2.TideApplication;

public final class TagResources {
    private static final Resources resources = TideApplication.Companion.getAppContext().getResources();

    public static final Resources getResources() {
        return resources;
    }
}
