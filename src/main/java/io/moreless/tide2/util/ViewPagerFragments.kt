/*
 * Finds the page fragment by rebuilding the adapter's tag.
 */
package io.moreless.tide2.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The page fragment a FragmentPagerAdapter added for [position], or null before it exists. The
 * adapter tags its pages "android:switcher:<pager id>:<item id>" in the child manager of the
 * fragment that holds the pager.
 */
fun ViewPager.getPageFragment(position: Int): Fragment? {
    val pagerAdapter = adapter as? FragmentPagerAdapter ?: return null
    val host = try {
        // This throws when the pager is not inside a fragment, for example when it sits directly
        // in an activity; that case gives null.
        FragmentManager.findFragment<Fragment>(this)
    } catch (e: IllegalStateException) {
        return null
    }
    // E.g. pager id 100 and item id 2 give "android:switcher:100:2"; getItemId returns the
    // position by default.
    return host.childFragmentManager.findFragmentByTag("android:switcher:$id:${pagerAdapter.getItemId(position)}")
}
