/*
 * Shows a bottom-sheet dialog of share targets and shares either an image or a URL to the one the
 * user picks. The host activity or parent fragment, reached as SceneActions through
 * callbackOrNull, decides which targets appear and how they look, and it can take over a target
 * entirely. Otherwise ShareClickListener asks the host for a bitmap, or uses the ShareInfo stored
 * in the arguments, and hands it to shareImgToTarget or shareUrlToTarget. Those go to the system
 * chooser, explicit intents or the WeChat, QQ, Weibo and Facebook SDKs, and then tell the host to
 * dismiss. The mime type set by newInstance or newTextInstance decides between image mode and URL
 * mode.
 */
package app.report.share

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.FragmentFactoryHolder
import app.share.dailynote.DailyNoteShareImageCreator
import app.ui.fragment.WeChatUtils
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.share.ShareTarget
import app.util.WindowUtils
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.announcement.dialog.ToastDialogFragment
import io.moreless.tide2.args.getUrlShareHelper
import io.moreless.tide2.args.putUrlShareHelper
import io.moreless.tide2.binding.ItemShareCardBinding
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.ui.anim.property.TRANSLATE_PROPERTY
import io.moreless.tide2.util.ensureDirectory
import io.moreless.tide2.util.excluding
import io.moreless.tide2.util.isInstalled
import io.moreless.tide2.util.showToast
import io.moreless.tide2.util.weak
import io.moreless.tide2.wechat.WXAPIHolder
import io.moreless.tide2.announcement.dialog.TideToastDialogs
import io.moreless.tide2.preferences.toastText
import io.moreless.tide3.base.view.animateVisibility
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidObjectException
import java.util.UUID
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/** Kotlin view of the Java callback's createShareImage(Continuation). */
private suspend fun SceneActions.generateBitmap(): Bitmap? =
    suspendCoroutineUninterceptedOrReturn { createShareImage(it) }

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

/**
 * One listener is created for each share row, bound to that row's target, and it runs the whole
 * share from the tap to dismissing the loading dialog.
 */
private class ShareClickListener(
    private val fragment: ShareCardFragment,
    private val target: ShareTarget
) : android.view.View.OnClickListener {
    /**
     * The share is tracked before anything else, so a tap counts even when the share later fails
     * or no host is found.
     */
    override fun onClick(view: android.view.View) {
        fragment.trackShareOf(target)
        // Without a SceneActions host there is no bitmap source and nothing to notify, so the tap
        // ends in the error toast.
        val callback = fragment.callbackOrNull() ?: return fragment.onShareError(Exception("callback is null"))
        callback.apply {
            // The check keeps a second tap from showing lf again while a share is still being
            // prepared.
            if (!fragment.posterRenderer.isLoading) {
                fragment.posterRenderer.showLoading(fragment.loadingTitle, "dialog.share_loading")
            }

            // Any exception inside the block, such as a null bitmap or an InvalidObjectException
            // for an unsupported target, becomes the error toast, and the loading dialog is
            // dismissed in every case.
            fragment.lifecycleScope.launchWithExceptionCatch(onError = {
                fragment.onShareError(Exception(it))
            }, onFinally = {
                fragment.posterRenderer.dismissLoading()
            }) {
                // 优先尝试直接分享处理器
                if (fragment.callbackOrNull()?.isTargetVisible(target) == true) {
                    // When the host shows this target itself, the host's onTargetSelected is the
                    // whole share, and no channel tracking or image generation happens.
                    onTargetSelected(target)
                    return@launchWithExceptionCatch
                }

                // Channel tracking runs only for shares this fragment performs itself, after the
                // host-handled case has returned.
                fragment.trackChannel(target.key)

                // Text mode comes only from newTextInstance, which stores "text/plain", so the URL
                // path never asks the host for a bitmap.
                if (fragment.mimeTypeOf() == "text/plain") {
                    fragment.shareUrlToTarget(target)
                    onTargetSelected(target)
                    return@launchWithExceptionCatch
                }

                // 兜底：生成图片后分享
                val bitmap = generateBitmap() ?: run {
                    // A null result from the host's createShareImage ends the share here, and the
                    // launch's onError turns it into a toast.
                    throw Exception("generateShareUri is null")
                }
                // onTargetSelected runs only after shareImgToTarget returns, so the host hears
                // about the target only when nothing was thrown.
                fragment.shareImgToTarget(target, bitmap)
                onTargetSelected(target)
            }
        }
    }
}

/**
 * Each instance is a dialog fragment without a frame. Its arguments carry the mime type, the mode
 * flags and an optional ShareInfo, and all host interaction goes through callbackOrNull.
 */
class ShareCardFragment : ShareBaseFragment() {

    /**
     * Assigned in onActivityCreated. Until then PosterRenderer checks isInitialized and shows
     * nothing.
     */
    lateinit var lf: ToastDialogFragment

    /** Title of the loading dialog (lf) shown while a share is being prepared. */
    val loadingTitle: Int get() = R.string.label_share_loading

    /** Shows and hides lf, the loading dialog, around a share (see ShareClickListener). */
    val posterRenderer = PosterRenderer()
    /**
     * isLoading pairs each dismissLoading with a showLoading that really showed lf, so a dismiss
     * without a shown dialog does nothing.
     */
    inner class PosterRenderer {
        var isLoading = false
            private set

        fun showLoading(title: Int, tag: String) {
            // If lf is not yet created or the fragment is detached, no dialog is shown and
            // isLoading stays false, so the later dismissLoading does nothing.
            if (!::lf.isInitialized || !isAdded) return
            isLoading = true
            // requireArguments means lf must have been created with an arguments bundle. The title
            // is written there before show so the dialog reads it when it builds.
            lf.requireArguments().toastText = title
            lf.show(childFragmentManager, tag)
        }

        fun dismissLoading() {
            // The flag is cleared before the dismiss, so a repeated call from another finally
            // block does not dismiss twice.
            if (!isLoading) return
            isLoading = false
            lf.dismissAllowingStateLoss()
        }
    }
    /**
     * The WeChat API is kept as a Lazy so onDestroyView can detach it only when it was created.
     * Reading wxApi is enough to create and register it.
     */
    private val wxApiLazy = lazy {
        WXAPIHolder.INSTANCE.createWXAPI(safeContext, "WECHAT_APP_ID", true).apply {
            registerApp("WECHAT_APP_ID")
        }
    }
    private val wxApi: IWXAPI by wxApiLazy

    /**
     * The frameless style is set in init so it is already in place when the dialog is created.
     */
    init {
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame)
    }

    /**
     * Throws when the arguments have no mime type. Both factories always store one.
     */
    fun mimeTypeOf() = requireArguments().getString(ARG_MIME_TYPE)!!
    /**
     * The host activity wins over the parent fragment. When neither implements SceneActions, every
     * host hook below is skipped or falls back.
     */
    fun callbackOrNull(): SceneActions? = host as? SceneActions ?: parentFragment as? SceneActions
    /**
     * Non-null only for newTextInstance with a ShareInfo. onCreateView uses it to pick the
     * URL-mode target list.
     */
    private val urlHelper: ShareInfo?
        get() = arguments?.getUrlShareHelper()
    /**
     * Sends the host's channel name, or "unknown" without a host, as the type, and the enum name
     * of the target.
     */
    fun trackShareOf(channel: ShareTarget) {
        AnalyticsTracker.defaultTracker.tracker.onEvent(
                "share",
                mapOf("type" to (channelNameOf() ?: "unknown"), "target" to channel.name))
    }
    /**
     * The event name and base parameters come from the host. The channel key is added last, so it
     * overwrites any channel entry the host put in the map.
     */
    fun trackChannel(channel: String) {
        val callback = callbackOrNull() ?: return
        val trackingId = callback.getTrackingId()
        AnalyticsTracker.defaultTracker.tracker.onEvent(getString(trackingId), callback.addTrackingParams(LinkedHashMap()).apply {
            this[getString(R.string.tracking_param_name_channel)] = channel
        })
    }
    fun channelNameOf() = callbackOrNull()?.channelName

    /**
     * Suspends until the permission request reports success or failure and turns the result into a
     * Boolean. Exactly one resume must happen, or the coroutine stays suspended.
     */
    private suspend fun requestStoragePermission(): Boolean = suspendCoroutine { cont ->
        requestPermissionsAsync(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .success { cont.resume(true) }
            .fail { cont.resume(false) }
    }

    /**
     * scene is passed through as is: the friends branches pass 0 and the moments branches pass 1.
     */
    private fun sendWxMessage(msg: WXMediaMessage, scene: Int) {
        val weakThis by weak(this)
        val req = SendMessageToWX.Req().also {
            // A random UUID makes each request's transaction string unique.
            it.transaction = "tide_share_${UUID.randomUUID()}"
            it.message = msg
            it.scene = scene
        }
        weakThis?.wxApi?.sendReq(req)
    }

    /**
     * The Weibo API is created and registered once per activity and cached on BaseActivity. An
     * activity of any other type makes the share return silently.
     */
    private fun shareToWeibo(msg: WeiboMultiMessage) {
        val authInfo = AuthInfo(requireActivity(), "WEIBO_APP_KEY", "http://share.example", "email,follow_app_official_microblog,invitation_write")
        val act = requireActivity() as? BaseActivity ?: return
        if (act.weiboApi == null) {
            act.weiboApi = WBAPIFactory.createWBAPI(requireActivity())
            act.weiboApi?.registerApp(requireActivity(), authInfo)
            // SDK logging follows the debug-build flag of the market channel.
            act.weiboApi?.setLoggerEnable(MarketChannel.INSTANCE.isDebugBuild())
        }
        act.weiboApi?.shareMessage(act, msg, true)
    }

    /**
     * A new Tencent instance is created for every share. Only errors and completions show a toast;
     * cancel and warning are only logged.
     */
    private fun shareToQQ(bundle: Bundle) {
        Tencent.createInstance(getString(R.string.qq_app_id), requireContext(), "com.belriTra.fileprovider")
            .shareToQQ(requireActivity(), bundle, object : IUiListener {
                override fun onError(error: UiError?) {
                    com.tencent.mars.xlog.Log.i("ShareCardFragment", "onError:  [p0:$error] ")
                    context?.showToast(R.string.toast_share_error)
                }

                override fun onWarning(code: Int) {
                    Log.d("ShareCardFragment", "onWarning() called with: p0 = $code")
                }

                override fun onComplete(response: Any?) {
                    com.tencent.mars.xlog.Log.i("ShareCardFragment", "onComplete:  [p0:$response] ")
                    context?.showToast(R.string.share_success_toast)
                }

                override fun onCancel() {
                    com.tencent.mars.xlog.Log.i("ShareCardFragment", "onCancel: ")
                }
            })
    }

    /**
     * Returns an ACTION_SEND intent pinned to the target app, or null for any target other than
     * these three. Callers add the payload and the mime type.
     */
    fun buildShareIntent(target: ShareTarget): Intent? {
        val shareIntent = Intent(Intent.ACTION_SEND)
        when (target) {
            ShareTarget.TWITTER -> {
                shareIntent.setClassName("com.twitter.android", "com.twitter.composer.ComposerActivity")
            }
            ShareTarget.FACEBOOK -> {
                val pm = requireContext().packageManager
                // first throws when no listed Facebook package is installed. isTargetAvailable
                // offers FACEBOOK only when one is, unless the host overrides it.
                shareIntent.`package` = facebookPackages.first { pm.isInstalled(it) }
            }

            ShareTarget.INSTAGRAM -> {
                shareIntent.`package` = "com.instagram.android"
            }
            else -> return null
        }

        return shareIntent
    }

    /**
     * Every share failure, from the click listener or its coroutine, ends here with a log entry
     * and a generic toast.
     */
    fun onShareError(e: Exception) {
        val weakThis by weak(this)
        TideLog.instance.error("Tide", e.message, e)
        weakThis?.context?.showToast(R.string.toast_share_error)
    }

    /**
     * A non-null answer from the host's getOverrideEnabled decides alone. Only a null answer, or
     * no host, falls through to the checks for installed apps.
     */
    private fun isTargetAvailable(it: ShareTarget) = callbackOrNull()?.getOverrideEnabled(it) ?: run {
        val pm = safeContext.packageManager
        when (it) {
            // POSTER is offered only when the arguments carry ARG_SHOW_POSTER set to true. A missing
            // flag or missing arguments count as false.
            ShareTarget.POSTER -> arguments?.getBoolean(ARG_SHOW_POSTER) ?: false
            // Both WeChat targets depend on the same check through the SDK instead of on package
            // names, which also creates wxApi.
            ShareTarget.WECHAT_FRIENDS,
            ShareTarget.WECHAT_MOMENTS -> WeChatUtils.isWxAppInstalled(wxApi) // 基于微信 SDK 有：微信，朋友圈
            ShareTarget.WEIBO -> weiboPackages.any { pm.isInstalled(it) } // 依赖微博 App 有：微博
            ShareTarget.QQ -> qqPackages.any { pm.isInstalled(it) }
            ShareTarget.FACEBOOK -> facebookPackages.any { pm.isInstalled(it) } // 依赖 Facebook 应用有：Facebook
            ShareTarget.INSTAGRAM -> pm.isInstalled("com.instagram.android") // 依赖 Instagram 应用有：Instagram
            ShareTarget.TWITTER -> pm.isInstalled("com.twitter.android")
            // The system chooser is always offered. Targets not listed, such as SAVE, are hidden
            // unless the host enables them.
            ShareTarget.SYSTEM -> true
            else -> false
        }
    }

    /**
     * Without a host the dialog is not full screen.
     */
    override fun isFullScreen() = callbackOrNull()?.isFullScreen ?: false

    /**
     * Sliding the sheet is passed to the host as changeAlpha(slideOffset + 1). slideOffset runs
     * from -1 when hidden to 1 when expanded, so a sheet halfway hidden at -0.5 gives 0.5 and the
     * collapsed state gives 1.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            (dialog as? BottomSheetDialog)?.behavior?.addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        callbackOrNull()?.changeAlpha(slideOffset + 1)
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {}
                })
        }
    }

    /**
     * Window setup runs here because the dialog and its window exist by now but not when the
     * fragment is constructed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            // No dim and a transparent background, so the host fades its own content through
            // changeAlpha instead.
            setDimAmount(0f)
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.Animation_Share_BottomSheet_Dialog_FadeInOut)
            WindowUtils.setFullScreenFlag(this)
        }
        // lf is created here, so loading dialogs can appear only after the activity is created.
        lf = TideToastDialogs.newInstance(requireContext())
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?

        dialog?.findViewById<View>(R.id.touch_outside)?.setOnTouchListener { _, event ->
            if (callbackOrNull()?.isTouchOutside(event.rawX.toInt(), event.rawY.toInt()) == true) {
                // A touch outside cancels only where the host reports a point outside its own
                // area. Returning false lets other touches pass through.
                dialog?.cancel()
                true
            } else {
                false
            }
        }

        (bottomSheet?.parent?.parent as View).fitsSystemWindows = false

        // Fades the host in from 0 to 1 over 350 ms as the dialog opens, through the same
        // changeAlpha hook as sliding.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 350
            interpolator = DecelerateInterpolator()
            addUpdateListener { callbackOrNull()?.changeAlpha(it.animatedValue as Float) }
        }.start()
    }

    /**
     * The WeChat API is detached only if it was created. Reading wxApi here would create it just
     * to detach it.
     */
    override fun onDestroyView() {
        if (wxApiLazy.isInitialized()) {
            wxApiLazy.value.detach()
        }
        super.onDestroyView()
    }

    /**
     * Inflates one row, binds the target and its style, and wires ShareClickListener. The host's
     * getShareStyle overrides the target's default style.
     */
    private fun addShareOption(inflater: LayoutInflater, layout: LinearLayout, target: ShareTarget) {
        ItemShareCardBinding.inflate(inflater, layout, false)!!.apply {
            item = target
            style = callbackOrNull()?.getShareStyle(target) ?: target.style
            // A tint resource of -1 means no tint. If context is null, return leaves
            // addShareOption, so the row is neither wired nor added.
            target.style.iconTintColorRes.takeIf { it != -1 }?.let { colorId ->
                leftIcon.imageTintList = ContextCompat.getColorStateList(context ?: return, colorId)
                leftIcon.imageTintMode = PorterDuff.Mode.SRC_IN
            }
            // The host first handles the targets it owns (wallpaper), then the image is shared.
            itemContainer.setOnClickListener(ShareClickListener(this@ShareCardFragment, target))
            layout.addView(root)
        }
    }

    /**
     * Reapplies the style of every row bound to this target, for example after the host changes
     * its state. Nothing happens when the view is not created.
     */
    fun refreshShareOption(target: ShareTarget) {
        if (view != null) {
            val layout = view?.findViewById<View>(R.id.shareGridLayout) as LinearLayout
            for (i in 0 until layout.childCount) {
                DataBindingUtil.getBinding<ItemShareCardBinding>(layout.getChildAt(i))?.apply {
                    if (item == target) style = callbackOrNull()?.getShareStyle(target) ?: target.style
                }
            }
        }
    }

    /**
     * The host is told about every dismissal, whether from a completed share, a cancel or an
     * outside touch.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callbackOrNull()?.onDismiss()
    }

    /**
     * Falls back to the application context when the fragment is detached, so file saving and SDK
     * setup still have a context.
     */
    val safeContext: Context get() = context ?: TideApplication.appContext

    @Throws(InvalidObjectException::class)
    internal suspend fun shareImgToTarget(target: ShareTarget, bitmap: Bitmap) {
        // Throws before any work when detached. ShareClickListener turns this into the error
        // toast.
        val hostActivity = activity ?: throw Exception("activity is null.")
        // Saving goes to the gallery instead of another app, then closes through the host and
        // confirms with a toast.
        if (target == ShareTarget.SAVE) {
            withIoContext { saveSharePicToSystemAlbum(bitmap) }
            callbackOrNull()?.onDismiss()
            safeContext.showToast(R.string.label_wallpaper_saved)
            return
        }
        // QQ gets a real file and a path. Read access to the FileProvider uri is granted to the QQ
        // and WeChat packages before the bundle is sent.
        if (target == ShareTarget.QQ) {
            val file = withIoContext { DailyNoteShareImageCreator.saveBitmapToFile(safeContext, bitmap, channelNameOf()) }
            com.tencent.mars.xlog.Log.i("ShareCardFragment", "shareImgToTarget:  [target:$target]  [${file.absolutePath}] ")
            val bundle = Bundle()
            val uri = FileProvider.getUriForFile(requireContext(), "com.belriTra.fileprovider", file)
            requireContext().grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            requireContext().grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            bundle.putString("imageLocalUrl", file.absolutePath)
            bundle.putString("appName", getString(R.string.app_name))
            bundle.putInt("req_type", 5)
            shareToQQ(bundle)
            return
        }
        // Weibo takes the bitmap itself, so no file or uri is created for it.
        if (target == ShareTarget.WEIBO) {
            val imageObject = ImageObject()
            imageObject.setImageData(bitmap)
            val message = WeiboMultiMessage()
            message.imageObject = imageObject
            shareToWeibo(message)
            callbackOrNull()?.onDismiss()
            return
        }
        // Every remaining target shares one content uri, made on the IO dispatcher before the
        // target is matched.
        val saveForSharing = withIoContext { DailyNoteShareImageCreator.createShareUri(safeContext, bitmap, channelNameOf(), true) }
        when (target) {
            ShareTarget.SYSTEM -> {
                ShareCompat.IntentBuilder.from(hostActivity)
                    .setType(mimeTypeOf())
                    .setStream(saveForSharing)
                    .startChooser()
            }
            // Friends use scene 0 and moments use scene 1. Both build the message from the bitmap
            // and the uri.
            ShareTarget.WECHAT_FRIENDS -> {
                val context = requireContext()
                sendWxMessage(genWxImageMessage(bitmap, saveForSharing, context), 0)
            }
            ShareTarget.WECHAT_MOMENTS -> {
                val context = requireContext()
                sendWxMessage(genWxImageMessage(bitmap, saveForSharing, context), 1)
            }
            ShareTarget.QQ -> {
                val bundle = Bundle()
                com.tencent.mars.xlog.Log.i("ShareCardFragment", "shareImageToQQ:  [target:$saveForSharing] ")
                bundle.putString("imageLocalUrl", saveForSharing.toString())
                bundle.putString("appName", getString(R.string.app_name))
                bundle.putInt("req_type", 5)
                shareToQQ(bundle)
            }
            // Facebook receives the bitmap as a photo, and the uri made above is not used.
            ShareTarget.FACEBOOK -> {
                val contentBuilder = SharePhotoContent.Builder()
                val photoBuilder = SharePhoto.Builder()
                photoBuilder.setBitmap(bitmap)
                contentBuilder.addPhoto(photoBuilder.build())
                ShareDialog(this).show(contentBuilder.build(), ShareDialog.Mode.AUTOMATIC)
            }
            ShareTarget.INSTAGRAM,
            ShareTarget.TWITTER -> {
                // buildShareIntent covers exactly these two targets here, so the null check guards
                // the when branches from drifting apart.
                val intent = buildShareIntent(target) ?: throw InvalidObjectException("not valid target")
                intent.putExtra(Intent.EXTRA_STREAM, saveForSharing)
                intent.type = mimeTypeOf()
                startActivity(intent)
            }
            else -> throw InvalidObjectException("not valid target")
        }
        // Reached only when no branch threw. The SAVE, QQ and WEIBO paths notify the host
        // themselves or return before this line.
        callbackOrNull()?.onDismiss()
    }

    /**
     * Needs a context, an activity and the ShareInfo from newTextInstance, and throws if any is
     * missing. Like shareImgToTarget, it dismisses through the host only on success.
     */
    @Throws(InvalidObjectException::class)
    internal suspend fun shareUrlToTarget(target: ShareTarget) {
        val pm = context?.packageManager ?: throw Exception("pm is null.")
        val hostActivity = activity ?: throw Exception("activity is null.")
        val helper = urlHelper ?: throw Exception("urlShareHelper is null.")
        when (target) {
            ShareTarget.SYSTEM -> {
                ShareCompat.IntentBuilder.from(hostActivity)
                    .setType(mimeTypeOf())
                    .setText(helper.getShareUrl())
                    .startChooser()
            }
            // The webpage message is built on the IO dispatcher, and only the send happens back on
            // the caller's context.
            ShareTarget.WECHAT_FRIENDS -> sendWxMessage(withIoContext { buildWebpageMessage(helper) }, 0)
            ShareTarget.WECHAT_MOMENTS -> sendWxMessage(withIoContext { buildWebpageMessage(helper) }, 1)
            ShareTarget.QQ -> {
                val bundle = Bundle()
                bundle.putString("targetUrl", helper.getShareUrl())
                bundle.putString("title", helper.getTitle(target))
                bundle.putString("summary", helper.getDesc(target))
                bundle.putString("appName", getString(R.string.app_name))
                // QQ needs a local image, so the thumbnail from ShareInfo is loaded and written to
                // a file first. This URL share uses req_type 1, where the image shares use 5.
                val thumb = withIoContext { helper.getImg(target) }
                val file = withIoContext { DailyNoteShareImageCreator.saveBitmapToFile(safeContext, thumb, channelNameOf()) }
                bundle.putString("imageUrl", file.absolutePath)
                bundle.putInt("req_type", 1)
                shareToQQ(bundle)
            }
            ShareTarget.WEIBO -> {
                val message = WeiboMultiMessage()
                val imageObject = ImageObject()
                imageObject.setImageData(withIoContext { helper.getImg(target) })
                message.imageObject = imageObject
                message.textObject = TextObject().also { it.text = helper.getTitle(target) }
                shareToWeibo(message)
            }
            ShareTarget.FACEBOOK -> {
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(helper.getShareUrl()))
                    .build()
                ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC)
            }
            // Twitter gets the title as plain text, not the URL. INSTAGRAM reaches the else
            // branch, and URL mode in onCreateView removes it from the list.
            ShareTarget.TWITTER -> {
                val intent = buildShareIntent(target) ?: throw InvalidObjectException("not valid target")
                intent.putExtra(Intent.EXTRA_TEXT, helper.getTitle(target))
                intent.type = "text/plain"
                startActivity(intent)
            }
            else -> throw InvalidObjectException("not valid target")
        }
        callbackOrNull()?.onDismiss()
    }

    /**
     * Throws InterruptedException when the fragment or its context is gone, which ends the share
     * through the listener's onError.
     */
    private suspend fun saveSharePicToSystemAlbum(bitmap: Bitmap) {
        val weakThis by weak(this)
        val fragment = weakThis ?: throw InterruptedException()
        val ctx = fragment.context ?: throw InterruptedException()
        // Android 10+ writes through MediaStore without asking for the storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The file name is the host's channel name with each '-' turned into '_'. "daily-note"
            // becomes "daily_note", and a null channel becomes the text "null".
            insertImageToMediaStore(ctx, bitmap, Regex("-").replace(channelNameOf().toString(), "_"))
            return
        }
        // Below Android 10 the save needs the storage permission. When it is denied, nothing is
        // written.
        if (requestStoragePermission()) {
            val file = saveBitmapToPictures(ctx, bitmap, Regex("-").replace(channelNameOf().toString(), "_"))
            // The scan makes the new file show up in gallery apps on these older versions.
            MediaScannerConnection.scanFile(fragment.context, arrayOf(file.path), arrayOf("image/*"), null)
        }
    }

    /**
     * The ARG_ keys name the arguments read in onCreateView, isTargetAvailable and mimeTypeOf. The
     * package lists feed the installed-app checks.
     */
    companion object {
        private const val ARG_MIME_TYPE = "tide.share.mime_type"
        private const val ARG_NORMAL_SHARE = "tide.share.normal_share"
        private const val ARG_SHOW_POSTER = "tide.share.show_poster"
        private const val ARG_SHOW_SECOND_LINE = "tide.share.show_second_line"

        private val weiboPackages = arrayOf("com.sina.weibo", "com.weibo.international")
        private val facebookPackages = arrayOf("com.facebook.katana", "com.facebook.lite")
        private val qqPackages = arrayOf("com.tencent.mobileqq", "com.tencent.mobileqqi", "com.tencent.tim")

        fun newInstance(context: Context, normal: Boolean = false): ShareCardFragment {
            val bundle = Bundle().apply {
                putString(ARG_MIME_TYPE, "image/*")
                putBoolean(ARG_NORMAL_SHARE, normal)
            }
            return FragmentFactoryHolder.INSTANCE.createFragment(context, ShareCardFragment::class.java.name, bundle) as ShareCardFragment
        }

        /**
         * URL mode: the mime type is "text/plain" and normal share is true. With a null info,
         * onCreateView falls to the normal-share list, because urlHelper is null.
         */
        fun newTextInstance(context: Context, info: ShareInfo?, showPoster: Boolean = false, showSecondLine: Boolean = false): ShareCardFragment {
            val bundle = Bundle().apply {
                putUrlShareHelper(info)
                putString(ARG_MIME_TYPE, "text/plain")
                putBoolean(ARG_NORMAL_SHARE, true)
                putBoolean(ARG_SHOW_POSTER, showPoster)
                putBoolean(ARG_SHOW_SECOND_LINE, showSecondLine)
            }
            return FragmentFactoryHolder.INSTANCE.createFragment(context, ShareCardFragment::class.java.name, bundle) as ShareCardFragment
        }

        /**
         * Shows the container at full opacity first. The replace is committed only when both the
         * fragment and the container's id exist, and commit runs asynchronously.
         */
        fun showFragment(
            fm: FragmentManager,
            containerView: ViewGroup?,
            fragment: Fragment?,
            tag: String?
        ) {
            containerView?.animateVisibility(true)
            containerView?.alpha = 1f
            fragment?.let {
                containerView?.id?.let { containerViewId ->
                    fm.commit {
                        replace(containerViewId, fragment, tag)
                    }
                }
            }
        }

        /**
         * commitNow removes the fragment synchronously before the container fades. A null fragment
         * leaves the container untouched.
         */
        fun hideFragment(
            fm: FragmentManager,
            containerView: ViewGroup?,
            fragment: Fragment?
        ) {
            fragment?.let {
                fm.commitNow { remove(it) }
                containerView?.alpha = 0f
                containerView?.animateVisibility(false)
            }
        }

        /**
         * Plays two steps in sequence: TRANSLATE_PROPERTY goes from -1 to 0.02 while alpha rises
         * from 0 to 1, then it settles from 0.02 back to 0.
         */
        fun playEnterAnimation(target: View) {
            AnimatorSet().also { animatorSet ->
                animatorSet.playSequentially(
                        AnimatorSet().apply {
                            val innerAnimators = arrayOf(
                                    ObjectAnimator.ofFloat(
                                            target,
                                            TRANSLATE_PROPERTY,
                                            -1f,
                                            0.02f
                                    ),
                                    ObjectAnimator.ofFloat(
                                            target,
                                            View.ALPHA,
                                            0f,
                                            1f
                                    )
                            )
                            playTogether(*innerAnimators)
                            interpolator = DecelerateInterpolator()
                            duration = 300
                        },
                        ObjectAnimator.ofFloat(
                                target,
                                TRANSLATE_PROPERTY,
                                0.02f,
                                0f
                        ).apply {
                            duration = 200
                            interpolator = DecelerateInterpolator()
                        }
                )
                // A duration set on an AnimatorSet applies to each animation it plays, so this 500
                // ms replaces the durations set on the two steps.
                animatorSet.duration = 500
                animatorSet.start()
            }
        }
    }

    /**
     * Writes to a fixed subfolder of the public Pictures directory and throws IOException when it
     * cannot be created. Returns the written file so the caller can scan it.
     */
    @Throws(IOException::class)
    fun saveBitmapToPictures(context: Context, bitmap: Bitmap, fileName: String): File {
        val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val groupDir = File(picDir, "Tide").apply {
            if (!ensureDirectory(true)) throw IOException()
        }
        var file = File(groupDir, fileName)
        // A name without an extension gets ".jpg": "daily_note" becomes "daily_note.jpg".
        if (file.extension.isEmpty()) file = File(groupDir, "$fileName.jpg")
        // An existing picture with the same name is kept, and the new one gets a time suffix.
        if (file.exists()) file = File(groupDir, "${file.nameWithoutExtension}_${System.currentTimeMillis()}.${file.extension}")
                // The bitmap is written as JPEG at quality 100, whatever extension the name
                // carries.
                FileOutputStream(file).use { os ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }
                return file
    }

    /**
     * Adds a row under Pictures through MediaStore and streams a JPEG into it. RELATIVE_PATH needs
     * Android 10, and the only caller checks for it.
     */
    @Throws(FileNotFoundException::class)
    fun insertImageToMediaStore(context: Context, bitmap: Bitmap, fileName: String): String? {
        val cr: ContentResolver = context.contentResolver

        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        val uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        uri?.let { imageUri ->
            cr.openOutputStream(imageUri)?.use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
        }

        // Null when the insert returns no uri. In that case nothing is written.
        return uri?.toString()
    }
    /**
     * Builds the title, the ordered list of available targets and the optional second row of
     * options.
     */
    override fun onCreateView(inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Inflate the layout for this fragment
            val view = inflater.inflate(R.layout.fragment_share_card, container, false)
            // This inflater comes from the inflated view's context and replaces the parameter, so
            // the rows inflate with that view's theme.
            val inflater = LayoutInflater.from(view.context)
            view.findViewById<AppCompatTextView>(R.id.shareDialogTitleIv).text = getString(R.string.label_daily_note_share_to)
            val allOptions = ShareTarget.values()
            // Names from conf_share_order are matched to target keys ignoring case. Unknown names
            // are dropped.
            val configedTargets = resources.getStringArray(R.array.conf_share_order)
                    .mapNotNull { name -> allOptions.firstOrNull { it.key.equals(name, ignoreCase = true) } }
            // Unconfigured targets come first without SYSTEM, then the configured ones in order,
            // and SYSTEM last. URL mode also drops SAVE and INSTAGRAM, and normal image mode drops
            // the first enum value. Each list is then filtered by isTargetAvailable.
            val targets = if (urlHelper != null) {
                (allOptions.excluding(configedTargets) - ShareTarget.SYSTEM + configedTargets + ShareTarget.SYSTEM
                        - ShareTarget.SAVE - ShareTarget.INSTAGRAM)
                    .filter { isTargetAvailable(it) }
            } else if (requireArguments().getBoolean(ARG_NORMAL_SHARE, false)) {
            (allOptions.excluding(configedTargets) - ShareTarget.SYSTEM - allOptions.first() + configedTargets + ShareTarget.SYSTEM)
                    .filter { isTargetAvailable(it) }
        } else {
            (allOptions.excluding(configedTargets) - ShareTarget.SYSTEM + configedTargets + ShareTarget.SYSTEM)
                    .filter { isTargetAvailable(it) }
        }
            val layout = view.findViewById<View>(R.id.shareGridLayout) as LinearLayout
            targets.forEach { target -> addShareOption(inflater, layout, target) }

            // With the second-line flag, the title becomes the edit label and a second row with
            // the Delete option is shown. This row is not checked by isTargetAvailable.
            if ( (arguments?.getBoolean(ARG_SHOW_SECOND_LINE) == true)) {
                view.findViewById<AppCompatTextView>(R.id.shareDialogTitleIv).text = getString(R.string.label_edit)
                view.findViewById<HorizontalScrollView>(R.id.second_line).visibility = View.VISIBLE
                listOf(
                    ShareTarget.Delete
                ).forEach { shareTarget ->
                    addShareOption(inflater, view.findViewById(R.id.second_share_gridLayout), shareTarget)
                }
            }
            return view
    }

}
