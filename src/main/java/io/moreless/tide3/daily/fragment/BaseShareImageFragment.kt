/*
 * Base class for share-image previews. When the activity is created, it shows loading and loads
 * the subclass's preview bitmap in lifecycleScope with a 5-second limit. It then passes the bitmap
 * to setPreviewBitmap and hides loading. Errors are logged and, while a context is still
 * reachable, shown as a toast. generateShareBitmap gives callers the final share bitmap under the
 * same limit after checking that the fragment has a context.
 */
package io.moreless.tide3.daily.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.model.DailyPic
import io.moreless.tide2.preferences.dailyPic
import io.moreless.tide2.util.weak
import kotlinx.coroutines.withTimeout

abstract class BaseShareImageFragment : TideFragment() {

    private val logTag = "ShareImageFragment"

    abstract fun getTypeName(): String

    protected abstract fun setLoading(isLoading: Boolean)

    abstract fun setPreviewBitmap(bitmap: Bitmap)

    protected abstract suspend fun loadPreviewBitmap(): Bitmap

    private fun initPreviewImage() {
        setLoading(true)

        val weakThis by weak(this)
        // The error path logs every failure but shows the toast and clears loading only when a
        // context is still reachable.
        lifecycleScope.launchWithExceptionCatch(onError = { e ->
            TideLog.instance.error(throwable = e)
            weakThis?.context?.let { context ->
                showGenerateError(Exception(e), context)
                hideLoadingIfReady()
            }
        }) {
            // A load taking over 5000 ms is cancelled by withTimeout, which throws.
            val bitmap = withTimeout(5000L) {
                loadPreviewBitmap()
            }
            setPreviewBitmap(bitmap)
            hideLoadingIfReady()
        }
    }

    private fun hideLoadingIfReady() {
        val weakThis by weak(this)
        // Skips setLoading(false) once the fragment is detached or has no view.
        weakThis?.takeIf { !it.isDetached() && it.view != null }?.let {
            setLoading(false)
        }
    }

    protected abstract suspend fun generateShareBitmapInternal(): Bitmap

    suspend fun generateShareBitmap(): Bitmap {
        val weakThis by weak(this)

        val fragment = weakThis ?: throw Exception()
        // A fragment without a context gets a bare Exception before any generation starts.
        if (fragment.context == null) {
            throw Exception()
        }

        return withTimeout(5000L) {
            generateShareBitmapInternal()
        }
    }

    private fun showGenerateError(e: Exception, context: Context) {
        TideLog.instance.error(throwable = e)
        Log.i(logTag, "generateShareImage:$e ")
        Toast.makeText(context, R.string.message_toast_generate_daily_image_error, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        initPreviewImage()
    }

    /**
     * Throws if arguments or their dailyPic are missing; SharePagerAdapter always puts one in.
     */
    val dailyPic: DailyPic
        get() = arguments!!.dailyPic!!

}
