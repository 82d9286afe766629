/*
 * Zero-argument function that returns the activity's ViewModelStore; with it, ViewModelLazy keeps
 * SceneMixEditViewModel in the activity's store, where any fragment that asks the activity for its
 * store finds the same instance.
 */
package io.moreless.tide3.scene.mix;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

public final class ActivityViewModelStoreProvider extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }

    public ActivityViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
