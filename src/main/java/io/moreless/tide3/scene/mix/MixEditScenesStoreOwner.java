package io.moreless.tide3.scene.mix;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.lIIlII;

/**
 * Provides the view-model store of the host activity, so the view model is shared across
 * fragments.
 */
public final class MixEditScenesStoreOwner extends lIlI.lllll.ll.llIl_2<lIIlII> implements lIlI.lllll.lI.I<lIIlII> {
    final Fragment fragment;

    public MixEditScenesStoreOwner(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final lIIlII invoke() {
        return this.fragment.lIlIIIII().lIll();
    }
}
