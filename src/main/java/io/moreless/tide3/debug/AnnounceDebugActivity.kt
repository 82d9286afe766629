/*
 * Base class for a debug screen that shows a list of entries, each marked as matching or not, with
 * a reason when it does not. onCreate styles the window as translucent, wires the buttons and the
 * list, then calls refreshData. Subclasses supply the data through the abstract methods and fill
 * the shared items list. The MultiTypeAdapter reads that list directly, so a subclass must call
 * notifyDataSetChanged after changing it. Tapping a row passes its data back to
 * refreshSplashRecord.
 */
package io.moreless.tide3.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.extension.databinding.ImageBindings
import io.moreless.tide2.util.enableDisplayCutoutLayout
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide3.base.view.setDebouncedClickListener
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

abstract class AnnounceDebugActivity : BaseActivity() {
  /**
   * Created in setupRecyclerView, which initViews calls, so it must not be used before initViews
   * has run.
   */
  lateinit var adapter: MultiTypeAdapter

  /**
   * The adapter holds this same list, so clear and refill it rather than assigning a new one.
   */
  val items = ArrayList<DebugListBean>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_announce_debug)
    with(window) {
      enableDisplayCutoutLayout()
      makeWindowTransparent()
      setStatusBarLight(true)
      setNavigationBarLightMode(false)
      setBackgroundDrawableResource(R.color.background_transparent_dark_Primary)
    }
    // initViews must run before refreshData, because a subclass's refresh ends up writing to the
    // adapter.
    initViews()
    refreshData()
  }

  /**
   * An override that skips super leaves the adapter uninitialised and the buttons unwired.
   */
  open fun initViews() {
    findViewById<AppCompatTextView>(R.id.preferencesTitle).text = getScreenTitle()
    findViewById<ImageView>(R.id.iv_cancel).setDebouncedClickListener() {
      finish()
    }
    findViewById<Button>(R.id.btn_clear_cache).setDebouncedClickListener {
      // The visible list is emptied straight away and does not wait for whatever clearCache does.
      clearCache()
      items.clear()
      adapter.notifyDataSetChanged()
    }
    findViewById<Button>(R.id.btn_show_announce).setDebouncedClickListener {
      // This button only calls loadData. The force button calls refreshData, the same call
      // onCreate makes.
      loadData()
    }
    findViewById<Button>(R.id.btn_announce_force).setDebouncedClickListener {
      refreshData()
    }
    setupRecyclerView()
  }

  private fun setupRecyclerView() {
    adapter = MultiTypeAdapter()
    adapter.register(DebugListBean::class.java, DebugItemBinder())
    adapter.setItems(items)
    findViewById<RecyclerView>(R.id.rv_content).adapter = adapter
    findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
  }


  /**
   * One row. img is the cover URL, id is shown truncated, isMatch picks the verdict text and
   * colour, reason is shown only for non-matches, and data is passed back untouched when the row
   * is tapped.
   */
  data class DebugListBean(val img: String?, val id: String, val isMatch: Boolean, val data: Any?, val reason: String? = null)

  class DebugItemHolder(view: View) : RecyclerView.ViewHolder(view)

  /**
   * This is an inner class so it can reach the activity's resources and refreshSplashRecord.
   */
  inner class DebugItemBinder : ItemViewBinder<DebugListBean, DebugItemHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DebugItemHolder =
      DebugItemHolder(inflater.inflate(R.layout.item_debug, parent, false))

    override fun onBindViewHolder(holder: DebugItemHolder, item: DebugListBean) {
      ImageBindings.setAnnounceImage(holder.itemView.findViewById<ImageView>(R.id.iv_cover), item.img, 2)
      // Shows at most the last 8 characters. A 12-character id keeps substring(4), its final 8,
      // and ids of 8 characters or fewer are shown whole.
      holder.itemView.findViewById<TextView>(R.id.tv_id).text = if (item.id.length <= 8) item.id else item.id.substring(item.id.length - 8)
      if (item.isMatch) {
        holder.itemView.findViewById<TextView>(R.id.tv_valid).text = "符合"
        holder.itemView.findViewById<TextView>(R.id.tv_valid).setTextColor(resources.getColor(R.color.fix_dark_G0))
      } else {
        // On a mismatch, the reason follows the label in parentheses and the text turns pink.
        holder.itemView.findViewById<TextView>(R.id.tv_valid).text = "不符合(${item.reason})"
        holder.itemView.findViewById<TextView>(R.id.tv_valid).setTextColor(resources.getColor(R.color.tide_pink))
      }

      // The listener is reset on every bind, so a recycled row always passes its current item's
      // data.
      holder.itemView.setDebouncedClickListener() {
        refreshSplashRecord(item.data)
      }
    }
  }

  abstract fun clearCache()

  abstract fun getScreenTitle(): String

  abstract fun refreshData()

  abstract fun loadData()

  abstract fun refreshSplashRecord(item: Any?)


}
