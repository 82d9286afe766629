package app.ui.fragment;

import androidx.fragment.app.FragmentFactory;

import lIlI.lIllI;
import lIlI.lllll.lI.lIll_2;
import lIlI.lllll.ll.llIl_2;

/**
 * Supplies a plain FragmentFactory for FragmentFactoryHolder's lazy value.
 */
final class DefaultFragmentCreator extends llIl_2<FragmentFactory> implements lIll_2<lIllI, FragmentFactory> {
    public static final DefaultFragmentCreator INSTANCE = new DefaultFragmentCreator();

    @Override
    public final FragmentFactory invoke(lIllI it) {
        // The argument is ignored; each call builds a new factory.
        return new FragmentFactory();
    }

    DefaultFragmentCreator() {
        super(1);
    }
}
