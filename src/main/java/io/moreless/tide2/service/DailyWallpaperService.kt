/*
 * Draws the stored daily picture as a live wallpaper. Each engine owns a background thread on
 * which every draw runs: it looks up the nearest picture in the database, loads it through Glide
 * only when its url changed, and centre-crops it onto the surface. Draws are queued when the
 * wallpaper becomes visible or its surface changes, and the thread stops with the engine.
 */
package io.moreless.tide2.service

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.os.HandlerThread
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.bumptech.glide.Glide
import io.moreless.tide2.database.TideDatabase
import java.util.Date

/**
 * Live wallpaper showing today's daily picture (the nearest one stored), or a solid colour when
 * none is stored. Members only: TideUserManager enables the component for valid members.
 */
class DailyWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = DailyPicEngine()

    private inner class DailyPicEngine : Engine() {
        // Database reads and Glide's blocking get run on this thread, since Glide's blocking get
        // may not run on the main thread.
        private val thread = HandlerThread("daily-wallpaper").apply { start() }
        private val handler = Handler(thread.looper)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private var bitmap: Bitmap? = null
        // Holds the url whose bitmap is held; it and bitmap are touched only on the engine's
        // thread.
        private var loadedFor: String? = null

        override fun onVisibilityChanged(visible: Boolean) {
            // Becoming visible again triggers a new lookup, which is how a new day's picture gets
            // picked up.
            if (visible) handler.post { draw() }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            handler.post { draw() }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Pending draws are dropped before the thread quits; a draw already running still
            // finishes.
            handler.removeCallbacksAndMessages(null)
            thread.quitSafely()
        }

        /** Runs on the wallpaper thread: reloads the picture when the day's picture changed. */
        private fun draw() {
            // A failed database read counts as no picture, and the background colour is drawn.
            val pic = runCatching {
                TideDatabase.getInstance(this@DailyWallpaperService).dailyPicDao().getNearest(Date())
            }.getOrNull()
            val url = pic?.picUrl
            // A redraw for the same url reuses the held bitmap without loading it again.
            if (url != loadedFor) {
                bitmap = if (url.isNullOrEmpty()) null else runCatching {
                    Glide.with(applicationContext).asBitmap().load(url).submit().get()
                }.getOrNull()
                // After a failed load loadedFor stays null, so the next draw with the same url
                // tries again.
                loadedFor = if (bitmap != null) url else null
            }
            val holder = surfaceHolder
            // When no canvas can be locked, this draw is skipped.
            val canvas: Canvas = runCatching { holder.lockCanvas() }.getOrNull() ?: return
            try {
                val image = bitmap
                if (image == null) {
                    canvas.drawColor(BACKGROUND)
                } else {
                    // centre-crop the picture onto the surface
                    val scale = maxOf(
                        canvas.width.toFloat() / image.width,
                        canvas.height.toFloat() / image.height
                    )
                    // On a 1080×1920 surface, a 1000×1000 picture scales by 1.92 to 1920×1920 and
                    // shifts left by 420, cropping both sides.
                    val matrix = Matrix().apply {
                        setScale(scale, scale)
                        postTranslate(
                            (canvas.width - image.width * scale) / 2f,
                            (canvas.height - image.height * scale) / 2f
                        )
                    }
                    // The background is filled first, so any transparent parts of the picture show
                    // it.
                    canvas.drawColor(BACKGROUND)
                    canvas.drawBitmap(image, matrix, paint)
                }
            } finally {
                // Unlocking in finally posts the surface even when drawing throws, so the next
                // lockCanvas can succeed.
                holder.unlockCanvasAndPost(canvas)
            }
        }
    }

    private companion object {
        /**
         * Used for the whole surface when no picture is held, and under the picture when one is.
         */
        val BACKGROUND = Color.rgb(0x1F, 0x2A, 0x3C)
    }
}
