/*
 * Shows one OptimizationGuide from the extras as swipeable pages. PagesAdapter builds a data-bound
 * view for each page, and the tab layout follows the pager. Each page change writes the position
 * into the screen binding, so views bound to the position update. The action button opens the
 * guide's pagesAction URI when there is one, then reports RESULT_OK and closes.
 */
package io.moreless.tide2.activity.faq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.binding.OptimizationGuideBinding
import io.moreless.tide2.binding.OptimizationGuidePageBinding
import io.moreless.tide2.model.guide.OptimizationGuide
import io.moreless.tide2.preferences.optimizationGuide
import io.moreless.tide2.util.startActivityForResultSafely

/**
 * Step-by-step pages of one optimization guide (passed in the extras), one page per screen; the
 * action button runs the guide's pages action, if it has one, and closes the pages.
 */
class OptimizationGuidePagesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guide = intent.extras?.optimizationGuide
        // Without a guide there is nothing to show, so the screen closes with no result set.
        if (guide == null) {
            finish()
            return
        }
        val binding = DataBindingUtil.setContentView<OptimizationGuideBinding>(this, R.layout.activity_optimization_guide_pages)
        binding.setGuide(guide)
        // Starts at 0 to match the pager's first page; onPageSelected keeps it in step after that.
        binding.setPosition(0)
        val pager = findViewById<ViewPager>(R.id.guidePager)
        // Null pages give an empty pager with no tabs.
        pager.adapter = PagesAdapter(guide.pages.orEmpty())
        binding.tabLayout.setupWithViewPager(pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding.setPosition(position)
            }
        })
        binding.actionButton.setOnClickListener {
            // The URI is opened with ACTION_VIEW. The screen closes right after, whether or not
            // the guide has an action.
            guide.pagesAction?.let { startActivityForResultSafely(Intent(Intent.ACTION_VIEW, Uri.parse(it)), REQUEST_PAGES_ACTION) }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private inner class PagesAdapter(private val pages: List<OptimizationGuide.Page>) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = OptimizationGuidePageBinding.inflate(layoutInflater, container, false)
            page.setPage(pages[position])
            // Binds right away so the page shows its content before it is attached.
            page.executePendingBindings()
            container.addView(page.root)
            // The root view serves as the page's key: isViewFromObject compares it by identity,
            // and destroyItem removes it.
            return page.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item
    }

    companion object {
        private const val REQUEST_PAGES_ACTION = 1
    }
}
