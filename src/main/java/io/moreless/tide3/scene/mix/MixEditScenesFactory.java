/*
 * Lazily supplies the ViewModel factory for a fragment's view model. Each call to invoke returns
 * the hosting activity's default factory, so `requireActivity` throws if the fragment is not
 * attached at that moment.
 */
package io.moreless.tide3.scene.mix;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public final class MixEditScenesFactory extends kotlin.jvm.internal.Lambda<ViewModelProvider.Factory> implements kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public MixEditScenesFactory(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
