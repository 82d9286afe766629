/*
 * Hosts the scene share sheet: an overlay view under a ShareCardFragment dialog, shown as a child,
 * with this fragment answering the dialog's SceneActions callbacks. onActivityCreated shows or
 * reuses the dialog, a chosen target arrives in onTargetSelected, and cancelling the dialog leads
 * to onDismiss. Choosing the poster only sets posterPending and cancels the dialog; onDismiss then
 * swaps in ScenePosterShareFragment with the same arguments. Delete calls the scene API from the
 * activity's scope, and other targets go to DefaultSceneActions. The scene comes from the
 * arguments or else from the repository's current scene.
 */
package io.moreless.tide3.home

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.FragmentFactoryHolder
import app.ui.fragment.launchWithExceptionCatch
import app.report.share.SceneActions
import app.report.share.ShareCardFragment
import app.ui.share.ShareTarget
import app.ui.fragment.withIoContext
import com.tencent.mars.xlog.Log as XLog
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.activity.MixSceneDetailActivity
import io.moreless.tide2.api.SceneApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.base.dialog.createLoadingDialog
import io.moreless.tide2.model.Scene
import io.moreless.tide2.preferences.fromHome
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.util.showToast
import app.ui.share.ShareStyle
import app.report.share.SceneActions.DefaultSceneActions
import kotlin.coroutines.Continuation
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide3.scene.SceneRepositoryProvider
import kotlinx.coroutines.Dispatchers

class SceneShareFragment : TideFragment(), SceneActions {

    /**
     * Assigned only in onActivityCreated when a scene resolves; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scf : ShareCardFragment
    /**
     * Set by a poster selection and read in onDismiss, so the poster screen opens only after the
     * share dialog has gone away.
     */
    private var posterPending = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A plain view with the overlay colour, which changeAlpha fades along with the dialog.
        return View(requireContext()).apply {
            setBackgroundResource(R.color.gauss_overlay)
        }
    }

    private val logTag = "SceneShareFragment"

    override fun getFromId() = R.string.tracking_on_scene_web_sharing_show
    override fun getChannelName(): String {
        // A null scene still yields a name: id 42 gives tide_home_scene_42, and no scene gives
        // tide_home_scene_null.
        return "tide_home_scene_${scene?.id}"
    }

    override fun getTrackingId(): Int {
        return if (scene?.isMixScene == true) {
            R.string.tracking_on_mix_scene_web_sharing_option_click
        } else {
            R.string.tracking_on_scene_web_sharing_option_click
        }
    }

    override fun onDismiss() {
        XLog.i(logTag, "onShareFinish: ")
        val activity = activity ?: return
        // Committing a transaction after state is saved throws, so in that case the poster step is
        // dropped.
        if (activity.supportFragmentManager.isStateSaved) {
            return
        }
        // Flushes pending transactions, such as the dialog's removal, before the poster
        // transaction is built.
        activity.supportFragmentManager.executePendingTransactions()
        if (!posterPending) {
            return
        }
        val fragment = FragmentFactoryHolder.INSTANCE.createFragment(safeContext, ScenePosterShareFragment::class.java.name, null)
        fragment.arguments = arguments
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The poster replaces this fragment in the container its view sits in. Without a parent id
        // it is added with no container.
        val containerId = (view?.parent as? ViewGroup)?.id
        if (containerId != null) {
            transaction.replace(containerId, fragment, "share.img")
        } else {
            transaction.add(fragment, "share.img")
        }
        transaction.addToBackStack("share.img")
        transaction.commit()
    }

    override fun onTargetSelected(target: ShareTarget) {
        XLog.i(logTag, "onTargetSelected:  [target:$target] ")
        if (target == ShareTarget.POSTER) {
            posterPending = true
            scf.dialog?.cancel()
            return
        }
        if (target == ShareTarget.Delete) {
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_mix_delete_click), addTrackingParams(LinkedHashMap()))
            val activity = activity
            val scene = scene
            if (scene != null && activity != null) {
                val dialog = createLoadingDialog(activity)
                dialog.showDialogSafely(activity, "loading")
                // The job runs in the activity's scope, so it continues after this fragment is
                // removed. The error block dismisses the loading dialog and shows the failure
                // toast.
                activity.lifecycleScope.launchWithExceptionCatch(Dispatchers.Main, {
                    XLog.i(logTag, "on Delete Error: ${Log.getStackTraceString(it)}")
                    dialog.dismiss()
                    activity.showToast(R.string.toast_delete_failed)
                }) {
                    val localId = scene.localId
                    val response = withIoContext { TideServices.Companion.instance.createApi(SceneApi::class.java)
                        .deleteMixedScene(localId ?: "").execute() }
                    // A response outside the 2xx range becomes an exception, so it takes the same
                    // error path as a network failure.
                    if (!response.isSuccessful) {
                        throw IllegalStateException("delete failed: ${response.code()}")
                    }
                        XLog.i(logTag, "onDelete () success ${scene.id}")
                        dialog.dismiss()
                        activity.showToast(R.string.toast_delete_sucessed)
                        // After the delete succeeds, a detail screen showing that scene is closed.
                        if (activity is MixSceneDetailActivity) {
                            activity.finish()
                        }
                }
            }
            // The dialog is cancelled at once, even when no scene or activity is present.
            // posterPending stays false, so onDismiss opens nothing.
            scf.dialog?.cancel()
            return
        }
        DefaultSceneActions.defaultSelect(this, target)
    }

    override fun changeAlpha(alpha: Float) {
        XLog.i(logTag, "changeAlpha:  [alpha:$alpha] ")
        view?.alpha = alpha
    }

    override fun isTouchOutside(requestCode: Int, resultCode: Int): Boolean {
        return true
    }

    override fun createShareImage(continuation: Continuation<in Bitmap>): Any? {
        return null
    }

    override fun isFullScreen(): Boolean = DefaultSceneActions.defaultEnabled(this)

    override fun getOverrideEnabled(target: ShareTarget): Boolean? = DefaultSceneActions.defaultBoolean(this, target)

    // The poster and the delete are handled here (onTargetSelected), not shared as a link.
    override fun isTargetVisible(target: ShareTarget): Boolean = target == ShareTarget.POSTER || target == ShareTarget.Delete

    override fun getShareStyle(target: ShareTarget): ShareStyle? = DefaultSceneActions.defaultRenderer(this, target)

    fun isMixSceneArg() : Boolean {
        return (arguments ?: return false).fromHome
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val scene = scene
        if (scene != null) {
            // After recreation the child fragment manager restores the dialog under this tag, so
            // it is reused rather than shown a second time.
            val restored = childFragmentManager.findFragmentByTag("tide.home_share_dialog") as? ShareCardFragment
            if (restored != null) {
                scf = restored
                return
            }
            // The third flag is true for non-mix scenes. The fourth is true only for a mix scene
            // the user created when the fromHome argument is false or absent, e.g. launching with
            // isMixScene true makes it false.
            scf = ShareCardFragment.newTextInstance(
                safeContext,
                scene.getUrlShareHelper(),
                scene.isMixScene.not(),
                scene.isMixScene && scene.isCreatedByMe && this.isMixSceneArg().not()
            )
            scf.show(childFragmentManager, "tide.home_share_dialog")

        }
    }

    override fun addTrackingParams(map: MutableMap<String, String>): MutableMap<String, String> {
        val scene = scene
        if (scene != null) {
            // The scene must have a non-null id here, or the !! throws NullPointerException.
            map.put("scene_id", scene.id!!)
            map.put("scene_name", scene.name.analyzeString())
        }
        return map
    }

    /**
     * Evaluated on every read, so when no scene argument is set it follows the repository's
     * current scene.
     */
    val scene: Scene?
        get() = arguments?.scene ?: SceneRepositoryProvider.instance.instance.currentScene
}
