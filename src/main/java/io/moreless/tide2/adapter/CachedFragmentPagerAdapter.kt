/*
 * Builds on the fragment pager adapter so that each fragment it returns first has its saved state,
 * when there is one, set to load classes through the fragment class's own loader.
 */
package io.moreless.tide2.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentSavedState
import androidx.fragment.app.FragmentManager

abstract class CachedFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Let the fragment's saved state load classes with the fragment's own class loader
        FragmentSavedState.of(fragment)?.apply {
            classLoader = fragment.javaClass.classLoader
        }
        return fragment
    }
}
