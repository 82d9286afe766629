/*
 * Shows device-specific optimization guides for battery and background tasks, each parsed from an
 * XML resource and completed, in a sectioned list. The activity builds the list in a background
 * task and sorts it so guides whose action is not done come first. It then hands the list to an
 * adapter with a header row, the guide rows and a footer row. A sticky decoration labels the
 * pending and done groups. Tapping a row opens its pages and tapping its button runs its action,
 * and every return from those screens rebuilds the list so done states refresh.
 */
package io.moreless.tide2.activity.faq

import prefs.delegate.CacheStore
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.XmlRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.adapter.ItemCountsProvider
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.common.view.week.BindingViewHolder
import io.moreless.tide2.common.view.week.SimpleViewHolder
import io.moreless.tide2.binding.ItemOptimizationGuideBinding
import io.moreless.tide2.model.ItemCounts
import io.moreless.tide2.model.guide.OptimizationGuide
import io.moreless.tide2.download.BatteryOptimization
import io.moreless.tide2.preference.EmailFeedbackPreference
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.preferences.optimizationGuide
import io.moreless.tide2.util.CollectionUtils
import io.moreless.tide2.util.setStatusBarColor
import io.moreless.tide2.sticky.StickyHeaderDecoration
import io.moreless.tide2.util.startActivityForResultSafely
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import prefs.delegate.LongPreference
import java.util.Locale

class OptimizationGuidesActivity : BaseActivity() {
    /**
     * Assigned in onCreate before the first reloadGuides call, because the successUi callback
     * writes into it.
     */
    private lateinit var guidesAdapter: GuidesAdapter

    private fun buildGuideList(): List<OptimizationGuide> {
        // Lowercased with Locale.US so matching does not depend on the device locale. A "HUAWEI"
        // device yields two guides, and any unlisted brand gets only the generic multitask guide.
        val xmlIds = when (Build.MANUFACTURER.toLowerCase(Locale.US)) {
            "huawei" -> intArrayOf(R.xml.optimization_guide_multitask_huawei, R.xml.optimization_guide_background_huawei)
            "smartisan" -> intArrayOf(R.xml.optimization_guide_multitask_smartisan)
            "xiaomi" -> intArrayOf(R.xml.optimization_guide_multitask_xiaomi)
            "oppo" -> intArrayOf(R.xml.optimization_guide_multitask_oppo, R.xml.optimization_guide_background_oppo)
            "vivo" -> intArrayOf(R.xml.optimization_guide_multitask_vivo)
            "oneplus" -> intArrayOf(R.xml.optimization_guide_multitask_oneplus)
            else -> intArrayOf(R.xml.optimization_guide_multitask)
        }
        // map keeps the order of xmlIds, and each entry is parsed and completed in turn.
        return xmlIds.map(::parseGuide)
    }

    private fun createDozeGuide(): OptimizationGuide? {
        // A null result tells reloadGuides to leave the doze guide out of the list.
        if (!BatteryOptimization.getInstance(this).isAvailable()) return null
        return parseGuide(R.xml.optimization_guide_doze)
    }

    private fun parseGuide(@XmlRes xmlRes: Int): OptimizationGuide {
        // complete runs right after parsing, so every guide returned here is already completed.
        return OptimizationGuide.parse(this, xmlRes).also { it.complete(this) }
    }

    private fun reloadGuides() {
        // The guides are built inside task and handed to successUi. Each guide is parsed from XML and
        // completed before it reaches the adapter.
        task {
            // Before sorting, the order is: the doze guide if available, then the manufacturer
            // guides, then the task manager guide last.
            mutableListOf<OptimizationGuide>().apply {
                val dozeGuide = createDozeGuide()
                dozeGuide?.let(::add)
                addAll(buildGuideList())
                add(parseGuide(R.xml.optimization_guide_taskmanager))
                // Guides whose action is not done yet come first
                if (size > 1) {
                    // sortWith is stable and false sorts before true, so order is kept within each
                    // group. For example, [done doze, pending multitask, pending taskmanager]
                    // becomes [multitask, taskmanager, doze].
                    sortWith(ActionDoneComparator())
                }
            }
        }.successUi { guides -> guidesAdapter.setGuides(guides) }
    }

    /**
     * position is an adapter position, and getGuide removes the header offset. A guide with a null
     * action does nothing.
     */
    private fun handleAction(position: Int) {
        val guide = guidesAdapter.getGuide(position)
        val action = guide.action
        if (action != null) {
            val uri = Uri.parse(action)
            when (uri.scheme) {
                "optimization" -> {
                    // Under the "optimization" scheme only the "doze_request" host does anything,
                    // and other hosts are ignored.
                    when (uri.host) {
                        "doze_request" -> {
                            BatteryOptimization.getInstance(this).launchSettings(this, REQUEST_DOZE_GUIDE)
                        }
                    }
                }
                else -> {
                    // Any other scheme opens through ACTION_VIEW, and its result arrives as
                    // REQUEST_ACTION, which triggers a reload.
                    startActivityForResultSafely(Intent(Intent.ACTION_VIEW, uri), REQUEST_ACTION)
                }
            }
        }
    }

    private fun openPages(position: Int) {
        val guide = guidesAdapter.getGuide(position)
        // A guide with null or empty pages ignores the row tap.
        if (CollectionUtils.isNullOrEmpty(guide.pages)) return
        val intent = Intent(this, OptimizationGuidePagesActivity::class.java)
        val extras = Bundle().apply {
            // The guide travels to the pages activity inside the extras bundle through the
            // optimizationGuide property.
            optimizationGuide = guide
        }
        startActivityForResult(intent.putExtras(extras), REQUEST_OPEN_PAGES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked, so each known request reloads the list even when the user
        // backs out, picking up any change in actionDone.
        when (requestCode) {
            REQUEST_DOZE_GUIDE -> {
                // The pending battery-optimization callback runs before the reload, not after it.
                BatteryOptimization.getInstance(this).runPendingCallback()
                reloadGuides()
            }
            REQUEST_ACTION, REQUEST_OPEN_PAGES -> {
                reloadGuides()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This flag exists only from Lollipop. It lets the window paint the status bar, which
            // the next line sets to color 0.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.setStatusBarColor(0)
        setContentView(R.layout.activity_optimization_guides)
        this.setSupportActionBar(findViewById(TideR.id.toolbar) as Toolbar)
        // The title alpha is scaled from this color's own alpha, so a fully visible title matches
        // it exactly.
        val normalTitleColor = ContextCompat.getColor(this, R.color.B0)
        // Fade the toolbar title in as the collapsing header scrolls past its scrim trigger
        (findViewById(TideR.id.appBarLayout) as AppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when expanded and grows negative while collapsing. With an
                // app bar height of 600, a scrim trigger of 300 and a toolbar height of 150,
                // offset -300 gives 0, offset -375 gives 75 (fraction 0.5) and offset -450 gives
                // 150 (fraction 1).
                val collapsingHeight = -verticalOffset - (appBarLayout.height - (findViewById(TideR.id.collapsingToolbarLayout) as CollapsingToolbarLayout).scrimVisibleHeightTrigger).toFloat()
                // Clamped so the title stays invisible before the threshold and fully opaque past
                // one toolbar height.
                val fraction = (collapsingHeight / (findViewById(TideR.id.toolbar) as Toolbar).height).coerceIn(0f, 1f)
                (findViewById(TideR.id.toolbar) as Toolbar).setTitleTextColor(
                    ColorUtils.setAlphaComponent(normalTitleColor, (Color.alpha(normalTitleColor) * fraction).toInt())
                )
            }
        })
        guidesAdapter = GuidesAdapter()
        val recyclerView = findViewById(TideR.id.recyclerView) as RecyclerView
        recyclerView.adapter = guidesAdapter
        // The decoration shares the adapter to find section positions and guide states.
        recyclerView.addItemDecoration(HeaderDecoration(this, guidesAdapter))
        reloadGuides()
        // Runs only on a fresh start, not when the activity is recreated with saved state, and
        // writes false to showTerminatedHint.
        if (savedInstanceState == null) {
            CacheStore.write(preferences, AppPreferences.StatePrefs.INSTANCE.showTerminatedHint, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // This return exits onOptionsItemSelected directly with true.
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Stateless singleton shared by every footer view.
     */
    private object FeedbackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            EmailFeedbackPreference.helper.sendFeedback(view.context)
        }
    }

    private inner class GuidesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemCountsProvider {
        /**
         * Holds one row count per section, indexed by the SECTION constants. Until guides arrive
         * the content count is zero, so only the header and footer show.
         */
        private val itemCounts = ItemCounts(3)

        private var guides: List<OptimizationGuide>? = null

        init {
            itemCounts.set(SECTION_FOOTER, 1)
            itemCounts.set(SECTION_HEADER, 1)
        }

        override fun getItemCount(): Int = itemCounts.itemCount

        override fun getItemViewType(position: Int): Int {
            // The view type is the section index, which onCreateViewHolder switches on.
            return ItemCountsProvider.DefaultImpls.getSectionType(this, position)
        }

        fun getGuide(position: Int): OptimizationGuide {
            // Requires guides to be set and position to lie in the content section, else the !! or
            // the index throws. If the content starts at 1, position 3 maps to guides[2].
            return guides!![position - ItemCountsProvider.DefaultImpls.getSectionStart(this, SECTION_CONTENT)]
        }

        fun setGuides(guides: List<OptimizationGuide>?) {
            this.guides = guides
            // A null list is counted as an empty content section.
            this.itemCounts.set(SECTION_CONTENT, if (guides != null) guides.size else 0)
            notifyDataSetChanged()
        }

        override fun getItemCounts(): ItemCounts {
            return itemCounts
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header and footer rows are static, so only guide rows are bound.
            if (holder.itemViewType == SECTION_CONTENT) {
                val binding = (holder as BindingViewHolder<*>).binding as ItemOptimizationGuideBinding
                binding.setGuide(getGuide(position))
                // Binds now rather than on the next frame, so the row is laid out with the guide's
                // data.
                binding.executePendingBindings()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                SECTION_HEADER -> {
                    SimpleViewHolder(inflater.inflate(R.layout.header_optimization_guides_list, parent, false))
                }
                SECTION_CONTENT -> {
                    val binding = ItemOptimizationGuideBinding.inflate(inflater, parent, false)
                    val holder = BindingViewHolder(binding)
                    // layoutPosition is read at click time, so a recycled holder reports the row
                    // it currently shows.
                    binding.root.setOnClickListener {
                        this@OptimizationGuidesActivity.openPages(holder.layoutPosition)
                    }
                    binding.actionButton.setOnClickListener {
                        this@OptimizationGuidesActivity.handleAction(holder.layoutPosition)
                    }
                    return holder
                }
                SECTION_FOOTER -> {
                    val view = inflater.inflate(
                        R.layout.footer_optimization_guides_list,
                        parent,
                        false
                    )
                    (view.findViewById(TideR.id.feedbackEmail) as TideTextView).setOnClickListener(FeedbackClickListener)
                    SimpleViewHolder(view)
                }
                else -> {
                    // Only the three section types are ever returned by getItemViewType.
                    throw UnsupportedOperationException()
                }
            }
        }
    }

    /**
     * A nested, not inner, class, so the context comes in as a parameter.
     */
    private class HeaderDecoration(context: Context, adapter: GuidesAdapter) :
            StickyHeaderDecoration<GuidesAdapter>(context, adapter) {

        init {
            val dm = context.resources.displayMetrics
            // Sizes are converted from sp and dp with the display metrics, so the header scales
            // with screen density and font settings.
            textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, dm)
            textPaint.color = Color.parseColor("#13ce66")
            textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            headerHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48f, dm).toInt()
            textX = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f, dm)
            paddingTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, dm).toInt()
        }

        override fun getHeaderSource(adapter: GuidesAdapter, position: Int): HeaderSource? {
            // Only guide rows can carry a header, while the header and footer rows never do.
            if (ItemCountsProvider.DefaultImpls.getSectionType(adapter, position) != SECTION_CONTENT) return null
            // The first guide row always gets the pending label, whatever its own state.
            if (ItemCountsProvider.DefaultImpls.getSectionStart(adapter, SECTION_CONTENT) == position) {
                return HeaderSource.TextHeaderSource(context.getString(R.string.label_optimization_guide_pending))
            }
            val current = adapter.getGuide(position)
            val previous = adapter.getGuide(position - 1)
            // Since the list is sorted pending-first, only the row where states switch from not
            // done to done gets this label. States [false, false, true] put labels at the first
            // and third guide rows.
            if (!previous.actionDone && current.actionDone) {
                return HeaderSource.TextHeaderSource(context.getString(R.string.label_optimization_guide_done))
            }
            return null
        }
    }

    /**
     * The elements are cast to OptimizationGuide, and Boolean ordering puts false, not done,
     * before true.
     */
    private class ActionDoneComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o1 as OptimizationGuide).actionDone.compareTo((o2 as OptimizationGuide).actionDone)
        }
    }

    companion object {
        /**
         * These values serve as both view types and ItemCounts section indexes.
         */
        private const val SECTION_HEADER = 0
        private const val SECTION_CONTENT = 1
        private const val SECTION_FOOTER = 2

        /**
         * These codes tell results apart in onActivityResult, and codes not listed there go to the
         * superclass.
         */
        private const val REQUEST_ACTION = 201
        private const val REQUEST_OPEN_PAGES = 202
        private const val REQUEST_DOZE_GUIDE = 211
    }
}
