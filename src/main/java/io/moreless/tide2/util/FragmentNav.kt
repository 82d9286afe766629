/*
 * Navigation and dialog helpers for fragments and activities. Page moves go through the hosting
 * FragmentHostActivity's back stack. Each helper returns false when the host is some other
 * activity, so callers can fall back, as navigateUp does by finishing the activity.
 * showDialogSafely guards a dialog show against a dead activity, a duplicate tag and a throwing
 * transaction.
 */
package io.moreless.tide2.util

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import io.moreless.tide2.activity.FragmentHostActivity
import io.moreless.tide2.base.BaseActivity
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.model.TransitionConfig

/**
 * Tracks the page view only once the activity has resumed, not at the moment this is called.
 */
fun BaseActivity.subscribe() {
    executeAfterResumed(false) {
        trackPageView()
    }
}

/**
 * Returns false when the fragment is not hosted by a FragmentHostActivity. Otherwise it pops
 * the back stack, or finishes the activity.
 */
fun Fragment.navigateBack(): Boolean {
    val host = activity as? FragmentHostActivity ?: return false
    host.popBackStackOrFinish()
    return true
}

/** Leaves this page: the host's back stack is popped, or the activity is finished when there is none. */
fun Fragment.navigateUp() {
    // Without a FragmentHostActivity host the whole activity is finished; a detached fragment has
    // no activity, and then nothing happens.
    if (!navigateBack()) activity?.finish()
}

/**
 * Once resumed, goes back one page; the result of navigateBack is dropped.
 */
fun TideFragment.subscribeAlt() {
    executeAfterResumed(false) {
        this@subscribeAlt.navigateBack()
    }
}

/**
 * Returns false without a FragmentHostActivity host. The current fragment's tag is handed on
 * with the push, and it is null when there is no current fragment.
 */
fun Fragment.pushFragmentClass(fragmentClass: Class<out Fragment>, tag: String? = null, arguments: Bundle? = null, transitionConfig: TransitionConfig? = null): Boolean {
    val host = activity as? FragmentHostActivity ?: return false
    // Read before the push, so it is the tag of the fragment being covered, not of the new one.
    val wrappedTag = host.getCurrentFragment()?.tag
    host.pushFragmentClass(fragmentClass, tag, arguments, transitionConfig, wrappedTag)
    return true
}

fun Fragment.pushFragment(fragment: Fragment, tag: String?, transitionConfig: TransitionConfig?): Boolean {
    val host = activity as? FragmentHostActivity ?: return false
    host.pushFragment(fragment, tag, transitionConfig)
    return true
}

/**
 * Refuses to show the dialog if the context is not a FragmentActivity or the activity is
 * finishing or destroyed. It also refuses when a fragment with this tag already exists, which
 * avoids showing duplicates. Any exception from showing is logged and reported as false.
 */
fun AppCompatDialogFragment.showDialogSafely(context: Context?, tag: String): Boolean {
    val activity = context as? FragmentActivity
    if (activity == null || activity.isFinishing || activity.isDestroyed) {
        return false
    }
    val manager = activity.supportFragmentManager
    if (manager.findFragmentByTag(tag) != null) {
        return false
    }
    // Showing commits a fragment transaction, which can throw, for example after the activity's
    // state has been saved.
    return try {
        show(manager, tag)
        true
    } catch (exception: Exception) {
        com.tencent.mars.xlog.Log.i("UriExtension", "show: [tag:$tag]  exception : $exception ")
        false
    }
}
