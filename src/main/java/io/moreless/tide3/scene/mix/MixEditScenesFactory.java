package io.moreless.tide3.scene.mix;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.lIIIlI;

/**
 * Provides the default view-model factory of the host activity, to go with the activity's store.
 */
public final class MixEditScenesFactory extends lIlI.lllll.ll.llIl_2<lIIIlI.l> implements lIlI.lllll.lI.I<lIIIlI.l> {
    final Fragment fragment;

    public MixEditScenesFactory(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final lIIIlI.l invoke() {
        return this.fragment.lIlIIIII().llIll();
    }
}
