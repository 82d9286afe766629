/*
 * Creates fragments by class name through a FragmentFactory taken from the Lazy base, which is
 * built with DefaultFragmentCreator. Callers go through the INSTANCE singleton, and
 * createFragmentWithDefaults lets them leave out args.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import io.moreless.tide2.app.Lazy;
import kotlin.Unit;

public final class FragmentFactoryHolder extends Lazy<FragmentFactory, Unit> {
    public static final FragmentFactoryHolder INSTANCE = new FragmentFactoryHolder();

    private FragmentFactoryHolder() {
        super(DefaultFragmentCreator.INSTANCE);
    }

    // Bit 4 of mask replaces args with its default (null).
    public static Fragment createFragmentWithDefaults(FragmentFactoryHolder holder, Context context, String clazz, Bundle args, int mask, Object unused) {
        if ((mask & 4) != 0) {
            args = null;
        }

        return holder.createFragment(context, clazz, args);
    }

    public final Fragment createFragment(Context context, String clazz, Bundle args) {
        // The factory always comes from INSTANCE, not from the receiver. instantiate uses the
        // context's class loader and throws Fragment.InstantiationException if clazz cannot be
        // found or constructed.
        Fragment fragment = INSTANCE.get(Unit.INSTANCE).instantiate(context.getClassLoader(), clazz);
        // args may be null, in which case the fragment has no arguments.
        fragment.setArguments(args);
        return fragment;
    }
}
