/*
 * Lazily supplies the ViewModelStore for a fragment's view model by returning the hosting
 * activity's store. The view model is therefore scoped to the activity and outlives the fragment's
 * own lifecycle.
 */
package io.moreless.tide3.scene.mix;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class MixEditScenesStoreOwner extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final Fragment fragment;

    public MixEditScenesStoreOwner(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.fragment.requireActivity().getViewModelStore();
    }
}
