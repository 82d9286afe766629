/*
 * Shows a preference row holding a swipeable pager of introduction pages, with a tab strip tied to
 * the pager. On the first bind of a given view, a fixed list of Introduction items is wrapped in
 * IntroductionsAdapter, whose IntroductionViewHolder hands each item to a data-bound page layout.
 * IntroductionPager measures every item offscreen in one spare binding and fixes its own height to
 * the tallest result. Each page fills that height, so the pager keeps one size while swiping.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.moreless.tide2.R
import io.moreless.tide2.adapter.HolderPagerAdapter
import io.moreless.tide2.binding.FeatureIntroductionPageBinding
import io.moreless.tide2.common.view.InterceptViewPager
import io.moreless.tide3.base.view.visible

class FeatureIntroductionPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    init {
        setLayoutResource(R.layout.preference_feature_introduction)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val viewPager = holder.findViewById(R.id.viewPager) as ViewPager
        // A preference view can be bound many times, for example while the list scrolls. Only a
        // view that has no adapter yet gets a new adapter and indicator wiring, so a rebind does
        // not reset the current page.
        if (viewPager.adapter == null) {
            val adapter = IntroductionsAdapter(
                listOf(
                    Introduction("A quick brown fox jumps over the lazy dog\n".repeat(3)),
                    Introduction("All work and no play makes Jack a dull boy\n".repeat(5))
                )
            )
            viewPager.adapter = adapter
            val pagerIndicator = holder.findViewById(R.id.pagerIndicator) as TabLayout
            // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be
            // set before this call.
            pagerIndicator.setupWithViewPager(viewPager)
            // With the two introductions above, count is 2, so visible() receives true.
            pagerIndicator.visible(adapter.count > 1)
        }
    }

    private class IntroductionsAdapter(val introductions: List<Introduction>) : HolderPagerAdapter<IntroductionViewHolder>() {
        override fun getCount(): Int = introductions.size

        override fun bindHolder(holder: IntroductionViewHolder, position: Int, holderType: Int) {
            holder.item = introductions[position]
        }

        override fun createHolder(parent: ViewGroup, position: Int, holderType: Int): IntroductionViewHolder {
            val binding = FeatureIntroductionPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Each page is stretched to the pager's height, which IntroductionPager sets from the
            // tallest page.
            binding.root.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            return IntroductionViewHolder(binding)
        }
    }

    private class IntroductionViewHolder(
        private val binding: FeatureIntroductionPageBinding
    ) : HolderPagerAdapter.PagerHolder(binding.root) {

        /**
         * The property is write-only: reading it throws, and setting it pushes the item into the
         * page binding.
         */
        var item: Introduction
            get() = throw IllegalAccessException()
            set(value) {
                binding.item = value
            }
    }


    class IntroductionPager(context: Context, attrs: AttributeSet) : InterceptViewPager(context, attrs) {

        /**
         * One detached page binding is reused to measure every introduction. It is never added to
         * the pager, so the WRAP_CONTENT height only serves that measurement.
         */
        private var binding = FeatureIntroductionPageBinding.inflate(LayoutInflater.from(context), this, false).also {
            it.root.layoutParams.height = LayoutParams.WRAP_CONTENT
        }

        // Sizes the pager to the tallest of all introduction pages.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // onMeasure relies on the adapter being an IntroductionsAdapter, because it reads the
            // item list directly.
            val adapter = adapter as IntroductionsAdapter
            val heights = adapter.introductions.map {
                binding.item = it
                // Without this call the binding would apply the new item later, and the
                // measurement would still see the previous item's text.
                binding.executePendingBindings()
                // The width is the pager's own width as EXACTLY. A height spec of 0 is
                // UNSPECIFIED, so text wraps at the real width and the height comes out at its
                // natural value.
                binding.root.measure(
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY), 0
                )
                binding.root.measuredHeight
            }
            // Example: heights [120, 200] give 200 as EXACTLY. An empty list makes maxOrNull null,
            // and the parent's spec is used unchanged.
            heights.maxOrNull()?.let {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(it, View.MeasureSpec.EXACTLY))
            } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }

    data class Introduction(val message: String?)
}
