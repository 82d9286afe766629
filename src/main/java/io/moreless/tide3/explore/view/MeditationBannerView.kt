/*
 * Shows an advertising banner built from layered images. The constructor inflates the given
 * layout, full style by default, and sets match-width, wrap-height frame params. Assigning data,
 * directly or through bind, rebinds only for a new, non-null banner that differs from the current
 * one. bindBanner picks one localized content entry and wires the click to tracking and scheme
 * dispatch. It then loads the first layer as the background and adds each remaining layer as an
 * aligned overlay image.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import ad.banner.ADBanner
import ad.banner.AdLayer
import io.moreless.tide2.R as AppR
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.Log
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.glide.QiniuImageUrl
import java.util.Locale

class MeditationBannerView @JvmOverloads constructor(
    context: Context,
    val layoutRes: Int = AppR.layout.item_meditation_banner_full
) : AnalyzerContainerLayout<ADBanner>(context) {

    private val logTag = "MeditationBannerItem"

    override var analyzerKey = AppR.string.tracking_map_value_explore

    /**
     * Null values and values equal to the current banner are ignored, so rebinding an equal banner
     * reloads nothing and null never clears the view.
     */
    var data: ADBanner? = null
        set(value) {
            if (field != value && value != null) {
                field = value
                bindBanner(value)
            }
        }

    init {
        Log.i(logTag, "constructor: " +
                " [context:$context] " +
                " [layout:$layoutRes] ")
        inflateBanner()
    }

    override fun bind(item: ADBanner) {
        data = item
    }

    /**
     * The layout is inflated as children of this view, and layoutParams are replaced with
     * FrameLayout params of full width and content height; init calls this once.
     */
    fun inflateBanner() {
        Log.i(logTag, "init ")
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 按支持的语言选择 [banner] 的内容，设置点击事件、背景和 layer
     */
    private fun bindBanner(
        banner: ADBanner
    ) {
        val content = banner.content.orEmpty()

        // The supported language codes are lowercased so the lookup ignores case. The first
        // content entry whose lowercased key is in that list wins. Otherwise the exact key "en" is
        // used, and failing that the first value. For example, keys {"FR"} with "fr" supported
        // pick the FR entry. Empty content gives null, and nothing is rebound.
        val supportedLanguage =
            context.resources.getStringArray(AppR.array.value_languages_key_iso639).map { it.lowercase(Locale.getDefault()) }
        val language = content.entries.firstOrNull { supportedLanguage.contains(it.key.lowercase(Locale.getDefault())) }?.value
            ?: content["en"] ?: content.values.firstOrNull()

        language?.let {
            this.setDebouncedClickListener { _ ->
                AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(AppR.string.tracking_on_explore_ads_click),
                    hashMapOf(
                        context.getString(AppR.string.tracking_map_key_ad_id) to banner.id,
                        context.getString(AppR.string.tracking_param_name_from) to context.getString(analyzerKey)
                    )
                )
                // The scheme URL is dispatched with the resolved analyzerKey plus "_ads" as its
                // source.
                SchemeUrlHandler.dispatchUrl(context, Uri.parse(it.scheme), from = "${context.getString(analyzerKey)}_ads")
            }

            // clear layers
            findViewById<FrameLayout>(R.id.fl_layers).removeAllViews()
            // With no layers, neither the background nor the overlays are loaded.
            if(it.layers.isNotEmpty()) {

                Glide.with(context)
                    .load(QiniuImageUrl(it.layers[0].image))
                    .placeholder(ContextCompat.getDrawable(context, AppR.color.relax_placeholder))
                    .centerCrop()
                    .into(findViewById<AppCompatImageView>(R.id.album_banner_bg))

                // Layers after the first become overlays. A pixel size rounded from 132 dp for
                // full-style banners, or 104 dp otherwise, is passed to each overlay's bitmap
                // target.
                if (it.layers.size >= 2) {
                    addLayers(
                        it.layers.subList(1, it.layers.size),
                        context.dpToPxRounded(if (banner.isFullStyle()) 132f else 104f)
                    )
                }
            }
        }
    }
    /**
     * Matching is exact and case-sensitive, so "Center" or an unknown value falls back to
     * NO_GRAVITY.
     */
    private fun gravityOf(alignment: String): Int = when (alignment) {
        "center" -> Gravity.CENTER
        "left" -> Gravity.START
        "right" -> Gravity.END
        else -> Gravity.NO_GRAVITY
    }

    /**
     * 添加 layer
     */
    private fun addLayers(layers: List<AdLayer>,
                        size: Int) {

        layers.forEach {
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }

            // Each overlay gets its own ImageView, with content width and full container height,
            // placed by the gravity of its align value.
            val iv = ImageView(context)
            findViewById<FrameLayout>(R.id.fl_layers).apply {
                addView(iv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    gravity = gravityOf(it.align)
                })
            }

            // Glide.with(this) ties the request to this view. Each layer is loaded as a bitmap
            // into a target built from the image view and the size.
            Glide.with(this)
                .asBitmap()
                .load(QiniuImageUrl(it.image, true))
                .into(BitmapImageViewTarget(iv, size))

            Log.i(logTag, "displaySubLayers: $it.image")
        }
    }
}
