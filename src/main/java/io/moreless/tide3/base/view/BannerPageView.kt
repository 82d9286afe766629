package io.moreless.tide3.base.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import app.util.GridMetrics
import app.image.transform.GradientTransformation
import app.image.transform.RoundedCornersTransformation
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.content.Banner
import io.moreless.tide2.util.getColorCompat
import io.moreless.tide2.util.parseUri
import io.moreless.tide3.glide.QiniuImageUrl
import kotlinx.android.synthetic.main.layout_explore_banner.view.*

class BannerPageView : AnalyzerContainerLayout<Banner> {
    // Grid width is 12 columns on tablets and 16 otherwise.
    override var widthGridCount: Int = if (GridMetrics.INSTANCE.isTablet) 12 else 16

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_explore_banner, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_explore_banner, this, true)
    }

    override fun bind(data: Banner) {
        val colors = intArrayOf(
            context.getColorCompat(R.color.lottie_shadow_overlay),
            context.getColorCompat(R.color.fill_light_F4)
        )
        // Context may not be an Activity, for example an application or wrapped context. In that
        // case the destroyed check is skipped.
        val activity = context as? Activity
        // Glide.with throws for a destroyed Activity. Returning here also leaves the click
        // listener and texts unbound.
        if (activity != null && activity.isDestroyed) {
            return
        }
        // The gradient runs from bottom to top, from the shadow overlay colour to the light fill
        // colour. It is applied before the 16 corner rounding.
        Glide.with(context)
            .load(QiniuImageUrl(data.image, false))
            .transform(
                GradientTransformation(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    colors
                ),
                RoundedCornersTransformation(context, 16)
            )
            .into(bannerImage)
        // The url is read on each click, not at bind time, and the same text is sent to analytics
        // and to the scheme handler.
        setOnClickListener {
            data.url.text().toString().also { url ->
                context.run {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_explore_banner_click), mapOf(
                            getString(R.string.tracking_param_name_url) to url
                        )
                    )
                    SchemeUrlHandler.dispatchUrlWithDefaults(
                        this,
                        url.parseUri(),
                        from = getString(R.string.tracking_map_value_explore_banner)
                    )
                }
            }

        }
        bannerTitle.text = data.title.toString(context)
        bannerTag.text = data.tag.toString(context)
    }
}
