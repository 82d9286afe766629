/*
 * Shows a paged list of recent records of one kind, picked by the "type" intent extra, grouped
 * under month headers, with a no-data text when no records remain. load() fetches the next page on
 * the IO context through getListTask, which advances offset counters, and inserts month headers
 * (stored as Long start times) ahead of the footer placeholder added in onCreate. Scrolling near
 * the end triggers another load until a page comes back empty. A RecordDeleteEvent from EventBus
 * removes the matching row, and also its month header once that month has no rows left.
 * RecordAdapter renders records, headers and footer from one mixed items list that the activity
 * mutates and notifies directly.
 */
package io.moreless.tide2.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.adapters.Converters
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.common.view.RoundRectLayout
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.event.RecordDeleteEvent
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLight
import io.moreless.tide3.dashboard.view.DSActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RecordListActivity : BaseActivity() {

  private val tag = "RecordListActivity"

  /**
   * year * 12 + month of the last header appended; it survives across loads so a page continuing
   * the same month adds no second header (March 2024 gives 2024 * 12 + 2 = 24290).
   */
  var monthKey = 0
  /**
   * Compared against DSActivity.typeFocus and typeSleep; any other value loads breath and
   * meditation records together.
   */
  var recordType = 0
  /**
   * Offset handed to the primary DAO's getRecent; it grows by every fetched row, gap-fill rows
   * included, so the next page starts after them.
   */
  var recordCount = 0
  /**
   * Separate offset for the meditation source, used only in the mixed breath/meditation case.
   */
  var meditationCount = 0

  lateinit var adapter: RecordAdapter
  /**
   * Set while a load coroutine runs and cleared in onFinally, so scrolling cannot start
   * overlapping loads.
   */
  var loading = false
  /**
   * Set once a page yields no items; after that scrolling stops calling load.
   */
  var allLoaded = false

  /**
   * Counts only StatisticQuery rows, so headers and the footer never keep the list visible.
   */
  private fun countRecords(): Int {
    var sum = 0
    adapter.items.forEach {
      if (it is StatisticQuery) sum++
    }
    return sum
  }

  /**
   * Finds the first record whose title equals the event id. If a neighbour is still a record, the
   * month survives and the neighbours are rebound so their card corners and dividers update.
   * Otherwise the header before it is removed as well.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun DeleteItem(event: RecordDeleteEvent) {
    adapter.items.run {
      val index = indexOfFirst {
        it is StatisticQuery && event.id == it.title
      }
      if (index < 0) return

      val prevMonthTextIndex = index - 1
      val nextMonthTextIndex = index + 1
      // get() rather than getOrNull: a record is taken never to sit at position 0, since load puts
      // a header before the first record of each month.
      val prev = get(prevMonthTextIndex)
      val next = getOrNull(nextMonthTextIndex)

      removeAt(index)
      adapter.notifyItemRemoved(index)

      // prev and next were read before removal. Example: [H, A, B, footer], deleting A at 1 leaves
      // B, so positions 0 and 1 (H and B) are rebound and B becomes the top of the card. With [H,
      // A, footer], the else branch removes H too.
      if (prev is StatisticQuery || next is StatisticQuery) {
        if (index > 0) adapter.notifyItemRangeChanged(prevMonthTextIndex, 2)
        if (index < size - 1) adapter.notifyItemChanged(nextMonthTextIndex)
      } else {
        // The month header has no records left
        removeAt(prevMonthTextIndex)
        adapter.notifyItemRemoved(prevMonthTextIndex)
        adapter.notifyItemRangeChanged(prevMonthTextIndex, 2)
      }
    }
    // Shows the no-data text once the last record is gone.
    updateEmptyView()
  }

  /**
   * In the mixed case the two sources are paged separately. The last element of each page is taken
   * as its oldest start, and the source that reached less far back is topped up to the other's
   * boundary so the merged page covers one time range. Example: breath oldest 5000, meditation
   * oldest 3000, so breath rows from 3000 to 4999 are added and recordCount grows by their count.
   */
  private suspend fun getListTask(): List<StatisticQuery> {
    TideLog.instance.debug(tag, "getListTask: ", null)
    val tide = TideDatabase.Companion.instance
    return withIoContext {
      if (recordType == DSActivity.typeFocus) {
        val tags = tide.focusTagDao().listTags()
        val list = tide.focusRecordDao()
          .getRecent(recordCount).map {
            it.updateTagWithValidTagList(tags)
            it.toRecordEntity(this@RecordListActivity)
          }
        recordCount += list.size
        list
      } else if (recordType == DSActivity.typeSleep) {
        val list = tide.sleepRecordDao().getRecent(recordCount).map { it.toRecordEntity(this@RecordListActivity) }
        recordCount += list.size
        list
      } else {
        val lightList = tide.breathDao()
          .getRecent(recordCount).map { it.toRecordEntity(this@RecordListActivity) }
        recordCount += lightList.size

        val sleepList = tide.meditationDao()
          .getRecords(meditationCount).map { it.toRecordEntity(this@RecordListActivity) }
        meditationCount += sleepList.size

        val list = ArrayList(lightList).apply {
          addAll(sleepList)
        }

        // Fill the gap so that both sources cover the same time range
        if (sleepList.isNotEmpty() && lightList.isNotEmpty()) {
          val lST = lightList.last().start
          val sST = sleepList.last().start
          if (lST > sST) {
            // The end bound is one below the oldest breath start already loaded, so that record is
            // not fetched a second time.
            val breathRecords = tide.breathDao().getRecordsBetween(sST, lST - 1).map { it.toRecordEntity(this@RecordListActivity) }
            recordCount += breathRecords.size
            list.addAll(breathRecords)
          } else if (lST < sST) {
            val meditationRecords = tide.meditationDao().getRecordsBetween(lST, sST - 1).map { it.toRecordEntity(this@RecordListActivity) }
            meditationCount += meditationRecords.size
            list.addAll(meditationRecords)
          }
        }

        if (list.size > 1) {
          // Sorting by negated start orders the concatenated lists newest first.
          list.sortBy { -it.start }
        }
        list
      }
    }
  }

  fun load() {
    loading = true
    lifecycleScope.launchWithExceptionCatch(
      onError = {
        Log.e(tag, it.toString())
      },
      onFinally = {
        loading = false
      }
    ) {
      val list = getListTask()
      val items = arrayListOf<Any>()
      list.forEach {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = it.start

        // A month header is inserted whenever the month changes
        val key = calendar.get(Calendar.YEAR).times(12) + calendar.get(Calendar.MONTH)
        if (key != monthKey) {
          monthKey = key
          // A header is stored as the Long start time; the adapter tells it apart from
          // StatisticQuery by type.
          items.add(it.start)
        }
        items.add(it)
      }
      withMainContext {
        // items is empty exactly when the fetched list is empty, which marks the end of the data.
        if (items.size == 0) { // No more data
          allLoaded = true
        } else {
          // With only the footer present (size 1) the insert goes at 0; with [H, r1, r2, footer]
          // it goes at 3 and the footer moves past the new rows.
          val startIndex = if (adapter.items.size > 1) adapter.items.size - 1 else 0
          // Inserting the items between the last element and the last with the bottom footer view
          adapter.items.addAll(
            if (adapter.items.size > 1) adapter.items.size - 1
            else 0, items
          )
          // Range starts at the footer's old position, where the new items were inserted.
          adapter.notifyItemRangeInserted(startIndex, items.size)
        }
        updateEmptyView()
      }
    }
  }

  /**
   * Shows either the no-data text or the list, never both, based on record rows only.
   */
  fun updateEmptyView() {
    findCachedView<TextView>(R.id.tv_no_data).visibility =
      if (countRecords() > 0) View.GONE else View.VISIBLE

    findCachedView<RecyclerView>(R.id.rv).visibility =
      if (countRecords() > 0) View.VISIBLE else View.GONE
  }

  /**
   * Created lazily on the first findCachedView call; it maps view ids to looked-up views.
   */
  private var viewCache: HashMap<Int, View?>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.run {
      this.enableDisplayCutoutLayout()
      this.makeWindowTransparent()
      this.setNavigationBarLight(true)
    }
    setContentView(R.layout.activity_record_list)
    // Defaults to 0 when the extra is absent.
    recordType = intent.getIntExtra("type", 0)
    val layoutManager = LinearLayoutManager(this)
    findCachedView<RecyclerView>(R.id.rv).layoutManager = layoutManager
    adapter = RecordAdapter(this)
    findCachedView<RecyclerView>(R.id.rv).adapter = adapter
    findCachedView<Toolbar>(R.id.toolbar).title = intent.getStringExtra("title")
    findCachedView<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
      finish()
    }
    // First bottom view
    adapter.items.add(Any())
    // The first load runs after the footer is in place, so its insert index lands before the
    // footer.
    load()
    findCachedView<RecyclerView>(R.id.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
      ) {
        super.onScrolled(recyclerView, dx, dy)
        // Loads when the last visible position is within the final four; with itemCount 20 that is
        // positions 16 to 19.
        if (!loading && !allLoaded &&
          layoutManager.findLastVisibleItemPosition() > adapter.itemCount - 5
        ) {
          load()
        }
      }
    })
    // Registration is paired with unregister in onDestroy; DeleteItem receives events only in
    // between.
    EventBus.getDefault().register(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
  }

  /**
   * A null lookup result is not kept, so the next call searches again. The cast to T is unchecked.
   */
  fun <T : View> findCachedView(id: Int): T {
    val cache = viewCache ?: run {
      viewCache = hashMapOf()
      viewCache!!
    }
    var view = cache[id]
    if (view == null) {
      view = findViewById(id)
      cache[id] = view
    }
    return view as T
  }

  /**
   * items is mutated by the activity, which also issues the notify calls; the adapter only reads
   * it.
   */
  class RecordAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
      private const val TYPE_MONTH = 1
      private const val TYPE_RECORD = 0
      private const val TYPE_BOTTOM = 2
    }

    val items: ArrayList<Any> = arrayListOf()

    /**
     * Both branches return items.size.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size

    override fun getItemViewType(position: Int): Int {
      // The last position is always rendered as the footer; of the rest, StatisticQuery is a
      // record and anything else (the Long headers) is a month.
      return if (position == itemCount - 1) TYPE_BOTTOM
      else if (items[position] is StatisticQuery) TYPE_RECORD
      else TYPE_MONTH
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (getItemViewType(position)) {
        // A header's Long start time is shown as year/month.
        TYPE_MONTH -> {
          (holder.itemView as TextView).text =
            SimpleDateFormat("yyyy/MM").format(Date(items[position] as Long))
        }
        TYPE_RECORD -> {
          val item = items[position] as StatisticQuery
          // Going by the code, period is used as a colour and level as a drawable resource id.
          holder.itemView.findViewById<RoundRectLayout>(R.id.iv_icon_bg).setBackgroundColor(item.period)
          holder.itemView.findViewById<ImageView>(R.id.iv_icon).run {
            setImageResource(item.level)
            imageTintList = Converters.convertColorToColorStateList(item.period)
          }
          holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.label
          // The row stands on a white card here (the layout's white title is for the black day pages).
          holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(context.getColor(android.R.color.black))

          holder.itemView.findViewById<TextView>(R.id.tv_subtitle).text =
            SimpleDateFormat("yyyy/MM/dd " + TimeFormats.timePattern(context))
              .format(Date(item.start))
          // Relax rows show a focus tip built from timestamp; all others show a sleep tip built
          // from end.
          if (item.index == DSActivity.typeRelax) {
            holder.itemView.findViewById<TextView>(R.id.tv_tip).text =
              TimeFormats.focusTip(context, item.timestamp)
          } else {
            holder.itemView.findViewById<TextView>(R.id.tv_tip).text =
              TimeFormats.sleepTip(context, item.end)
          }

          holder.itemView.setOnClickListener {
            // position is captured at bind time and passed to the detail screen.
            context.startActivity(RecordDetailActivity.newIntent(context, item, position))
          }
          // Divider and background are reset on every bind because views are recycled and may
          // carry the corners of an earlier row.
          holder.itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
          holder.itemView.setBackgroundResource(R.color.sgb_secondary)
          // The last row of a month sits just before the footer or a header. Example: [H, A, B,
          // H2, C, footer] gives A a top card, B a bottom card without divider, and C a full card
          // as both first and last.
          val lastItem = position == itemCount - 2 || getItemViewType(position + 1) == TYPE_MONTH
          val firstItem = position > 0 && getItemViewType(position - 1) == TYPE_MONTH

          // 0: Only one element
          if (firstItem && lastItem) {
            holder.itemView.setBackgroundResource(R.drawable.bg_card_white)
          }
          // 1: First element
          else if (firstItem) {
            holder.itemView.setBackgroundResource(R.drawable.bg_card_white_top)
          }
          // 2: Last element
          // Set the bottom divider
          if (lastItem) {
            holder.itemView.findViewById<View>(R.id.v_divider).visibility = View.GONE
            // Set rounded corner background
            if (!firstItem) {
              holder.itemView.setBackgroundResource(R.drawable.bg_card_white_bottom)
            }
          }
        }
        TYPE_BOTTOM -> {
          // Just show an empty view
        }
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      // Any type other than record or footer inflates the month header layout.
      val layoutId =
        if (viewType == TYPE_RECORD) R.layout.item_statistic_record
        else if (viewType == TYPE_BOTTOM) R.layout.item_record_bottom
        else R.layout.item_record_month

      return RecordViewHolder(
        LayoutInflater.from(context).inflate(
          layoutId, parent,
          false
        )
      )
    }

    /**
     * Holds only the item view; binding looks its children up by id each time.
     */
    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
  }
}
