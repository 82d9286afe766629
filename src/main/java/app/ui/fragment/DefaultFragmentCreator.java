/*
 * A one-argument function that takes Unit and returns a new default FragmentFactory on every call.
 * INSTANCE is the shared object that FragmentFactoryHolder passes to its Lazy base.
 */
package app.ui.fragment;

import androidx.fragment.app.FragmentFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DefaultFragmentCreator extends Lambda<FragmentFactory> implements Function1<Unit, FragmentFactory> {
    public static final DefaultFragmentCreator INSTANCE = new DefaultFragmentCreator();

    @Override
    public final FragmentFactory invoke(Unit it) {
        return new FragmentFactory();
    }

    DefaultFragmentCreator() {
        // 1 is the function's arity.
        super(1);
    }
}
