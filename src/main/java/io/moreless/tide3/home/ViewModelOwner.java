package io.moreless.tide3.home;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the view model store from the object returned by fragment.requireActivity(), so the view model
 * is shared with that owner.
 */
public final class ViewModelOwner extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    public ViewModelOwner(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        return fragment.requireActivity().getViewModelStore();
    }

    final Fragment fragment;
}
