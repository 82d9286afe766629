/*
 * Shows a looping, swipeable carousel of four fixed membership-privilege banners and keeps an
 * optional PageIndicatorView in step with it. The adapter is built in init from a hard-coded list,
 * and the indicator is found by a resource id from the TopBannerView styled attribute, looked up
 * in the parent each time it is needed, so it may be absent. Adapter swaps and data changes
 * refresh the indicator's count through one shared DataSetObserver, while indicator page changes
 * refresh its selection. A page transformer slides each page's content against the page and fades
 * its background, and selectBannerByKey jumps to a banner by key.
 */
package io.moreless.tide2.member.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.asksira.loopingviewpager.LoopingPagerAdapter
import com.asksira.loopingviewpager.LoopingViewPager
import io.moreless.tide2.R
import com.rd.PageIndicatorView

import io.moreless.tide2.R.styleable
import io.moreless.tide2.binding.MemberBannerBindingBase

import kotlin.math.abs

class TopBannerView(context: Context, attrs: AttributeSet) : LoopingViewPager(context, attrs) {
    /**
     * key is what selectBannerByKey matches; the three ints are string and drawable resource ids
     * handed to the banner layout's data binding.
     */
    data class Banner(
        val key: String,
        @StringRes val subtitle: Int,
        @DrawableRes val icon: Int,
        @DrawableRes val background: Int
    )

    /**
     * One observer instance is kept so it can be unregistered from the old adapter when a new one
     * is set.
     */
    private val dataObserver: DataSetObserver
    /**
     * Stays 0, meaning no indicator, in edit mode or when the attribute is unset;
     * findIndicatorView returns null while it is 0.
     */
    private var indicatorViewId = 0

    init {
        // Lets pages and their translated content draw outside their own bounds while the
        // transformer shifts them.
        clipChildren = false

        setPageTransformer(false, BannerPageTransformer)
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // On page 0, every attached page is reset to the untransformed, fully opaque state
                // the transformer gives at position 0.
                if (position == 0) {
                    (0 until childCount).forEach { i ->
                        val view = getChildAt(i)
                        val background = view.findViewById<View>(R.id.bannerBackground)
                        val content = view.findViewById<View>(R.id.bannerContent)
                        view.translationX = 0.0F
                        content.translationX = 0F
                        background.alpha = 1.0F
                    }
                }
            }
        })

        dataObserver = object : DataSetObserver() {
            override fun onChanged() {
                findIndicatorView()?.count = indicatorCount
            }
        }
        addOnAdapterChangeListener(object : ViewPager.OnAdapterChangeListener {
            override fun onAdapterChanged(
                pager: ViewPager,
                oldAdapter: PagerAdapter?,
                newAdapter: PagerAdapter?
            ) {
                // Unregistering before registering keeps the observer attached only to the current
                // adapter.
                oldAdapter?.unregisterDataSetObserver(dataObserver)
                newAdapter?.registerDataSetObserver(dataObserver)
                findIndicatorView()?.count = indicatorCount
            }
        })
        setIndicatorPageChangeListener(object : IndicatorPageChangeListener {
            override fun onIndicatorPageChange(position: Int) {
                findIndicatorView()?.selection = position
            }

            override fun onIndicatorProgress(selectedPosition: Int, positionOffset: Float) {
            }
        })
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBannerView)
        // In the layout preview no adapter is set and no indicator is linked, so the pager stays
        // empty.
        if (!isInEditMode) {
            adapter = BannerAdapter(
                context, listOf(
                    Banner(
                        key = "unlimited",
                        subtitle = R.string.summary_member_banner_privilege_unlimited,
                        icon = R.drawable.ic_banner_member_privileges_unlimited,
                        background = R.drawable.banner_member_privileges_unlimited
                    ),
                    Banner(
                        key = "scene",
                        subtitle = R.string.summary_member_banner_privilege_scene,
                        icon = R.drawable.ic_banner_member_privileges_scene,
                        background = R.drawable.banner_member_privileges_scene
                    ),
                    Banner(
                        key = "meditation",
                        subtitle = R.string.summary_member_banner_privilege_meditation,
                        icon = R.drawable.ic_banner_member_privileges_meditation,
                        background = R.drawable.banner_member_privileges_meditation
                    ),
                    Banner(
                        key = "wallpaper",
                        subtitle = R.string.summary_member_banner_privilege_wallpaper,
                        icon = R.drawable.ic_banner_member_privileges_wallpaper,
                        background = R.drawable.banner_member_privileges_wallpaper
                    )
                )
            )
            // Index 0 is the first attribute of the TopBannerView styleable; a missing value
            // yields 0.
            indicatorViewId = typedArray.getResourceId(0, 0)
        }
        typedArray.recycle()
    }

    private fun findIndicatorView(): PageIndicatorView? {
        if (indicatorViewId == 0) {
            return null
        }
        // Only the direct parent's subtree is searched, so the indicator must live under the same
        // parent.
        return (parent as? View)?.findViewById(indicatorViewId)
    }

    /**
     * A null key is ignored; an unknown key leaves index at -1, which is passed on unchanged.
     */
    fun selectBannerByKey(key: String?) {
        key ?: return
        val adapter = adapter as BannerAdapter
        val size = adapter.getListCount()
        val index = (0 until size).indexOfFirst {
            adapter.getItem(it).key == key
        }
        setCurrentItem(
            if (isInfinite) {
                // Looping mode shifts the position by 1 % size: with 4 banners, "scene" at index 1
                // becomes item 2; with one banner the shift is 0.
                1 % size + index
            } else {
                index
            }
        )
        // Posted so the indicator selection is written on a later main-thread pass, after
        // setCurrentItem has returned.
        post {
            findIndicatorView()?.let {
                it.selection = index
            }
        }
    }

    private class BannerAdapter(
        context: Context,
        items: List<Banner>
    ) : LoopingPagerAdapter<Banner>(context, items, true) {
        override fun inflateView(viewType: Int, parent: ViewGroup, position: Int): View {
            return MemberBannerBindingBase.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).root
        }

        override fun bindView(view: View, position: Int, viewType: Int) {
            // The !! holds because inflateView always creates the view through
            // MemberBannerBindingBase.
            DataBindingUtil.bind<MemberBannerBindingBase>(view)!!.let { binding ->
                binding.banner = getItem(position)
                // Applies the banner immediately rather than on the next frame, so a reused page
                // does not briefly show its previous banner.
                binding.executePendingBindings()
            }
        }
    }

    private object BannerPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            // Unmeasured pages are skipped since every translation is derived from a width.
            if (view.width == 0) {
                return
            }
            val background = view.findViewById<View>(R.id.bannerBackground)
            val content = view.findViewById<View>(R.id.bannerContent)
            when {
                // Pages one or more widths away get their background hidden entirely.
                position <= -1F || position >= 1F -> {
                    view.translationX = view.width * position
                    content.translationX = content.width * -position
                    background.alpha = 0.0F
                }
                position == 0F -> {
                    view.translationX = view.width * position
                    content.translationX = content.width * -position
                    background.alpha = 1.0F
                }
                else -> { // (-1,0) or (0,1)
                    // Example at 0.5: the page is pulled back half its width, cancelling the
                    // scroll so it stays put, content moves half its own width right, and the
                    // background fades to alpha 0.5.
                    view.translationX = view.width * -position
                    content.translationX = content.width * position
                    background.alpha = 1.0F - abs(position)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Once attached the parent exists, so the indicator lookup can succeed and receive the
        // count.
        findIndicatorView()?.count = indicatorCount
    }
}
