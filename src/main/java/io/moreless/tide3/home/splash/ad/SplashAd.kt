/*
 * Shows a splash ad inside a supplied view. bind loads the background image with Glide, as a GIF
 * or a static image, and stacks extra layer images over it in a frame layout, each placed by
 * gravity parsed from alignment strings. It then starts a skip countdown. The listener gets
 * onAdShown when the background is ready and onAdClick when the background is tapped. It gets
 * onAdClose with aborted true from the skip button, or false when the countdown ends or the
 * background fails to load.
 */
package io.moreless.tide3.home.splash.ad

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import io.moreless.tide2.R
import io.moreless.tide2.model.Splash
import io.moreless.tide3.base.view.setVisibleIf

import java.util.concurrent.TimeUnit

/**
 * view must contain image_ad_bg and adLayers, which are looked up once at construction; skipText
 * is a separate view that shows the countdown label and takes the skip taps.
 */
class SplashAd(
    val view: View,
    private val skipText: AppCompatTextView
) {

    interface Listener {
        fun onAdShown(splash: Splash)
        fun onAdClick(splash: Splash)
        fun onAdClose(splash: Splash, aborted: Boolean)
    }

    var listener: Listener? = null

    /**
     * Set only in bindImage and read with !! by both click handlers, so the ad must be bound
     * before either view can be tapped.
     */
    private var splash: Splash? = null

    private val imageBackground: ImageView = view.findViewById(R.id.image_ad_bg)
    private val layers: FrameLayout = view.findViewById(R.id.adLayers)

    init {
        imageBackground.setOnClickListener {
            listener?.onAdClick(splash!!)
        }
        // Cancelling first keeps the timer's onFinish from reporting a second close after the user
        // skipped.
        skipText.setOnClickListener {
            stopCountdown()
            listener?.onAdClose(splash!!, true)
        }
    }


    // Single edges also fix the other axis (centred or start/end); unknown names give 0
    @SuppressLint("RtlHardcoded")
    private fun toGravity(alignment: String): Int {
        return when (alignment) {
            "fill" -> Gravity.FILL
            "fill_vertical" -> Gravity.FILL_VERTICAL
            "fill_horizontal" -> Gravity.FILL_HORIZONTAL
            "center_vertical" -> Gravity.CENTER_VERTICAL
            "center_horizontal" -> Gravity.CENTER_HORIZONTAL
            "center" -> Gravity.CENTER
            "left" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
            "top" -> Gravity.TOP or Gravity.START
            "right" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
            "bottom" -> Gravity.BOTTOM or Gravity.END
            "start" -> Gravity.START
            "end" -> Gravity.END
            "clip_vertical" -> Gravity.CLIP_VERTICAL
            "clip_horizontal" -> Gravity.CLIP_HORIZONTAL
            else -> 0
        }
    }

    // Combines "|"-separated alignment names into gravity flags
    private fun parseGravity(text: String): Int {
        // Names are matched exactly, so "center_horizontal|bottom" gives CENTER_HORIZONTAL or
        // BOTTOM or END, while a space next to a pipe makes that part map to 0 and add nothing.
        return text.split("|")
            .fold(0) { gravity, alignment ->
                gravity or toGravity(alignment)
            }
    }

    /**
     * Holds the running timer so a new countdown, a skip or a load failure can cancel it; null
     * means no countdown is active.
     */
    private var countDownTimer: CountDownTimer? = null

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun startCountdown(splash: Splash) {
        stopCountdown()
        // showDuration must be non-null; the first label shows whole seconds truncated, so 3500 ms
        // shows 3.
        val skipDuration = splash.showDuration!!.timeMillis
        skipText.text = view.context.getString(io.moreless.tide2.R.string.label_home_splash_skip, TimeUnit.MILLISECONDS.toSeconds(skipDuration))
        // Ticks every 100 ms so the label changes soon after each second boundary.
        countDownTimer = object : CountDownTimer(skipDuration, 100) {
            override fun onFinish() {
                listener?.onAdClose(splash, false)
            }

            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates, so adding 1 rounds the remaining time up: 2300 ms left
                // shows 3, and 400 ms shows 1 rather than 0.
                skipText.text = view.context.getString(io.moreless.tide2.R.string.label_home_splash_skip, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1)
            }
        }
        countDownTimer?.start()
    }

    fun bindImage(splash: Splash) {
        this.splash = splash

        // Without an image resource nothing is loaded, skip visibility and layers are left as they
        // were, and onAdShown is never sent, though the splash is still stored for clicks.
        val imageInfo = splash.resource?.image ?: return

        imageBackground.setBackgroundColor(imageInfo.backgroundColor)
        // The decoder is chosen by URL suffix; a null URL becomes empty and takes the static
        // branch.
        if (imageInfo.background?.url.orEmpty().endsWith("gif")) {
            Glide.with(view.context)
                .asGif()
                .load(imageInfo.background?.url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .addListener(object : RequestListener<GifDrawable> {
                    override fun onResourceReady(
                        resource: GifDrawable?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onAdShown(splash)
                        // Returning false lets Glide go on to put the resource into
                        // imageBackground itself.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed background load ends the ad straight away and stops the
                        // countdown started by bind, so onFinish does not call onAdClose again.
                        stopCountdown()
                        listener?.onAdClose(splash, false)
                        return false
                    }
                })
                .into(imageBackground)
        } else {
            Glide.with(view.context)
                .load(imageInfo.background?.url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        listener?.onAdShown(splash)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        stopCountdown()
                        listener?.onAdClose(splash, false)
                        return false
                    }
                })
                .into(imageBackground)
        }

        // Skipping only hides the button; the countdown still runs and closes the ad when it ends.
        skipText.setVisibleIf(splash.canSkip)
        // Clears layers from an earlier bind so repeated binds do not stack images.
        layers.removeAllViews()
        imageInfo.layers?.forEach { layerInfo ->
            val layer = ImageView(layers.context)
            // Added before its params are edited, so layoutParams is the FrameLayout.LayoutParams
            // made by addView and the cast holds.
            layers.addView(layer, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            (layer.layoutParams as FrameLayout.LayoutParams).run {
                // A missing alignment means centred, but an alignment whose names are all unknown
                // gives 0 instead of CENTER.
                gravity = layerInfo.alignment?.let { parseGravity(it) }
                    ?: Gravity.CENTER

            }

            // Every layer needs a URL; layer loads have no listener, so a failed layer neither
            // shows nor closes the ad.
            if (layerInfo.url!!.endsWith("gif")) {
                Glide.with(view.context).asGif().load(layerInfo.url)
            } else {
                Glide.with(view.context).load(layerInfo.url)
            }.into(layer)
        }


    }

    /**
     * Glide loads asynchronously, so the countdown starts while images are still loading, and a
     * later background failure cancels this timer through stopCountdown.
     */
    fun bind(splash: Splash) {
        bindImage(splash)
        startCountdown(splash)
    }
}
