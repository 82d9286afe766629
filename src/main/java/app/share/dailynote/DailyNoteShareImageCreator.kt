/*
 * Renders a shareable daily-note picture and stores it for sharing. createImage inflates the share
 * layout, measures it at its natural size, then loads the avatar and background and allocates the
 * output bitmap inside withIoContext. After that it binds those results, the caller's card bitmap
 * and the free-tier flags, and draws the view into that bitmap. createShareUri then writes the
 * result as a JPEG under filesDir/share_images and returns either a plain file Uri or a
 * FileProvider Uri. clearShareImages empties that same directory and deletes album media in the
 * background, logging any failure.
 */
package app.share.dailynote

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.TideApplication
import io.moreless.tide2.binding.ShareReportBinding
import io.moreless.tide2.dailypic.DailyPicLoader
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.extension.databinding.BindingBitmapUtils
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.setVisible
import io.moreless.tide3.daily.share.ShareBitmapRenderer
import io.moreless.tide3.meditation.common.MeditationExtensionsKt
import io.moreless.tide3.scene.ScenePlayer
import app.image.transform.ColorTransformation
import app.ui.fragment.withIoContext
import nl.komponents.kovenant.async
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.UUID

object DailyNoteShareImageCreator {
    private val TAG = "DailyNoteShareImageCreator"

    /**
     * Blocks the calling thread until Glide delivers a w×h drawable tinted with the overlay colour
     * through ColorTransformation. Any load failure is thrown from get() to the caller, so call it
     * only off the main thread.
     */
    private fun loadDrawable(context: Context, url: String, w: Int, h: Int): Drawable {
        return Glide.with(context)
                .asDrawable()
                .load(url)
                .transform(ColorTransformation(ContextCompat.getColor(
                        context,
                        R.color.lottie_shadow_overlay)))
                .submit(w, h)
                .get()
    }

    suspend fun createImage(context: Context, bitmap: Bitmap, isContainQRCode: Boolean, isFree: Boolean): Bitmap {
        val user = TideUserManager.get(context).user
        val shareContext = ShareBitmapRenderer.createRenderContext(context)
        val inflater = LayoutInflater.from(shareContext)
        val binding = ShareReportBinding.inflate(inflater)
        val view = binding.root
        // Measuring with UNSPECIFIED lets the root take its content size. The resulting width and
        // height size the Glide requests and the output bitmap, so changing the layout changes the
        // shared image's dimensions.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = view.measuredWidth
        val height = view.measuredHeight
        view.layout(0, 0, width, height)

        // Loading and bitmap allocation run inside withIoContext (blocking loads); the results come back as one
        // Triple so they can be bound after it returns.
        val (background, avatar, canvasBitmap) = withIoContext {
            // Requests the user's avatar at 80dp square and crops it to a circle. Any exception
            // falls back to the bundled default avatar, which is requested with submit() and no
            // explicit size.
            val avatar = try {
                Glide.with(shareContext)
                        .load(user?.avatar(shareContext.dpToPx(80f).toInt(), shareContext.dpToPx(80f).toInt()))
                        .transform(CircleCrop())
                        .submit(width, height)
                        .get()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())

                Glide.with(shareContext)
                        .load(R.mipmap.ic_avatar_default)
                        .transform(CircleCrop())
                        .submit()
                        .get()
            }

            // Tries today's daily picture first. A null picUrl throws at the !! and, like a failed
            // load, drops into the scene-cover fallback below. If there is no current scene or the
            // chosen cover is null, background stays null.
            val background = run {
                try {
                    val imageBean = DailyPicLoader.Source.loadFromDbOrNetwork(shareContext, Calendar.getInstance().time)
                    loadDrawable(shareContext, imageBean.picUrl!!, width, height)
                } catch (e: Exception) {
                    Log.e(TAG, e.toString())
                    ScenePlayer.getInstance().currentScene?.let {
                        val sceneCover = when {
                            it.id == "" -> {
                                UriUtils.packageResourceUri("com.belriTra", R.drawable.pic_scene_empty).toString()
                            }
                            it.id == "preset_wakeup_random" -> {
                                UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_random).toString()
                            }
                            // Preset scenes are looked up through presetIDMap, and known keys map
                            // to bundled resource URIs. An unknown key uses the scene's own
                            // coverUrl.
                            Scene.presetIDMap.containsKey(it.id) && it.preset -> {
                                when (Scene.presetIDMap[it.id]) {
                                    "preset_sleep_storm" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_storm).toString()
                                    "preset_mixscene" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_preset_mixscene).toString()
                                    "preset_focus_ocean" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_ocean).toString()
                                    "preset_campfire" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_scene_campfire).toString()
                                    "preset_focus_muse" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_muse).toString()
                                    "preset_focus_rain" ->
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.sound_sence_rain).toString()
                                    else -> {
                                        it.coverUrl
                                    }
                                }
                            }
                            else -> {
                                // For other scenes, coverUrl itself is compared against a few
                                // preset names to choose a bundled resource. Any other value is
                                // loaded as given.
                                when (it.coverUrl) {
                                    "preset_wakeup_provence" -> {
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_provence).toString()
                                    }
                                    "preset_wakeup_ocean" -> {
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_ocean).toString()
                                    }
                                    "preset_wakeup_forest" -> {
                                        UriUtils.packageResourceUri("com.belriTra", R.mipmap.preset_wakeup_forest).toString()
                                    }
                                    else -> {
                                        it.coverUrl
                                    }
                                }
                            }
                        }
                        // This load is not wrapped in a try, so a failure here propagates out of
                        // createImage.
                        sceneCover?.let { cover -> loadDrawable(shareContext, cover, width, height) }
                    }
                }
            }
            // Allocated at the measured size, so a zero-sized layout would make createBitmap
            // throw.
            val canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            return@withIoContext Triple(background, avatar, canvasBitmap)
        }

        // Binding starts only after withIoContext returns, so every drawable is already loaded
        // when the view is drawn.
        binding.user = user
        binding.backgroundImage.background = background
        binding.cardImage.setImageBitmap(bitmap)
        binding.avatarImage.setImageDrawable(avatar)
        // The QR group and the download badge are mutually exclusive, but only when isFree.
        // Otherwise the whole bottom area is hidden and neither is changed.
        binding.shareBottom.setVisible(isFree)
        if (isFree) {
            binding.qrGroup.setVisible(isContainQRCode)
            binding.downloadBadgeImage.setVisible(!isContainQRCode)
        }
        // Applies pending data-binding expressions such as user now. Without this, the bitmap
        // could be drawn before the bound values reach the views.
        binding.executePendingBindings()
        BindingBitmapUtils.drawToBitmap(binding, canvasBitmap)
        return canvasBitmap
    }

    /**
     * Writes a new file on every call, named by fileName or a random UUID. The FileProvider
     * authority has to match a provider declared for the app, otherwise getUriForFile throws.
     */
    fun createShareUri(context: Context, bitmap: Bitmap, fileName: String? = null, useFileProvider: Boolean = true): Uri {
        saveBitmapToFile(context, bitmap, fileName).let {
            return if (!useFileProvider) {
                Uri.fromFile(it)
            } else {
                FileProvider.getUriForFile(context, "com.belriTra.fileprovider", it)
            }
        }
    }

    fun clearShareImages() {
        // Runs ShareImageClearer on kovenant's background executor; an exception from it is passed
        // to ShareImageErrorLogger.
        async(body = ShareImageClearer).fail(ShareImageErrorLogger)
    }

    /**
     * Creates share_images if needed, with a single-level mkdir under filesDir. Reusing a fileName
     * overwrites the earlier file. JPEG at quality 100 keeps full detail but cannot store
     * transparency.
     */
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, fileName: String?): File {
        val parentFile = File(context.filesDir, "share_images")
        if (!parentFile.exists()) parentFile.mkdir()
        val file = File(parentFile, "${fileName ?: UUID.randomUUID()}.jpg")
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            it.flush()
        }

        return file
    }

    /**
     * Deletes only the direct entries of share_images, and listFiles returning null skips the
     * loop. It then clears album media whether or not the directory existed.
     */
    private object ShareImageClearer : () -> Unit {
        override fun invoke() {
            val parentFile = File(TideApplication.appContext.filesDir, "share_images")
            if (parentFile.exists()) {
                parentFile.listFiles()?.forEach {
                    it?.delete()
                }
            }
            MeditationExtensionsKt.deleteAllAlbumMedia(TideApplication.appContext)
        }
    }

    /**
     * Logs only the exception's toString under TAG, so the stack trace is not recorded.
     */
    private object ShareImageErrorLogger : (Exception) -> Unit {
        override fun invoke(e: Exception) {
            Log.e(TAG, e.toString())
        }
    }
}
