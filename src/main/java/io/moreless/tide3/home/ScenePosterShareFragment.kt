/*
 * Shows a scene poster share screen. restoreArguments resolves the scene from the arguments or the
 * repository default and attaches a ShareCardFragment child as the share dialog. It then paints
 * the background and a primary-color placeholder, and launches a coroutine that gets a QR code url
 * and renders the poster into the preview. createShareImage renders the same poster through the
 * same image creator, reusing the cached url. restoreArguments calls requireView, so it needs the
 * view to exist already.
 */
package io.moreless.tide3.home

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.net.call.ResponseHelper
import app.report.share.BaseSceneFragment
import app.report.share.SceneActions
import app.report.share.ShareCardFragment
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import app.ui.share.ShareTarget
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.pageType
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.util.weakValue
import io.moreless.tide3.base.view.containsScreenPoint
import io.moreless.tide3.scene.SceneImageLoader
import io.moreless.tide3.scene.SceneRepositoryProvider
import io.moreless.tide3.scene.dailynote.DailyNoteShareImageCreator
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class ScenePosterShareFragment : BaseSceneFragment(), SceneActions {

    /**
     * Only the wallpaper target gets an explicit value (disabled); every other target returns
     * null, so this fragment sets no override for it.
     */
    override fun getOverrideEnabled(target: ShareTarget): Boolean? {
        return when (target) {
            ShareTarget.WALLPAPER -> false
            else -> null
        }
    }

    /**
     * Assigned in restoreArguments; the background click listener reads it, and reading it before
     * that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var scf: ShareCardFragment

    private val TAG = "HomeShareFragment"

    private var scene: Scene? = null

    /**
     * Cached QR url: set only when a fetch returns a non-null url, then reused by later fetches
     * and by generateShareBitmap.
     */
    private var shareQrUrl: String? = null

    /**
     * Removes this fragment through the activity's fragment manager; if the fragment is detached
     * from an activity, nothing happens.
     */
    private val dismissListener = { animator: Animator ->
        activity?.supportFragmentManager?.beginTransaction()
            ?.remove(this@ScenePosterShareFragment)?.commit()
        Unit
    }

    /**
     * With no scene the map is returned unchanged; otherwise the scene id and analyzed name are
     * added.
     */
    override fun addTrackingParams(params: MutableMap<String, String>) = params.apply {
        scene?.let {
            put("scene_id", it.id)
            put("scene_name", it.name.analyzeString())
        }
    }

    override fun changeAlpha(alpha: Float) {
        view?.alpha = alpha
    }

    /**
     * Bridges the continuation-style API to generateShareBitmap: the call either returns the
     * bitmap directly or returns the suspended marker and resumes the continuation later.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createShareImage(continuation: Continuation<in Bitmap>): Any? =
        ::generateShareBitmap.startCoroutineUninterceptedOrReturn(continuation as Continuation<Bitmap?>)

    /**
     * A missing context or scene yields null without an error, but a null image from the creator
     * throws.
     */
    private suspend fun generateShareBitmap(): Bitmap? {
        val context = context ?: return null
        val scene = scene ?: return null

        val value = resources.getBoolean(R.bool.value_share_qr_enabled)

        return DailyNoteShareImageCreator.createImage(context, scene, value, shareQrUrl)
            ?: throw Exception("SceneShareImageCreator create bitmap null")
    }


    /**
     * Adds the same two keys as addTrackingParams.
     */
    override fun buildTrackingParams(params: MutableMap<String, String>) =
        params.apply {
            scene?.let {
                put("scene_id", it.id)
                put("scene_name", it.name.analyzeString())
            }
        }

    /**
     * A touch counts as outside when iv_scene does not contain it; if the view or iv_scene is
     * missing, every touch counts as outside.
     */
    override fun isTouchOutside(screenX: Int, screenY: Int): Boolean {
        return view?.findViewById<AppCompatImageView>(R.id.iv_scene)
            ?.containsScreenPoint(screenX, screenY)
            ?.not() ?: true
    }

    /**
     * For a scene with id "abc" this gives "tide_home_scene_abc"; with no scene the template
     * prints "tide_home_scene_null".
     */
    override fun getChannelName(): String = "tide_home_scene_${scene?.id}"

    override fun getTrackingId(): Int =
        if (scene?.isMixScene == true) R.string.tracking_on_mix_scene_sharing_option_click
        else R.string.tracking_on_scene_sharing_option_click

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView:  [inflater:$inflater]  [container:$container]  ")
        return inflater.inflate(R.layout.layout_home_share, container, false)
    }


    override fun getAnimatedView(): View? =
        view?.findViewById<FrameLayout?>(R.id.fl_home_share)

    override fun getAnimators(): (Animator.() -> Unit) = dismissListener

    override fun restoreArguments(savedInstanceState: Bundle?) {
        val context = this.context ?: return
        this.scene = arguments?.scene ?: SceneRepositoryProvider.instance.get(context).defaultScene()


        // The share card dialog is shown as a child fragment, so it belongs to this fragment's
        // lifecycle; one that the child manager restored is reused.
        scf = childFragmentManager.findFragmentByTag("tide.home_share_dialog") as? ShareCardFragment
            ?: ShareCardFragment.newInstance(context).also {
            it.show(childFragmentManager, "tide.home_share_dialog")
        }

        scene?.let {
            // The scene detail page gets a flat dark background, while other pages load the scene
            // image at the view's size.
            if (arguments?.pageType == "scene_detail") {
                requireView().findViewById<AppCompatImageView>(R.id.iv_background)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.fix_dark_G1
                        )
                    )
            } else {
                SceneImageLoader.loadSceneWithSize(
                    it,
                    requireView().findViewById(R.id.iv_background),
                    R.color.overlay_dark_ultrathin,
                    this@ScenePosterShareFragment
                )
            }


            // The primary color stands in until loadShareQrCode sets the rendered poster.
            requireView().findViewById<AppCompatImageView>(R.id.iv_scene)
                .setImageDrawable(ColorDrawable(it.primaryColor))

            lifecycleScope.launchWithExceptionCatch {
                try {
                    // Uses the cached QR code url, otherwise fetches the scene to get one
                    val pair = withIoContext {
                        shareQrUrl?.let {
                            return@withIoContext Pair(this, it)
                        }

                        // Any failed request or missing body throws here, and the catch below then
                        // renders the poster without a QR code.
                        val value = ResponseHelper.requireBody(
                            TideServices.Companion.get(context).createApi(SceneApi::class.java)
                                .getMixedScene(it.id).execute()
                        )

                        Pair(value, value.shareQrCodeUrl)
                    }

                    (pair.second).also { url ->
                        if (url == null) {
                            loadShareQrCode(it, null)
                        } else {
                            shareQrUrl = url
                            loadShareQrCode(it, url)
                        }
                    }
                } catch (e: Exception) {
                    // A timeout in loadShareQrCode is also an Exception and lands here, so the
                    // poster is rendered a second time without a QR code.
                    loadShareQrCode(it, null)
                }
            }
        }

        // Tapping the background dismisses the share card.
        requireView().findViewById<AppCompatImageView>(R.id.iv_background).also {
            it.setOnClickListener { scf.dismiss() }
        }
        ShareCardFragment.playEnterAnimation(requireView().findViewById(R.id.iv_scene))

    }


    /**
     * Renders the poster and puts it into iv_scene; a missing context returns without rendering.
     */
    private suspend fun loadShareQrCode(scene: Scene, qrCodeUrl: String?) {
        val context = this.context ?: return

        val shareQrCodeEnabled = resources.getBoolean(R.bool.value_share_qr_enabled)


        // Weakly held fragment, read again once the image is created
        val weakThis by weakValue(this)
        // Fails with a timeout exception if creation takes longer than 50 seconds.
        withTimeout(50000) {
            val bitmap = DailyNoteShareImageCreator.createImage(
                context,
                scene,
                shareQrCodeEnabled,
                qrCodeUrl
            )
            withMainContext {
                // If the fragment was collected or its view is gone, the bitmap is dropped.
                weakThis?.view?.findViewById<AppCompatImageView>(R.id.iv_scene)?.setImageBitmap(bitmap)
            }
        }
    }
}
