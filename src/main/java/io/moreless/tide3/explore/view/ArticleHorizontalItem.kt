/*
 * Shows one Article as a list card. Setting data, directly or through bind, rebinds the inflated
 * layout: it fills the cover, tag line, title and description, and sets a debounced click that
 * logs an analytics event and opens the article URL through the scheme handler. The layout is
 * inflated during construction, before any bind, because bindViews looks up its child views by id.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import app.util.GridMetrics

import io.moreless.tide2.R
import io.moreless.tide2.R as TideR
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.album.binding.AlbumBindingAdapter
import io.moreless.tide2.content.Article
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.setDebouncedClickListener

class ArticleHorizontalItem : AnalyzerContainerLayout<Article> {

    /**
     * When true, the description stays hidden even if the article has one. It is read only in
     * bindViews, so changing it takes effect at the next bind.
     */
    var hideDesc = false

    override var widthGridCount: Int =
        if (GridMetrics.INSTANCE.isTablet) 9 else 12

    override var analyzerKey: Int = R.string.tracking_map_value_article_list

    /**
     * Every assignment runs bindViews. A null value leaves the previous texts, images and click
     * listener as they were.
     */
    var data: Article? = null
        set(value) {
            field = value
            bindViews()
        }

    /**
     * The attrs constructor uses this default: the horizontal layout on tablets, the regular item
     * layout otherwise. The Context constructor replaces it with its own argument before
     * inflating.
     */
    var layout = if (GridMetrics.INSTANCE.isTablet) R.layout.item_article_horizontal else R.layout.item_article

    constructor(context: Context, layoutRes: Int = R.layout.item_article) : super(context) {
        this@ArticleHorizontalItem.layout = layoutRes
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    override fun bind(data: Article) {
        this.data = data
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    private fun bindViews() {
        data?.let { article ->
            setDebouncedClickListener {
                // The tracked name uses only the zh-Hans title entry. The source parameter is the
                // string that analyzerKey points to.
                AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(R.string.tracking_on_explore_article_content_page_show), mapOf(
                    context.getString(R.string.tracking_map_key_article_id) to article.id,
                    context.getString(R.string.tracking_map_key_article_name) to article.title["zh-Hans"],
                    context.getString(R.string.tracking_param_name_from) to context.getString(analyzerKey)
                ))
                SchemeUrlHandler.dispatchUrl(context, Uri.parse(article.url.text().toString()))
            }

            val iv_cover = findViewById<AppCompatImageView>(TideR.id.iv_cover)
            AlbumBindingAdapter.setCoverImage(iv_cover, article, 8)

            val tv_type = findViewById<TextView>(TideR.id.tv_type)
            tv_type.text = article.tagsV2?.mapNotNull { it.name?.text()?.toString() }?.joinToString(" · ")
            // The tag row is hidden when no tag produced text. For example, a null tagsV2 gives
            // null text and so a hidden row.
            findViewById<AppCompatTextView>(TideR.id.tv_type).isVisible = !findViewById<AppCompatTextView>(TideR.id.tv_type).text.isNullOrEmpty()

            val tv_title = findViewById<AppCompatTextView>(TideR.id.tv_title)
            tv_title.text = article.title.text()

            val tv_desc = findViewById<AppCompatTextView>(TideR.id.tv_desc)
            // Both conditions apply, so hideDesc wins over a non-empty description.
            tv_desc.isVisible = article.description.text().isNotEmpty() && !hideDesc
            tv_desc.text = article.description.text()
        }
    }
}
