package io.moreless.tide2.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.model.TransitionConfig

/**
 * Activity that shows pages as fragments in one container ([getContainerId]) and keeps a back
 * stack of them. Fragments push further pages through FragmentNav (pushFragmentClass,
 * navigateBack).
 */
abstract class FragmentHostActivity : BaseActivity() {

    /** Id of the view the pages are placed in. */
    abstract fun getContainerId(): Int

    /** The page now shown in the container, or null. */
    fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(getContainerId())

    /** Pops the last pushed page, or finishes the activity when no page was pushed. */
    fun popBackStackOrFinish() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Shows a new page of [fragmentClass] with [arguments]. The back-stack entry is named after the
     * page it covers ([previousTag]), so popping returns to that page.
     */
    fun pushFragmentClass(
        fragmentClass: Class<out Fragment>,
        tag: String?,
        arguments: Bundle?,
        transitionConfig: TransitionConfig?,
        previousTag: String?
    ) {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        fragment.arguments = arguments
        showFragment(fragment, tag, transitionConfig, previousTag)
    }

    fun pushFragment(fragment: Fragment, tag: String?, transitionConfig: TransitionConfig?) {
        showFragment(fragment, tag, transitionConfig, getCurrentFragment()?.tag)
    }

    private fun showFragment(fragment: Fragment, tag: String?, transitionConfig: TransitionConfig?, previousTag: String?) {
        if (transitionConfig != null && fragment is TideFragment) {
            fragment.setTransitionConfig(transitionConfig)
        }
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment, tag)
            .addToBackStack(previousTag)
            .commit()
    }
}
