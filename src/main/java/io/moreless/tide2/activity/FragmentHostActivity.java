/*
 * Subclasses give the container id. Pages are swapped into that container by replace transactions,
 * each added to the back stack under the tag of the page it covers. Back navigation pops those
 * entries and finishes the activity once none are left. The transition config, when given, is
 * handed only to pages that implement TransitionHost.
 */
package io.moreless.tide2.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.moreless.tide2.base.TransitionHost;
import io.moreless.tide2.model.TransitionConfig;

/**
 * An activity that shows its pages as fragments in one container (getContainerId). Pages are
 * pushed onto the fragment back stack; going back pops them, and the activity finishes when
 * there is nothing left to pop.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    public abstract int getContainerId();

    /** The page shown in the container, or null before one is added. */
    public Fragment getCurrentFragment() {
        // Finds the fragment currently added to the container, which after a replace is the newest
        // page.
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    /** True for the activity at the root of the app (the home screen). */
    public boolean isRootActivity() {
        // Subclasses that are the app's root override this to return true.
        return false;
    }

    public void popBackStackOrFinish() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous; the previous page returns once the fragment manager
            // runs it.
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Creates the page from its class through the fragment factory and pushes it; wrappedTag (the
     * tag of the page it covers) names the back stack entry.
     */
    public void pushFragmentClass(Class<? extends Fragment> fragmentClass, String tag, Bundle arguments,
                                  TransitionConfig transitionConfig, String wrappedTag) {
        // The fragment manager's FragmentFactory builds the page, so the class must be one that
        // factory can instantiate. The default factory needs a public no-argument constructor.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        push(fragment, tag, transitionConfig, wrappedTag);
    }

    public void pushFragment(Fragment fragment, String tag, TransitionConfig transitionConfig) {
        Fragment current = getCurrentFragment();
        // The entry is named after the current page's tag, or null when the container is empty.
        push(fragment, tag, transitionConfig, current != null ? current.getTag() : null);
    }

    private void push(Fragment fragment, String tag, TransitionConfig transitionConfig, String backStackName) {
        if (transitionConfig != null && fragment instanceof TransitionHost) {
            ((TransitionHost<?>) fragment).setTransitionConfig(transitionConfig);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes the page in the container; the back stack entry records that, so popping
        // it brings that page back.
        transaction.replace(getContainerId(), fragment, tag);
        transaction.addToBackStack(backStackName);
        // commit runs asynchronously and throws IllegalStateException if called after the
        // activity's state was saved.
        transaction.commit();
    }
}
