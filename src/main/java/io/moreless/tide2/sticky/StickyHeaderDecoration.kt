/*
 * Draws a text header above each RecyclerView item for which a subclass supplies one, reserving
 * space above that item and painting the text over the list. getItemOffsets calls obtainLayout,
 * which asks getHeaderSource and caches the built StaticLayout, or null, by adapter position.
 * onDrawOver only reads that cache, so a header is drawn only once its item's offsets have been
 * computed. Any adapter change clears the whole cache.
 */
package io.moreless.tide2.sticky

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.moreless.tide2.R

import io.moreless.tide2.util2.ThemeColorUtils

import android.util.SparseArray

abstract class StickyHeaderDecoration<A : RecyclerView.Adapter<*>>(
    val context: Context,
    private val adapter: A
) : RecyclerView.ItemDecoration() {

  val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        15f,
        context.resources.displayMetrics
    )
    color = ThemeColorUtils.resolveColorAttr(context, R.attr.textColorQuaternary, 0)
    typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
  }
  /**
   * A header item gets headerHeight + paddingTop of space above it, and its text is centred
   * vertically within headerHeight.
   */
  var headerHeight: Int = 0
  var paddingTop: Int = 0
  var textX: Float = 0f

  // Header layouts keyed by item position; a null entry marks an item without a header.
  private val layoutCache = SparseArray<Layout>()

  init {
    // Every kind of change clears the whole cache, because entries are keyed by position and an
    // insert, remove or move shifts positions.
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() {
        layoutCache.clear()
      }

      override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        layoutCache.clear()
      }

      override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        layoutCache.clear()
      }

      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        layoutCache.clear()
      }

      override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        layoutCache.clear()
      }
    })
  }

  final override fun onDrawOver(canvas: Canvas, view: RecyclerView, state: RecyclerView.State) {
    val count = view.getChildCount()
    for (i in 0 until count) {
      val child = view.getChildAt(i)
      val position = view.getChildAdapterPosition(child)
      val layout = layoutCache.get(position)
      if (layout != null) {
        val saved = canvas.save()
        val textX = this.textX
        // Example: child y 300, headerHeight 40, layout height 20, paddingTop 8 gives 300 - 40 +
        // (20 / 2) + 8 = 278.
        val textY = getChildY(child) - headerHeight + (headerHeight - layout.height) / 2 + paddingTop
        canvas.translate(textX, textY)
        layout.draw(canvas)
        canvas.restoreToCount(saved)
      }
    }
  }

  final override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val layout: Layout? = obtainLayout(parent, view)
    if (layout != null) {
      rect.top = headerHeight + paddingTop
    } else {
      rect.top = 0
    }
  }

  /**
   * The default is the child's current y, including any translation, so headers follow items while
   * they animate.
   */
  open fun getChildY(child: View) = child.y

  /**
   * Return a TextHeaderSource for positions that get a header, or null for positions that don't.
   */
  abstract fun getHeaderSource(adapter: A, position: Int): HeaderSource?

  private fun obtainLayout(parent: RecyclerView, child: View): Layout? {
    @Suppress("UNCHECKED_CAST")
    val adapter = parent.adapter as A
    val position = (child.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
    // indexOfKey tells a cached null (no header) apart from a missing key, so positions without a
    // header are not looked up again.
    val cache = layoutCache.indexOfKey(position)
    return if (cache >= 0) {
      layoutCache.valueAt(cache)
    } else {
      val layout: Layout? = when (val source = getHeaderSource(adapter, position)) {
        is HeaderSource.TextHeaderSource -> {
          // The text wraps at the full RecyclerView width with normal line spacing.
          StaticLayout(
              source.text,
              textPaint,
              parent.width,
              Layout.Alignment.ALIGN_NORMAL,
              1f,
              0f,
              true
          )
        }
        else -> null
      }
      layoutCache.put(position, layout)
      layout
    }
  }

  sealed class HeaderSource {

    class TextHeaderSource(val text: String) : HeaderSource()
  }
}
