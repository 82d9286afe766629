/*
 * Renders a DailyPic as a card. Setting dailyPic to a new non-null value loads three images from
 * the same URL, sets a click that opens DailyNoteActivity, and fills the day, month and quote
 * text. Two Glide requests go straight into the background and cover views. A third is fetched as
 * a small blurred bitmap off the main thread and given to daily_cover only if the card still holds
 * the same DailyPic when the bitmap arrives.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.content.ContextCompat

import app.image.transform.ColorTransformation
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import app.util.GridMetrics

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.moreless.tide2.R
import io.moreless.tide2.extension.databinding.BindingAdapters.dayFormat
import io.moreless.tide2.extension.databinding.BindingAdapters.monthFormat
import io.moreless.tide2.helper.pickContent
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.daily.DailyNoteActivity
import io.moreless.tide3.glide.QiniuImageUrl

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.item_explore_daily_card.view.*
import kotlinx.coroutines.MainScope

import java.util.Locale

class DailyCardView(context: Context) : AnalyzerContainerLayout<DailyPic>(context){
    override var analyzerKey: Int = R.string.tracking_map_value_explore
    override var widthGridCount: Int = if (GridMetrics.INSTANCE.isTablet) 12 else 16

    var dailyPic: DailyPic? = null
        set(value) {
            // Null and equal values are ignored, so binding the same DailyPic again does not
            // reload any images or reset the texts.
            if (field != value && value != null) {
                field = value
                loadCover(value)
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_explore_daily_card, this, true)
    }

    private fun loadCover(dailyPic: DailyPic) {
        val bgColor = ContextCompat.getColor(context, R.color.explore_daily_bg)
        // Background image: blurred with radius 25 and sampling 4, center-cropped, passed through
        // ColorTransformation with the explore daily background color, and rounded to 12dp.
        Glide.with(this)
            .load(QiniuImageUrl(dailyPic.picUrl))
            .transforms(BlurTransformation(25, 4), CenterCrop(), ColorTransformation(bgColor), RoundedCornersTransformation(context.dpToPx(12f).toInt(), 0))
            .into(daily_pic_bg)
        // Foreground cover: only cropped and rounded to 6dp, with no blur.
        Glide.with(this).load(QiniuImageUrl(dailyPic.picUrl)).transforms(CenterCrop(), RoundedCornersTransformation(context.dpToPx(6f).toInt(), 0)).into(iv_cover)
        MainScope().launchWithExceptionCatch {
            // The Glide request runs on the IO context (Glide refuses get() on the main thread), and the bitmap is blocked on with
            // get() until a 44dp square result is ready.
            val cover = withIoContext {
                Glide.with(this@DailyCardView)
                    .asBitmap()
                    .load(QiniuImageUrl(dailyPic.picUrl))
                    .transforms(BlurTransformation(25, 4), CenterCrop(), RoundedCornersTransformation(context.dpToPx(6f).toInt(), 0))
                    .submit(context.dpToPx(44f).toInt(), context.dpToPx(44f).toInt())
                    .get()
            }
            // Drops a stale result. If dailyPic changed while this load ran, the bitmap for the
            // old value is not applied.
            if (this@DailyCardView.dailyPic == dailyPic) daily_cover.cardBitmap = cover
        }

        // The listener is set again on every load. It does not use dailyPic and always opens the
        // note screen with "explore" as the source.
        setOnClickListener {
            context.apply {
                startActivity(Intent(this, DailyNoteActivity::class.java).putExtras(Bundle().apply {
                    putString(getString(R.string.tracking_param_name_from), "explore")
                }))
            }
        }

        tv_day.text = dayFormat.format(dailyPic.parsedDate)
        // The month is upper-cased with Locale.US, so the casing does not depend on the device
        // locale.
        tv_month.text = monthFormat.format(dailyPic.parsedDate).toUpperCase(Locale.US)
        daily_note_content.text = dailyPic.pickContent(context).quote.text
    }

    override fun bind(data: DailyPic) {
        this.dailyPic = data
    }
}
