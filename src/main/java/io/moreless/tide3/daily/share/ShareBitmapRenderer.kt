/*
 * Renders daily-note share images off-screen into bitmaps. Each public renderer first inflates a
 * data-binding layout through a render context with fixed density and font scale. It then measures
 * and lays out the root at its natural size. Inside withIoContext it loads pictures with blocking
 * Glide requests and allocates an ARGB_8888 bitmap of that size. After the block returns, it fills
 * the binding and hands binding and bitmap to BindingBitmapUtils.drawToBitmap. The private helpers
 * build the layered backgrounds and the avatar that the renderers put into the views.
 */
package io.moreless.tide3.daily.share

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.util.DisplayMetrics
import android.view.LayoutInflater

import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log

import io.moreless.tide2.binding.ShareDailyNoteBinding
import io.moreless.tide2.binding.ShareDailyNoteBinding2
import io.moreless.tide2.binding.ShareDailyNotePreviewBinding
import io.moreless.tide2.binding.ShareDailyNoteSquareBinding
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.drawable.InnerOvalShape
import io.moreless.tide2.extension.databinding.BindingAdapters
import io.moreless.tide2.extension.databinding.BindingBitmapUtils
import io.moreless.tide2.helper.getSizedPicUrl
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.model.User
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.daily.transform.CircleBorderTransform

import app.image.transform.ColorTransformation
import app.ui.fragment.withIoContext

import jp.wasabeef.glide.transformations.CropTransformation

/**
 * Holds no state between calls; every renderer works only on its own locals, so calls do not
 * depend on each other's order.
 */
object ShareBitmapRenderer {

    private const val TAG = "DailyNoteShareImageCreator"

    /**
     * Bundles what the withIoContext block produces, so one destructuring line picks out
     * background, optional avatar and output bitmap; square passes null as the avatar.
     */
    private data class ImageTempData<Image>(
        val background: Image,
        val avatar: Image?,
        val output: Bitmap,
    )

    /**
     * LayerDrawable draws its array bottom to top: the centre-cropped picture, then the
     * top-to-bottom gradient, then a solid fill_light_F4 color. The picture load blocks the
     * thread, so classic calls this inside withIoContext.
     */
    private fun featureBackground(context: Context, pic: DailyPic, width: Int, height: Int) =
        LayerDrawable(
            arrayOf(
                loadPicBitmap(context, pic, width, height),
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        ContextCompat.getColor(context, R.color.bg_daily_share_gradient_start),
                        ContextCompat.getColor(context, R.color.bg_daily_share_gradient_end)
                    )
                ),
                ColorDrawable(ContextCompat.getColor(context, R.color.fill_light_F4))
            )
        )

    /**
     * Returns null only when the user or its validAvatar is null, and classic then shows the round
     * tide logo instead. Any exception from the blocking load, including one wrapped by get(),
     * falls back to ic_avatar_default, so a non-null avatar URL always yields a drawable.
     */
    private fun loadAvatar(context: Context, user: User?): Drawable? {
        return when (val validAvatar = user?.validAvatar) {
            null -> null
            else -> {
                val output = try {
                    Glide.with(context).load(Uri.parse(validAvatar)).placeholder(R.drawable.ic_avatar_default)
                        .transform(CircleCrop())
                        .submit().get() as Drawable
                } catch (e: Exception) {
                    Log.e(TAG, "loadAvatar: avatar load failed, using default: $e")
                    ContextCompat.getDrawable(context, R.drawable.ic_avatar_default)!!
                }
                // Puts a stroked InnerOvalShape ring on top of the avatar. Its 2dp width is
                // resolved through the passed context, which in classic is the fixed-density
                // render context.
                LayerDrawable(
                    arrayOf(
                        output,
                        ShapeDrawable(InnerOvalShape()).apply {
                            paint.color = ContextCompat.getColor(context, R.color.W0)
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = context.dpToPx(2f)
                        }
                    )
                )
            }
        }
    }

    /**
     * Uses the same layers as featureBackground, but the label_quarternary color sits between
     * picture and gradient, so here the gradient is the topmost layer.
     */
    private fun squareBackground(
        context: Context,
        pic: DailyPic,
        width: Int,
        height: Int
    ) = LayerDrawable(
        arrayOf(
            loadPicBitmap(context, pic, width, height),
            ColorDrawable(ContextCompat.getColor(context, R.color.label_quarternary)),
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_start),
                    ContextCompat.getColor(context, R.color.bg_daily_share_gradient_end)
                )
            )
        )
    )

    /**
     * submit(width, height).get() blocks until Glide decodes the picture at that target size; the
     * cast relies on Glide's default Drawable result. Load failures are not caught here and
     * propagate to square and classic.
     */
    private fun loadPicBitmap(context: Context, pic: DailyPic, width: Int, height: Int) =
        Glide.with(context).load(pic.picUrl).centerCrop().submit(width, height).get() as Drawable

    /**
     * DENSITY_XXHIGH is 480 dpi, three times the 160 dpi baseline, so a 120dp wide layout always
     * measures 360px, and fontScale 1 ignores the user's text size. The bitmap therefore has the
     * same pixel size on every device, and inflated views get the dark theme.
     */
    fun createRenderContext(context: Context): Context {
        // Fixed density and font scale, independent of the device settings
        val configuration = Configuration(context.resources.configuration)
        configuration.densityDpi = DisplayMetrics.DENSITY_XXHIGH
        configuration.fontScale = 1f
        val applyConfig = context.createConfigurationContext(configuration)
        return ContextThemeWrapper(applyConfig, R.style.Theme_Tide_Dark)
    }


    suspend fun createFeaturePreview(context: Context, dailyPic: DailyPic): Bitmap {
        Log.i(TAG, "createFeaturePreview:    [dailyPic:$dailyPic] ")
        val user = TideUserManager.get(context).user
        val renderContext = createRenderContext(context)
        val inflater = LayoutInflater.from(renderContext)

        val binding = ShareDailyNotePreviewBinding.inflate(inflater)
        val layoutView = binding.root
        // A MeasureSpec of 0 is UNSPECIFIED, so the root reports its preferred size. layout() then
        // assigns those bounds, which drawing needs, and the measured size drives both the Glide
        // target and the bitmap.
        layoutView.measure(0, 0)
        val targetWidth = layoutView.measuredWidth
        val targetHeight = layoutView.measuredHeight
        layoutView.layout(0, 0, targetWidth, targetHeight)
        // The picture is requested at targetWidth square via getSizedPicUrl. It is cropped to that
        // square before the color and circle-border transforms run.
        val (background, output) = withIoContext {
            val background =
                Glide.with(renderContext).load(
                    dailyPic.getSizedPicUrl(
                        targetWidth,
                        targetWidth
                    )
                )
                    .transform(
                        CropTransformation(targetWidth, targetWidth),
                        ColorTransformation(ContextCompat.getColor(renderContext, R.color.fill_light_F4)),
                        CircleBorderTransform()
                    )
                    .submit(targetWidth, targetHeight).get() as Drawable
            // ARGB_8888 takes 4 bytes per pixel; a 1080x1920 layout, for example, needs about 8.3
            // MB.
            val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            Pair(background, output)
        }
        binding.date = dailyPic.parsedDate
        binding.setPic(dailyPic)
        binding.content = dailyPic.content(renderContext)
        binding.dailyPic.background = background

        // Flushes the pending data-binding updates now, so the values set above are already in the
        // views when drawToBitmap renders them.
        binding.executePendingBindings()

        BindingBitmapUtils.drawToBitmap(binding, output)

        return output
    }
    @SuppressLint("InflateParams")
    suspend fun square(context: Context, dailyPic: DailyPic): Bitmap {
        Log.i(TAG, "square() called with")
        val renderContext = createRenderContext(context)
        val inflater = LayoutInflater.from(renderContext)

        val binding = ShareDailyNoteSquareBinding.inflate(inflater)
        val layoutView = binding.root
        layoutView.measure(0, 0)
        val targetWidth = layoutView.measuredWidth
        val targetHeight = layoutView.measuredHeight
        layoutView.layout(0, 0, targetWidth, targetHeight)

        // The underscore drops the avatar slot, which is always null for this layout.
        val (background, _, output) = withIoContext {
            val background =
                squareBackground(renderContext, dailyPic, targetWidth, targetHeight)
            val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            ImageTempData(background, null, output)
        }
        Log.i(TAG, "square(): success")

        // The background and dailyPic are applied only after the IO block returns, so the view is
        // touched only after both the load and the allocation have succeeded.
        binding.root.background = background
        binding.dailyPic = dailyPic
        BindingBitmapUtils.drawToBitmap(binding, output)
        return output

    }

    @SuppressLint("InflateParams")
    suspend fun classic(context: Context, dailyPic: DailyPic, showContent: Boolean): Bitmap {
        Log.i(TAG, "classic() called with:")
        val renderContext = createRenderContext(context)
        val user = TideUserManager.get(renderContext).user

        val inflater = LayoutInflater.from(renderContext)
        val binding = ShareDailyNoteBinding2.inflate(inflater)
        val layoutView = binding.root
        layoutView.measure(0, 0)
        val targetWidth = layoutView.measuredWidth
        val targetHeight = layoutView.measuredHeight
        layoutView.layout(0, 0, targetWidth, targetHeight)

        // Both blocking loads and the allocation happen in one block, so no view is changed if the
        // picture load throws; an avatar failure cannot throw, because loadAvatar falls back.
        val (background, avatar, output) = withIoContext {
            val background = featureBackground(renderContext, dailyPic, targetWidth, targetHeight)
            val avatar = loadAvatar(renderContext, user)
            val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            ImageTempData(background, avatar, output)
        }
        Log.i(TAG, "classic() called with:success")
        // The layered background from featureBackground goes into the shareCard's background image
        // view, not the card's own background.
        binding.shareCard.background.setImageDrawable(background)
        if (avatar != null) {
            binding.qrImage.setImageDrawable(avatar)
        } else {
            binding.qrImage.setImageResource(R.drawable.ic_share_logo_tide_round)
        }
        binding.dailyPic = dailyPic
        binding.user = user
        // Overlay alpha is reset before the content visibility is applied and drawn.
        BindingAdapters.resetOverlayAlpha(binding.shareCard)
        binding.contentGroup.setVisibleIf(showContent)
        // A Group's visibility reaches its member views through updatePreLayout. This needs the
        // inflated root to be a ConstraintLayout, or the cast throws ClassCastException.
        binding.contentGroup.updatePreLayout(layoutView as ConstraintLayout)
        BindingBitmapUtils.drawToBitmap(binding, output)
        return output
    }

    suspend fun createFeatureShare(
        context: Context,
        dailyPic: DailyPic,
        visibleFlag: Boolean
    ): Bitmap {
        val user = TideUserManager.get(context).user
         val renderContext = createRenderContext(context)
        val inflater = LayoutInflater.from(renderContext)
        // The !! makes a null inflate result throw right away instead of failing later on
        // binding.root.
        val binding = ShareDailyNoteBinding.inflate(inflater)!!
        val layoutView = binding.root
        layoutView.measure(0, 0)
        val targetWidth = layoutView.measuredWidth
        val targetHeight = layoutView.measuredHeight
        layoutView.layout(0, 0, targetWidth, targetHeight)
        // Unlike createFeaturePreview, this requests the unsized picUrl and relies on
        // CropTransformation to cut it to a targetWidth square.
        val (background, output) = withIoContext {
            val background =
                Glide.with(renderContext).load(dailyPic.picUrl).transform(
                    CropTransformation(targetWidth, targetWidth),
                    ColorTransformation(ContextCompat.getColor(renderContext, R.color.fill_light_F4)),
                    CircleBorderTransform()
                ).submit(targetWidth, targetHeight).get() as Drawable
            val output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
            Pair(background, output)
        }
        binding.date = dailyPic.parsedDate
        binding.setPic(dailyPic)
        binding.content = dailyPic.content(renderContext)
        binding.dailyPicView.background = background
        // visibleFlag is set before executePendingBindings, so its effect on the layout is
        // included in the drawn bitmap.
        binding.visibleFlag = visibleFlag
        binding.executePendingBindings()

        BindingBitmapUtils.drawToBitmap(binding, output)

        return output
    }

}
