/*
 * Shows the user's favorited daily pictures as a paged list, fetching ten at a time on a
 * background task and switching among the list, empty and error panels on the UI thread. Each page
 * becomes list items through buildItemList, which inserts a year header wherever a picture's year
 * differs from the one before it. offset is the shared paging cursor: onResume resets it only when
 * the adapter is empty, fetchData requests from it and advances it by ten after each success, and
 * onActivityResult steps it back by one when a tapped picture comes back unliked. Tapping a row
 * records its adapter position in removePosition before opening the detail screen with request
 * code 20410, so the result handler knows which row to drop.
 */
package io.moreless.tide3.daily

import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mars.xlog.Log
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.api.DailyPicApi
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.common.view.TideTextView
import io.moreless.tide2.extension.databinding.BindingAdapters
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.util.CollectionUtils
import io.moreless.tide2.util.isOfflineAndNotify
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowEdgeToEdge
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.preferences.dailyPic
import io.moreless.tide2.preferences.pageType
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.daily.common.widget.AvgTextView
import io.moreless.tide3.daily.item.DailyPicItem
import io.moreless.tide3.daily.item.MultiItemDiffCallback
import io.moreless.tide3.daily.item.TextItem
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import nl.komponents.kovenant.ui.failUi
import app.image.transform.ColorTransformation
import app.image.transform.GradientTransformation
import app.net.call.ResponseHelper
import java.util.Calendar
import java.util.Locale
import io.moreless.tide2.R
import io.moreless.tide2.R as AppR

class DailyFavoriteActivity : BaseActivity() {

    /**
     * Created in setupRecyclerView during onCreate; buildItemList also reads its current data when
     * appending a page.
     */
    private var adapter: FavoriteAdapter? = null
    /**
     * Server offset for the next request; it advances by 10 on every successful response,
     * including an empty one.
     */
    private var offset = 0
    /**
     * Registered as the load-more listener by applyLoadMoreState, so scrolling to the footer
     * requests the page at the current offset.
     */
    private val loadMoreAction = { fetchData() }
    /**
     * Adapter position of the last tapped row, written by FavoriteAdapter; -1 means no row has
     * been tapped, and the result handler then removes nothing.
     */
    var removePosition = -1

    private fun buildItems(list: List<DailyPic>, needAppend: Boolean): MutableList<MultiItemEntity> {
        return list.buildItemList(this, needAppend)
    }

    /**
     * The diff callback must be set before setDiffNewData is used for appended pages and removals.
     */
    private fun setupRecyclerView() {
        val adapter = FavoriteAdapter(this)
        this.adapter = adapter
        adapter.setDiffCallback(MultiItemDiffCallback())
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_favorite_daily_note).apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    /**
     * The network call runs inside a kovenant task off the main thread, and successUi and failUi
     * run on the UI thread. At offset 0 the response replaces the whole list; at any other offset
     * it is appended.
     */
    private fun fetchData() {
        task {
            Log.i(Tag, "loadData :" + System.currentTimeMillis() + " ")
            val data = fetch()
            Log.i(Tag, "loadData finish :" + System.currentTimeMillis() + " ")
            data
        }.successUi { data ->
            if (offset == 0) {
                // An empty first page shows the empty panel, and offset still advances by 10
                // below.
                if (data.isEmpty()) {
                    showEmptyState()
                } else {
                    Log.i(Tag, "loadData data convert :" + System.currentTimeMillis() + " ")
                    val items = buildItems(data, false)
                    adapter?.setList(items)
                    Log.i(Tag, "loadData data convert finish :" + System.currentTimeMillis() + " ")
                    // The count includes year headers. For example, two pictures from an earlier
                    // year give a header plus two rows, so 3 items, which turns load-more on.
                    items.size.applyLoadMoreState()
                    showContent()
                }
            } else {
                // The merge of shown and new pictures is rebuilt on a second background task and
                // diffed into the adapter when it finishes.
                if (!CollectionUtils.isEmpty(data)) {
                    task {
                        buildItems(data, true)
                    }.successUi { items ->
                        adapter?.setDiffNewData(items)
                    }.failUi { e ->
                        Log.i(Tag, "add data convert err: $e")
                    }
                }
                // This runs straight away, before the merge task above completes; a page shorter
                // than 10 means the server has nothing further, so the footer moves to its end
                // state.
                adapter?.loadMoreModule.run {
                    if (data.size < 10) this?.loadMoreEnd() else this?.loadMoreComplete()
                }
            }

            offset += 10
        }.failUi { e ->
            Log.e(Tag, e.toString())
            // With nothing on screen, the whole page switches to the error panel (with its reload
            // button) when isOfflineAndNotify(false) returns true, and to the empty panel
            // otherwise.
            if (CollectionUtils.isEmpty(adapter?.data)) {
                if (isOfflineAndNotify(false)) {
                    showErrorState()
                } else {
                    showEmptyState()
                }
            } else {
                // With rows already shown, the list stays and only the footer switches to its
                // failure view, whose text retries the fetch.
                isOfflineAndNotify()
                adapter?.loadMoreModule?.loadMoreFail()
            }
        }
    }

    /**
     * Runs synchronously with execute(), so it is only called inside a task; any exception thrown
     * here rejects that task and lands in fetchData's failUi.
     */
    private fun fetch(): List<DailyPic> {
        return ResponseHelper.requireBody(TideServices.getInstance().createApi(DailyPicApi::class.java).favoriteDailyPics(offset, 10).execute())
    }

    /**
     * Created lazily by findCachedView on its first call.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The receiver is the number of list items, headers included: below 3 load-more is turned off,
     * otherwise it is turned on with the listener and a new FavoriteLoadMoreView.
     */
    private fun Int.applyLoadMoreState() {
        if (this < 3) {
            adapter?.loadMoreModule?.let {
                it.isEnableLoadMore = false
            }
        } else {
            adapter?.loadMoreModule?.let {
                it.isEnableLoadMore = true
                it.setOnLoadMoreListener { loadMoreAction() }
                it.loadMoreView = FavoriteLoadMoreView()
            }
        }
    }

    private fun showContent() {
        findViewById<RecyclerView>(R.id.rv_favorite_daily_note).setVisibleIf(true)
        findViewById<LinearLayout>(R.id.ll_no_data).setVisibleIf(false)
        findViewById<LinearLayout>(R.id.layout_loading_error).setVisibleIf(false)
    }

    private fun showEmptyState() {
        findViewById<LinearLayout>(R.id.ll_no_data).setVisibleIf(true)
        findViewById<LinearLayout>(R.id.layout_loading_error).setVisibleIf(false)
        findViewById<RecyclerView>(R.id.rv_favorite_daily_note).setVisibleIf(false)
        findViewById<TideButton>(R.id.tb_login).apply {
            // The sign-in button shows only for a signed-out user, and the message below changes
            // to match.
            setVisibleIf(!TideUserManager.instance.isLoggedIn)
        }
        findViewById<AppCompatTextView>(R.id.tv_empty).apply {
            text = getString(if (TideUserManager.instance.isLoggedIn) AppR.string.favorite_daily_note_no_data_tips_label else AppR.string.sign_in_to_favorite_label)
        }
    }

    private fun showErrorState() {
        findViewById<LinearLayout>(R.id.layout_loading_error).setVisibleIf(true)
        findViewById<LinearLayout>(R.id.ll_no_data).setVisibleIf(false)
        findViewById<RecyclerView>(R.id.rv_favorite_daily_note).setVisibleIf(false)
    }

    /**
     * 20410 is the request code the adapter passes when opening a picture. A missing "liked" extra
     * defaults to true, so a row is removed only when the detail screen explicitly returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20410) {
            data?.let {
                // The note was unliked in the detail screen: drop it from the list
                if (!it.getBooleanExtra("liked", true) && removePosition != -1) {
                    // The server list is one shorter now, so later pages start one earlier. This
                    // runs before onResume asks for the next page.
                    offset -= 1
                    // removePosition indexes the adapter data, which includes year headers, so
                    // removeAt hits the tapped picture row. The list is then rebuilt from the
                    // remaining pictures alone, so a header left with no pictures under it is
                    // dropped. For example, [header, A] with A removed yields an empty list.
                    task {
                        adapter?.let {
                            it.data.toMutableList().run {
                                removeAt(removePosition)
                                buildItems(
                                    this.filterIsInstance<DailyPicItem>()
                                        .mapNotNull { item -> item.dailyPic?.copy() }
                                        .toMutableList(),
                                    false
                                )
                            }
                        }
                    }.successUi { items ->
                        items?.let {
                            // No pictures remain, so the empty panel replaces the list.
                            if (it.isEmpty()) {
                                this.showEmptyState()
                            } else {
                                adapter?.setDiffNewData(items)
                                // The shorter list may now fall under the three-item threshold and
                                // turn load-more off.
                                items.size.applyLoadMoreState()
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window flags are applied before setContentView so the layout is inflated into the
        // edge-to-edge window.
        window.enableDisplayCutoutLayout()
        window.makeWindowEdgeToEdge()
        window.setStatusBarLight(true)
        window.setNavigationBarLightMode(true)

        setContentView(AppR.layout.activity_favorite_daily_note)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.preferencesTitle).text = getString(AppR.string.favorite_daily_note_title_label)
        // The adapter must exist before any fetch; the first fetch itself starts in onResume.
        setupRecyclerView()
        findViewById<TideButton>(R.id.btn_reload).setOnClickListener {
            // Reload reuses the current offset, which is still 0 if the first page failed.
            fetchData()
        }
        findViewById<TideButton>(R.id.tb_login).setOnClickListener {
            // After sign-in, this activity's onResume fetches again.
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Offset resets only for an empty list. With rows shown, every resume, including the
        // return from the detail screen, requests the page at the current offset and appends it.
        if (CollectionUtils.isEmpty(adapter?.data)) {
            offset = 0
        }
        fetchData()
    }

    /**
     * Caches findViewById results by id in viewCache, so each id is looked up in the view tree
     * only once.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) {
            findViewById(id)
        }
    }

    /**
     * Holds two row kinds: view type 0 for a picture and view type 1 for a year header;
     * LoadMoreModule supplies the loadMoreModule footer used by the activity.
     */
    class FavoriteAdapter(val activity: DailyFavoriteActivity) : BaseMultiItemQuickAdapter<MultiItemEntity, FavoriteAdapter.FavoriteHolder>(null), LoadMoreModule {

        init {
            addItemType(0, AppR.layout.item_favorite_daily_note)
            addItemType(1, AppR.layout.item_favorite_daily_year_divide)
        }

        /**
         * Binds by the holder's view type; an item of the wrong class for that type is left
         * unbound.
         */
        override fun convert(holder: FavoriteHolder, item: MultiItemEntity) {

            when (holder.itemViewType) {
                0 -> {
                    (item as? DailyPicItem)?.let {
                        // A picture row without a picture returns without binding anything.
                        val pic = it.dailyPic ?: return
                        holder.itemView.findViewById<TideTextView>(R.id.dayTv).text = BindingAdapters.dayFormat.format(pic.parsedDate)
                        holder.itemView.findViewById<AvgTextView>(R.id.yearMonthTv).text = BindingAdapters.monthYearFormat.format(pic.parsedDate).uppercase(Locale.US)
                        holder.itemView.findViewById<TideTextView>(R.id.quoteView).text = pic.content(context).quote.text
                        holder.itemView.findViewById<TideTextView>(R.id.authorView).text = pic.content(context).author.text

                        // A boolean resource picks which language's skeleton placeholder shows
                        // while the image loads; the listener hides it once the image is ready.
                        val skeleton = if (context.resources.getBoolean(AppR.bool.config_favorite_daily_skeleton_en)) {
                            holder.itemView.findViewById<View>(R.id.skeletonContainer_en)
                        } else {
                            holder.itemView.findViewById<View>(R.id.skeletonContainer_zh)
                        }
                        skeleton.setVisibleIf(true)
                        val mColorStart = ContextCompat.getColor(context, AppR.color.bg_daily_share_gradient_start)
                        val mColorEnd = ContextCompat.getColor(context, AppR.color.bg_daily_share_gradient_end)
                        // Glide applies center crop, then the color transformation, then a
                        // top-to-bottom gradient between the two share colors, in that order.
                        Glide.with(context)
                            .load(pic.picUrl)
                            .transform(CenterCrop(), ColorTransformation(ContextCompat.getColor(context, AppR.color.label_quarternary)), GradientTransformation(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(mColorStart, mColorEnd)))
                            .listener(DailyPicImageListener(skeleton, holder))
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.dailyPicIv))

                        holder.itemView.setOnClickListener {
                            // adapterPosition is read at click time, not at bind time, so it
                            // reflects any inserts or removals made since binding.
                            activity.removePosition = holder.adapterPosition
                            activity.startActivityForResult(Intent(
                                activity,
                                DailyNoteActivity::class.java
                            )
                                .also { i ->
                                    i.putExtras(Bundle().apply {
                                        // pageType and dailyPic are Bundle extension properties;
                                        // the detail screen receives them through putExtras along
                                        // with the tracking key.
                                        pageType = "favorite"
                                        dailyPic = pic
                                        putString(context.getString(AppR.string.tracking_param_name_from), "favorite")
                                    })
                                }, 20410)
                        }
                    }

                }
                else -> {
                    (item as? TextItem)?.let {
                        // Header rows show only the year string carried by the TextItem.
                        holder.itemView.findViewById<TextView>(R.id.year_tv).text = it.text
                    }
                }
            }
        }

        /**
         * Returns FavoriteHolder so the adapter's holder type parameter is satisfied.
         */
        override fun createBaseViewHolder(view: View): FavoriteHolder {
            return FavoriteHolder(view)
        }

        /**
         * Swaps between the skeleton and the picture content when the image request ends. Both
         * callbacks return false, so Glide still updates the target as usual.
         */
        class DailyPicImageListener(val skeleton: View, private val holder: FavoriteHolder) : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_favorite_daily).setVisibleIf(true)
                skeleton.setVisibleIf(false)
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                skeleton.setVisibleIf(true)
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_favorite_daily).setVisibleIf(false)
                return false
            }

        }

        inner class FavoriteHolder(view: View) : BaseViewHolder(view)

    }

    /**
     * Inner, so its failure text can call the activity's getString and fetchData.
     */
    inner class FavoriteLoadMoreView : BaseLoadMoreView() {
        override fun getRootView(parent: ViewGroup): View {
            val resource = LayoutInflater.from(parent.context).inflate(AppR.layout.item_favorite_daily_note_loading, parent, false)
            val prefix = getString(AppR.string.favorite_daily_note_loading_fail_prefix_label)
            val suffix = getString(AppR.string.favorite_daily_note_loading_fail_suffix_label)
            // The prefix text holds a two-character placeholder that is replaced by the suffix text
            val suffixFirstIndex = (prefix.indexOf("%") + 2).coerceIn(0, prefix.length)
            val finalText = prefix.substring(0, prefix.indexOf("%")) + suffix + prefix.substring(suffixFirstIndex, prefix.length)
            val suffixStartIndex = prefix.indexOf("%")
            val spannableString = SpannableStringBuilder(finalText)
            val prefixColor = ContextCompat.getColor(parent.context, AppR.color.label_light_L3)
            val suffixColor = ContextCompat.getColor(parent.context, AppR.color.tide_light_Blue)
            // Continuing the example, [0,2) and [4,5) get the prefix color and [2,4), the inserted
            // suffix, gets the blue suffix color.
            spannableString.setSpan(ForegroundColorSpan(prefixColor), 0, suffixStartIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(suffixColor), suffixStartIndex, suffixStartIndex + suffix.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(prefixColor), suffixStartIndex + suffix.length, finalText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            val loadFailTipsView = resource.findViewById<TextView>(R.id.load_fail_tips)
            loadFailTipsView?.text = spannableString
            // Tapping the failure text fetches again from the current offset.
            loadFailTipsView?.setOnClickListener {
                fetchData()
            }
            return resource
        }

        /**
         * Each footer state maps to a group inside the inflated footer layout.
         */
        override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(AppR.id.loading_group)

        override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(AppR.id.loading_complete)

        override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(AppR.id.end_group)

        override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(AppR.id.load_fail_tips)
    }

    companion object {
        private const val Tag = "DailyFavoriteActivity"

        // Optionally prepends the items already shown, then inserts a year header wherever the year changes
        private fun List<DailyPic>.buildItemList(activity: DailyFavoriteActivity, needAppend: Boolean): MutableList<MultiItemEntity> {
            // Empty input returns an empty list even when needAppend is set, so the shown rows are
            // not included; fetchData only appends non-empty pages.
            val result = mutableListOf<MultiItemEntity>()
            if (CollectionUtils.isEmpty(this@buildItemList)) {
                return result
            }
            val finalList: MutableList<DailyPic> = mutableListOf()

            if (needAppend) {
                // Copies of the pictures already shown come first, then the new page, so the
                // headers are recomputed over the whole merged list.
                activity.adapter?.data?.map { it }?.let {
                    val dailyPicItems = it.filterIsInstance<DailyPicItem>().mapNotNull { it.dailyPic?.copy() }.toMutableList()
                    finalList.addAll(dailyPicItems)
                }
            }
            finalList.addAll(this@buildItemList.toMutableList())

            // The tracked year starts at the current year, so current-year pictures get no header.
            // For a current year Y, pictures from years [Y, Y, Y-1, Y-2] become: picture, picture,
            // header Y-1, picture, header Y-2, picture.
            val calendar = Calendar.getInstance()
            var currentyear = calendar.get(Calendar.YEAR).toString()
            finalList.forEach {
                calendar.time = it.parsedDate
                val targetYear = calendar.get(Calendar.YEAR).toString()
                if (currentyear != targetYear) {
                    result.add(TextItem(targetYear))
                    currentyear = targetYear
                }
                result.add(DailyPicItem(it))
            }
            return result
        }
    }
}
