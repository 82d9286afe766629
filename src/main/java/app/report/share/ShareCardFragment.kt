package app.report.share

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.launchWithExceptionCatch
import app.ui.share.ShareTarget
import app.share.dailynote.DailyNoteShareImageCreator

private class ResumeTrueCallback(private val cont: kotlin.coroutines.Continuation<Boolean>) {
    fun resumeWithTrue(u: Unit) = cont.resumeWith(Result.success(true))
}

private class ResumeFalseCallback(private val cont: kotlin.coroutines.Continuation<Boolean>) {
    fun resumeWithFalse(e: Exception) = cont.resumeWith(Result.success(false))
}

private class ShareUrlTargetCoroutine(private val info: ShareInfo) {
    suspend operator fun invoke() = buildWebpageMessage(info)
}

private class ShareBitmapCoroutine(private val info: ShareInfo, private val target: ShareTarget) {
    suspend operator fun invoke() = info.getImg(target)
}

private class ShareImageCoroutine(private val info: ShareInfo, private val target: ShareTarget) {
    suspend operator fun invoke() = info.getImg(target)
}

private class ShareUrlCoroutine(private val info: ShareInfo) {
    suspend operator fun invoke() = buildWebpageMessage(info)
}

private class ShareFileCoroutine(private val fragment: ShareCardFragment, private val bitmap: Bitmap) {
    suspend operator fun invoke() = DailyNoteShareImageCreator.saveBitmapToFile(fragment.safeContext, bitmap, fragment.channelNameOf())
}

private class ShareClickListener(
    private val fragment: ShareCardFragment,
    private val target: ShareTarget
) : android.view.View.OnClickListener {
    /**
     * Records the share attempt for this target before any check, so clicks that later fail or
     * find no callback are still tracked.
     */
    override fun onClick(view: android.view.View) {
        fragment.trackShareOf(target)
        // Without a callback there is nothing to report success through, so the click ends at once
        // as a share error.
        val callback = fragment.callbackOrNull() ?: return fragment.onShareError(Exception("callback is null"))
        callback.apply {
            // Opens the loading dialog only when none is showing; finallyAction dismisses it on
            // success, failure and the early returns alike.
            if (!fragment.posterRenderer.isLoading) {
                fragment.posterRenderer.showLoading(fragment.loadingTitle, "dialog.share_loading")
            }

            fragment.lifecycleScope.launchWithExceptionCatch(onError = {
                fragment.onShareError(Exception(it))
            }, onFinally = {
                fragment.posterRenderer.dismissLoading()
            }) {
                // 优先尝试直接分享处理器
                if (fragment.callbackOrNull()?.tryHandle(target) == true) {
                    onShared(target)
                    return@launchWithExceptionCatch
                }

                fragment.trackChannel(target.key)

                // A "text/plain" mime type sends a link rather than an image, so no bitmap is
                // generated.
                if (fragment.mimeTypeOf() == "text/plain") {
                    fragment.shareUrlToTarget(target)
                    onShared(target)
                    return@launchWithExceptionCatch
                }

                // 兜底：生成图片后分享
                val bitmap = generateBitmap() ?: run {
                    throw Exception("generateShareUri is null")
                }
                fragment.shareImgToTarget(target, bitmap)
                onShared(target)
            }
        }
    }
}
