/*
 * Shows one album as a circular-image suggestion card marked with today's day and month. bind
 * stores the holder's data into album. The album setter calls bindAlbum only when a new, non-null
 * album arrives. bindAlbum loads the image, fills the date and texts, and tints the card with the
 * album's primary colour. It also installs a debounced click that logs an analytics event and then
 * opens the album.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import app.util.GridMetrics
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.common.view.TideCardView
import io.moreless.tide2.content.Album
import io.moreless.tide2.extension.databinding.BindingAdapters
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.daily.common.widget.AvgTextView
import io.moreless.tide3.explore.ExploreDataHolder
import io.moreless.tide3.glide.QiniuImageUrl
import java.util.Calendar
import java.util.Locale

class MeditationSuggestionView(context: Context) : AnalyzerContainerLayout<ExploreDataHolder>(context) {
    init {
        // Because attachToRoot is true, the layout's views become children of this view, which the
        // findViewById calls in bindAlbum rely on.
        LayoutInflater.from(context).inflate(io.moreless.tide2.R.layout.item_meditation_suggestion, this, true)
    }

    var album: Album? = null
        set(value) {
            // Setting the same album again skips the rebind, and setting null leaves the previous
            // album's content on screen.
            if (field == value || value == null) return
            field = value
            bindAlbum(value)
        }

    override var widthGridCount = if (GridMetrics.INSTANCE.isTablet) 12 else 16

    override fun bind(data: ExploreDataHolder) {
        album = data.data
    }

    private fun bindAlbum(album: Album) {
        // The click handler captures the album passed to this call.
        setDebouncedClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                    context.getString(io.moreless.tide2.R.string.tracking_on_daily_meditation_click),
                    mapOf(
                            context.getString(io.moreless.tide2.R.string.tracking_map_key_album_id) to album.id,
                            context.getString(io.moreless.tide2.R.string.tracking_map_key_album_name) to album.name.analyzeString()
                    )
            )
            album.open(context, context.getString(io.moreless.tide2.R.string.tracking_map_value_meditation_explore_daily))
        }

        Glide.with(this)
                .load(QiniuImageUrl(album.image))
                .placeholder(io.moreless.tide2.R.drawable.placeholder_circle)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .into(findViewById<ImageView>(R.id.iv_suggestion))

        // The date comes from the device clock at bind time. Rebinding the same album is skipped,
        // so a view kept across midnight shows the old day.
        val date = Calendar.getInstance()
        findViewById<TextView>(R.id.tv_day).text = BindingAdapters.dayFormat.format(date.time)
        // Upper-casing with Locale.US avoids locale-specific case rules, such as the Turkish
        // dotted i.
        findViewById<AvgTextView>(R.id.tv_month).text = BindingAdapters.monthFormat.format(date.time).toUpperCase(Locale.US)

        findViewById<TextView>(R.id.tv_suggestion_title).text = album.name.text()
        findViewById<TextView>(R.id.tv_suggestion_subtitle).text = context.getString(io.moreless.tide2.R.string.explore_meditation_suggestion_label)
        // The card background is the album's primary colour at 12% alpha.
        findViewById<TideCardView>(R.id.tcv_suggestion).applyBackground(
                ColorUtils.withAlpha(album.safePrimaryColor, 0.12f)
        )
    }
}
