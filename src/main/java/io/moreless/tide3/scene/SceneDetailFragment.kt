/*
 * Renders one scene's page and runs its main action. The scene is looked up again through
 * currentScene on every bind and click, so the database copy wins over the argument once it
 * exists. EventBus is registered only between onStart and onStop. Payment, player and matching
 * download events rebind the page while a view exists. Views are cached by id and dropped with the
 * view.
 */
package io.moreless.tide3.scene

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.player.event.PlayerStateEvent
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.ConsumePayEvent
import io.moreless.tide2.model.event.PaymentEvent
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.service.SceneDownloaderService
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.home.show
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A scene's page: its picture, name, description and one primary action that plays a downloaded
 * scene, downloads a playable one (after login) or opens the membership page for a locked one.
 * The scene comes in the arguments (Bundle.scene) and is refreshed from the database after
 * downloads, payments and player changes. MixSceneDetailFragment shows mixes on the same base.
 */
open class SceneDetailFragment : Fragment() {
    /**
     * Id-to-view cache for the current view hierarchy. It is cleared in onDestroyView, so views
     * from a destroyed hierarchy are never returned.
     */
    private var viewCache: HashMap<Int, View?> = HashMap()

    /**
     * Resource hooks for subclasses. getFromId is passed to show() when the right toolbar icon is
     * tapped.
     */
    open fun getLoadingLayout(): Int = R.layout.layout_scene_detail_placeholder

    open fun getFromId(): Int = R.string.tracking_on_scene_detail_page_show

    open fun getAlbumId(): Int = R.string.tracking_on_scene_detail_demo_click

    open fun getSharingTrackingId(): Int = R.string.tracking_on_scene_detail_sharing_click

    /** The scene shown: the stored copy when it is on the device, else the one passed in. */
    fun currentScene(): Scene? {
        // With no scene argument every caller returns early, and the page stays unbound.
        val passed = arguments?.scene ?: return null
        val stored = try {
            // Room refuses the main thread: read on IO and wait for the row.
            val dao = TideDatabase.getInstance(requireContext()).sceneDao()
            // runBlocking holds the calling thread until the single-row query on Dispatchers.IO
            // returns.
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { dao.getScene(passed.id) }
        } catch (e: Exception) {
            null
        }
        // A stored row keeps the product info from the argument and is marked downloaded. With no
        // row, the argument scene is shown as it is.
        return stored?.also { it.productInfo = passed.productInfo; it.downloaded = true } ?: passed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_scene_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView(R.id.iv_left_first)?.setOnClickListener { activity?.onBackPressed() }
        findCachedView(R.id.btn_primary_action)?.setOnClickListener { onPrimaryActionClick(true) }
        findCachedView(R.id.iv_right_first)?.setOnClickListener { currentScene()?.let { show(requireActivity(), it, getFromId(), android.R.id.content) } }
        // This is the first bind. Later binds come only from the event handlers below.
        currentScene()?.let { refreshScene(it) }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Events posted while the fragment is stopped are not received.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    open fun findCachedView(id: Int): View? {
        // A hit returns the cached view. A miss (or a cached null) looks the view up and stores
        // the result. Returns null when there is no view at all.
        return viewCache[id] ?: (view ?: return null).findViewById<View>(id).also { viewCache[id] = it }
    }

    /** Binds the scene, its name and the label of the primary action. */
    fun refreshScene(scene: Scene) {
        (findCachedView(R.id.tv_title) as? TextView)?.text = scene.name.text(requireContext())
        // The name is set before bindScene, so a subclass override of bindScene still sees the
        // title filled.
        bindScene(scene)
        (findCachedView(R.id.btn_primary_action) as? TextView)?.setText(primaryActionLabel(scene))
    }

    open fun bindScene(scene: Scene) {
        (findCachedView(R.id.tv_subtitle) as? TextView)?.text = scene.subTitle?.text(requireContext())
        (findCachedView(R.id.tv_description) as? TextView)?.text = scene.description?.text(requireContext())
        (findCachedView(R.id.iv_background) as? ImageView)?.let { SceneImageLoader.loadSceneImageInto(scene, it, this) }
    }

    /**
     * The order decides the label. A locked scene shows unlock even when it is downloaded. The
     * pause label appears only when the session player is playing this very scene id; otherwise
     * play.
     */
    private fun primaryActionLabel(scene: Scene): Int = when {
        !scene.isValidForPlay -> R.string.scene_detail_action_unlock
        !scene.downloaded -> R.string.scene_detail_action_download
        ScenePlayer.getInstance().isPlaying && ScenePlayer.getInstance().sceneId == scene.id -> R.string.scene_detail_action_pause
        else -> R.string.scene_detail_action_play
    }

    /**
     * Play (or pause) a downloaded scene; download a playable one once logged in; a locked scene
     * leads to the membership page for scenes.
     */
    open fun onPrimaryActionClick(track: Boolean) {
        // Read fresh on each click, so a download that finished since the last bind is seen.
        val scene = currentScene() ?: return
        // A locked scene opens the scenes membership feature and never reaches download or play.
        if (!scene.isValidForPlay) {
            WebviewActivity.openFeature(requireContext(), getString(R.string.feature_scenes), false)
            return
        }
        if (scene.downloaded) {
            scene.onPlayClick(requireContext())
        } else if (!TideUserManager.instance.isLoggedIn) {
            // The login screen is opened for a result under REQUEST_LOGIN. The download is not
            // started here.
            startActivityForResult(Intent(requireActivity(), LoginActivity::class.java), REQUEST_LOGIN)
        } else {
            // The purchased flag is passed with the scene to the downloader. Completion arrives
            // later as a SceneDownloadEvent.
            SceneDownloaderService.startDownload(requireContext(), scene, scene.purchased, false)
        }
    }

    /** Tracking parameters of this page: the scene id and name. */
    fun buildTrackingParams(params: MutableMap<String, String>) {
        // Without a scene the map is left untouched.
        val scene = currentScene() ?: return
        params[getString(R.string.tracking_key_scene_id)] = scene.id
        params[getString(R.string.tracking_value_scene_name)] = scene.name.text(requireContext()).toString()
    }

    private fun refreshCurrent() {
        // Events that arrive when there is no view are ignored, because refreshScene would need
        // the views.
        if (view == null) return
        currentScene()?.let { refreshScene(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentEvent(event: PaymentEvent) = refreshCurrent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsumePayEvent(event: ConsumePayEvent) = refreshCurrent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScenePlayerStateChanged(event: PlayerStateEvent) = refreshCurrent()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        // Only downloads of the scene in the arguments trigger a rebind.
        if (event.id == arguments?.scene?.id) refreshCurrent()
    }

    companion object {
        /**
         * Request code for the login screen started from onPrimaryActionClick.
         */
        const val REQUEST_LOGIN = 202
    }
}
