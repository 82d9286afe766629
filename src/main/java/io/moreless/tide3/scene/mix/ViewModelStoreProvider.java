/*
 * Supplies the host activity's ViewModelStore to a fragment's lazy view model, so the fragment and
 * the activity share one SceneMixEditViewModel rather than the fragment getting its own copy.
 */
package io.moreless.tide3.scene.mix;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreProvider extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        return this.fragment.requireActivity().getViewModelStore();
    }

    public ViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
