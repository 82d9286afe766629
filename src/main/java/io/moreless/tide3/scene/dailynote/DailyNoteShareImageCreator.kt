/*
 * Renders a scene's daily note into a shareable bitmap. A data-binding layout is inflated and
 * measured once to size the background request and a drawing bitmap. Both are prepared off the
 * main thread, together with an optional QR bitmap. The views are then filled and measured again
 * with the text, and a spacer is hidden for notes of four or more lines. Finally the binding is
 * drawn into a bitmap matching the final layout size.
 */
package io.moreless.tide3.scene.dailynote

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import app.ui.fragment.withIoContext
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.binding.ShareSoundSceneBinding
import io.moreless.tide2.download.DimenUtil
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.extension.databinding.BindingBitmapUtils
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.setVisibleIf

object DailyNoteShareImageCreator {

    private const val TAG = "DailyNoteShareImageCreator"

    /**
     * Suspends while images load. The Glide get() calls block, which is why they run inside
     * withIoContext. If withQr is true but qrContent is null, a bundled QR drawable is shown
     * instead.
     */
    suspend fun createImage(context: Context, scene: Scene, withQr: Boolean, qrContent: String?): Bitmap {
        val user = TideUserManager.get(context).user
        val layoutInflater = LayoutInflater.from(context)
        val binding = ShareSoundSceneBinding.inflate(layoutInflater)

        val rootView = binding.root
        // Passing 0 gives an unspecified measure spec in both directions, so the root takes its
        // own preferred size. That width also sizes the background image request.
        rootView.measure(0, 0)
        val width = rootView.measuredWidth
        val height = rootView.measuredHeight
        rootView.layout(0, 0, width, height)

        val (bgSample, shadow, qrBitmap) = withIoContext {
            val bgImage = Glide.with(context)
                .asBitmap()
                .load(scene)
                .centerCrop()
                .submit(
                    width, context.dpToPx(400f).toInt()
                )
                .get()
            // This bitmap is sized from the first measurement. It is the drawing target and the
            // returned image unless the final layout has a different size.
            val shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val qrBitmap = if (qrContent == null) null else {
                val size = context.dpToPx(48f).toInt()
                Glide.with(context)
                    .asBitmap()
                    .load(qrContent)
                    .submit(size, size)
                    .get()
            }
            Triple(bgImage, shadow, qrBitmap)
        }

        binding.bgImageView.setImageBitmap(bgSample)
        binding.bgImageViewMask.setBackgroundColor(scene.safePrimaryColor)
        binding.sceneTitle.text = scene.name.toString(context)
        binding.sceneSubTitle.text = scene.subTitle?.toString(context)

        // This flag is applied by executePendingBindings below, before the second measurement.
        binding.shareEnabled = withQr

        if (withQr) {
            if (qrBitmap != null) {
                binding.sceneIcon.setImageBitmap(qrBitmap)
                val padding = DimenUtil.dp(2f)
                binding.sceneIcon.setPadding(padding, padding, padding, padding)
            } else {
                binding.sceneIcon.setImageResource(R.drawable.daily_qrcode)
            }
        }

        rootView.setBackgroundColor(scene.safePrimaryColor)


        val dailyNote = scene.description?.toString(context)

        binding.sceneContent.text = dailyNote
        // When there is no author, the prefix is still set, leaving just the dash and a space.
        binding.sceneAuthor.text = "── " + (scene.descriptionAuthor?.toString(context) ?: "")
        binding.executePendingBindings()
        rootView.measure(0, 0)
        // The layout uses the new measured size, so the text is not cut off; the drawn bitmap is
        // matched to this size below.
        rootView.layout(0, 0, rootView.measuredWidth, rootView.measuredHeight)

        // lineCount is read after the second layout, so it reflects wrapping at the final width.
        val lines = binding.sceneContent.lineCount
        Log.i(TAG, "create:  [lines :$lines]  $dailyNote")

        // Long notes drop the spacer so the content fits the image.
        if (lines >= 4) {
            rootView.findViewById<View>(io.moreless.tide2.R.id.v_gap).setVisibleIf(false)
            binding.executePendingBindings()
        }

        // The first-pass bitmap is reused only when both dimensions match. For example, a
        // 1080×1600 root after a 1080×1500 first pass gets a new bitmap.
        val image = if (shadow.width == rootView.width && shadow.height == rootView.height) shadow
        else Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        BindingBitmapUtils.drawToBitmap(binding, image)
        return image
    }
}
