/*
 * Adds and removes itself as an overlay window through the window manager, and tracks in added
 * whether it is attached, so repeated shows and hides are harmless. A single instance lives in the
 * companion: show(context) creates it with the application context, and setInstance(null) drops it
 * when the meditation module is attached.
 */
package io.moreless.tide3.meditation.share.view

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import io.moreless.tide2.R
import io.moreless.tide3.meditation.MeditationActivity
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.sleepstory.SleepStoryActivity
import io.moreless.tide3.sleepstory.SleepStoryController

/**
 * Small overlay window shown while a meditation or sleep story keeps playing after its screen is
 * left; a tap reopens that screen. One instance at a time.
 */
class MeditationFloatView(context: Context) : FrameLayout(context) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var added = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_meditation_float_view, this, true)
        // The icon is picked once, when the view is built; a sleep story session takes precedence
        // over meditation.
        findViewById<ImageView>(R.id.iv_float_icon)?.setImageResource(
                if (SleepStoryController.isStarted()) R.drawable.ic_float_sleepstory else R.drawable.ic_float_meditation
        )
        setOnClickListener {
            val target = if (SleepStoryController.isStarted()) SleepStoryActivity::class.java else MeditationActivity::class.java
            // The flag allows the start from the application context that show(context) gives the
            // view.
            context.startActivity(Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            hide()
        }
    }

    fun show() {
        if (!MeditationController.isStarted() && !SleepStoryController.isStarted()) return
        if (added) {
            visibility = View.VISIBLE
            return
        }
        // From API 26 only the application overlay type is allowed for such windows; older
        // versions use the phone type.
        val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so keys and input focus stay with the app below; the view sits at the end
        // edge, vertically centred.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
        try {
            // addView can throw, for example without the overlay permission; the error is logged
            // and added stays false, so a later show tries again.
            windowManager.addView(this, params)
            added = true
        } catch (e: RuntimeException) {
            com.tencent.mars.xlog.Log.i("MeditationFloatView", "show: [e:$e]")
        }
    }

    fun hide() {
        if (!added) return
        try {
            windowManager.removeView(this)
        } catch (e: RuntimeException) {
            com.tencent.mars.xlog.Log.i("MeditationFloatView", "hide: [e:$e]")
        }
        // Cleared even if removal failed, so the next show adds the view again.
        added = false
    }

    companion object {
        private var current: MeditationFloatView? = null

        @JvmStatic
        fun getInstance(): MeditationFloatView? = current

        /** The same as getInstance(), for Kotlin callers that read it as a property. */
        val instance: MeditationFloatView?
            @JvmName("currentInstance") get() = current

        @JvmStatic
        fun setInstance(view: MeditationFloatView?) {
            current = view
        }

        /** Shows the overlay for the running session, creating it on first use. */
        @JvmStatic
        fun show(context: Context) {
            val view = current ?: MeditationFloatView(context.applicationContext).also { current = it }
            view.show()
        }
    }
}
