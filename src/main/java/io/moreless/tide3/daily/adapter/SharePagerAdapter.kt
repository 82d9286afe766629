/*
 * Supplies the three share-preview pages of a view pager: position 1 is the feature preview, 2 the
 * square preview, and any other index the classic preview. Each fragment is built lazily on first
 * request through FragmentFactoryHolder. It gets a new Bundle holding only the dailyPic read from
 * the adapter's args, and is then kept, so later getItem calls for a position return the same
 * instance.
 */
package io.moreless.tide3.daily.adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.fragment.FragmentFactoryHolder
import io.moreless.tide2.preferences.dailyPic
import io.moreless.tide3.daily.fragment.ClassicPreviewFragment
import io.moreless.tide3.daily.fragment.FeaturePreviewFragment
import io.moreless.tide3.daily.fragment.SquarePreviewFragment

class SharePagerAdapter(
        val context: Context,
        fm: FragmentManager,
        val args: Bundle
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(i: Int): Fragment {
        // Index 0 and any index outside 0..2 fall through to the classic preview.
        return when (i) {
            1 -> featureFragment
            2 -> squareFragment
            else -> classicFragment
        }
    }

    /**
     * Must stay in step with the three branches of getItem.
     */
    override fun getCount(): Int {
        return 3
    }

    /**
     * Built at most once per adapter by the lazy delegate; the cast holds only if the factory
     * returns the requested class.
     */
    private val classicFragment: ClassicPreviewFragment by lazy {
        val fragmentArgs = Bundle().apply {
            dailyPic = args.dailyPic
        }
        FragmentFactoryHolder.INSTANCE.createFragment(context, ClassicPreviewFragment::class.java.name, fragmentArgs) as ClassicPreviewFragment
    }

    private val squareFragment: SquarePreviewFragment by lazy {
        val fragmentArgs = Bundle().apply {
            dailyPic = args.dailyPic
        }
        FragmentFactoryHolder.INSTANCE.createFragment(context, SquarePreviewFragment::class.java.name, fragmentArgs) as SquarePreviewFragment
    }

    private val featureFragment: FeaturePreviewFragment by lazy {
        val fragmentArgs = Bundle().apply {
            dailyPic = args.dailyPic
        }
        FragmentFactoryHolder.INSTANCE.createFragment(context, FeaturePreviewFragment::class.java.name, fragmentArgs) as FeaturePreviewFragment
    }
}
