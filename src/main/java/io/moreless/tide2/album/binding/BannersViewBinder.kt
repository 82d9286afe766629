/*
 * Shows banners in a ViewPager2 whose adapter reports thousands of virtual pages, so swiping seems
 * endless, with one TabLayout tab per banner tracking the selection. The binder itself holds the
 * remembered banner index, the last bound pager and a single page-change callback, so all rows
 * share them. A Handler reposts a runnable every five seconds that moves that pager one page ahead
 * through smoothScrollTo. Attaching a view or calling startAutoScroll restarts that timer,
 * stopAutoScroll clears it, and touches pause it.
 */
package io.moreless.tide2.album.binding

import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.moreless.tide2.R
import com.google.android.material.tabs.TabLayout
import com.tencent.mars.xlog.Log
import app.util.GridMetrics
import app.explore.group.BindingViewHolder
import io.moreless.tide2.R.id
import io.moreless.tide2.content.Banner
import io.moreless.tide2.albums.Banners
import io.moreless.tide3.base.view.BannerPageView
import me.drakeet.multitype.ItemViewBinder

class BannersViewBinder : ItemViewBinder<Banners, BannersViewBinder.BannerViewHolder>() {
    /**
     * This is a banner index, not a virtual page, and it is kept across binds.
     */
    var currentPosition = 0
    private var pager: ViewPager2? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private val tag = "BannersViewBinder"

    override fun onBindViewHolder(holder: BannerViewHolder, item: Banners) {
        val list = item.items
        if (list.isEmpty()) return
        // A lone banner that has no image and is not a placeholder leaves the holder as it was.
        if (list.size == 1 && list[0].image == "" && !list[0].isPlaceholder) return
        holder.adapter.items = list
        holder.adapter.notifyDataSetChanged()
        Log.i(tag, "onBindViewHolder item.list :" + list.size)
        // For example, with 3 banners a stored 1 is kept, but a stored 2 or more becomes 0.
        if (currentPosition >= list.size - 1) {
            currentPosition = 0
        }
        // Only the most recently bound pager is kept, and auto-scroll moves only that pager.
        pager = holder.itemView.findViewById(id.bannersPager) as ViewPager2?
        (holder.itemView
                .findViewById(id.bannersPagerIndicator) as TabLayout).removeAllTabs()

        repeat(list.size) {
                (holder.itemView.findViewById(id.bannersPagerIndicator) as TabLayout)
                        .addTab((holder.itemView.findViewById(id.bannersPagerIndicator) as TabLayout).newTab())
        }

        // Start far from position 0 so the looping pager can also be swiped backwards
        if (pager?.isFakeDragging() == false) {
            // This is skipped during a fake drag so that a running smoothScrollTo is not cut
            // short. For example, 4 banners at index 1 jump to virtual page 4001 of 20000, which
            // shows banner 4001 % 4 = 1 and leaves room to swipe back.
            pager?.setCurrentItem(
                currentPosition + (if (list.size > 1) list.size * 1000 else 0),
                false
            )
        }

        if (item.isLoop) {
            // The callback from the previous bind is unregistered first, so callbacks do not pile
            // up on the pager.
            pageChangeCallback?.let {
                (holder.itemView
                        .findViewById(id.bannersPager) as ViewPager2).unregisterOnPageChangeCallback(it)
            }

            (holder.itemView.findViewById(id.bannersPager) as ViewPager2)
                    .setOnTouchListener(touchListener)
            pageChangeCallback =
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // For example, page 4002 with 4 banners gives index 2, and that tab's dot
                        // is selected.
                        currentPosition = position % list.size
                        (holder.itemView
                                .findViewById(id.bannersPagerIndicator) as TabLayout)
                                .getTabAt(currentPosition)?.select()
                    }
                }
            (holder.itemView
                    .findViewById(id.bannersPager) as ViewPager2).registerOnPageChangeCallback(pageChangeCallback!!)
        }
        (holder.itemView
                .findViewById(id.bannersPagerIndicator) as TabLayout).getTabAt(currentPosition)?.select()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerViewHolder {
        return BannerViewHolder(
            inflater.inflate(
                R.layout.item_meditation_market_banners,
                parent,
                false
            )
        )
    }

    private var autoScrollEnabled = true
    private val handler = Handler()
    private val autoScrollDelay = 5000L

    /**
     * When scrolling is enabled and the pager has at least two pages, this moves one page ahead
     * over 500 ms. It reposts itself even while paused, so the loop keeps running until the
     * handler is cleared.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (autoScrollEnabled) {
                val itemCount = pager?.adapter?.itemCount ?: 0
                if (itemCount >= 2) {
                    pager?.let {
                        smoothScrollTo(it, (pager?.currentItem ?: 0) + 1, 500)
                    }
                }
            }
            handler.postDelayed(this, autoScrollDelay)
        }
    }

    // 开始自动轮播
    fun startAutoScroll() {
        // Clearing first leaves only one pending run, so repeated calls never start parallel
        // loops.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(autoScrollRunnable, autoScrollDelay)
    }

    override fun onViewAttachedToWindow(holder: BannerViewHolder) {
        Log.i(tag, "onViewAttachedToWindow")
        super.onViewAttachedToWindow(holder)
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(autoScrollRunnable, autoScrollDelay)
    }

    // 停止自动轮播
    fun stopAutoScroll() {
        Log.i(tag, "onViewDetachedFromWindow")
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Down and move events pause scrolling, and up re-enables it and restarts the full 5 s delay.
     * Returning false lets the pager still handle the touch.
     */
    private val touchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> autoScrollEnabled = false
            MotionEvent.ACTION_UP -> handler.run {
                autoScrollEnabled = true
                removeCallbacks(autoScrollRunnable)
                postDelayed(autoScrollRunnable, autoScrollDelay)
            }

            MotionEvent.ACTION_MOVE -> autoScrollEnabled = false
        }
        false
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = BannerAdapter()

        init {
            (itemView.findViewById(id.bannersPager) as ViewPager2).adapter = adapter
        }
    }

    /**
     * More than one banner gives items.size * 5000 pages, so 4 banners give 20000. With zero
     * banners nothing is bound, so the modulo below never divides by zero.
     */
    class BannerAdapter : RecyclerView.Adapter<BindingViewHolder<BannerPageView>>() {
        var items: List<Banner> = emptyList()

        // Oversized count so the banners appear to loop endlessly
        override fun getItemCount() =
            if (items.size > 1) items.size * 5000 else items.size

        override fun onBindViewHolder(holder: BindingViewHolder<BannerPageView>, position: Int) {
            holder.view.bind(items[position % items.size])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder<BannerPageView> {
            val pager = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_banner_container, parent, false) as BannerPageView
            pager.widthGridCount = -1
            pager.setPadding(GridMetrics.INSTANCE.gridMargin, 0, GridMetrics.INSTANCE.gridMargin, 0)
            return BindingViewHolder(pager)
        }
    }
}
