/*
 * Shows the detail page of a mix scene on top of SceneDetailFragment, supplying its layouts and
 * tracking string ids and filling the page in bindScene with the creator row, a tinted cover and a
 * row of the scenes mixed in. The primary action plays the scene, downloads it, asks for login or
 * opens the scenes feature page, depending on download, login and play-validity state. All view
 * lookups go through an id cache that is emptied in onDestroyView, so they only work while the
 * fragment's view exists. An edited scene returned from another screen replaces the one in the
 * arguments and is rebound.
 */
package io.moreless.tide3.scene

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.image.transform.ColorTransformation
import app.util.GradientDrawables
import app.util.GridMetrics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R as TideR
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.activity.SceneDetailActivity
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.TrackInfo
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.service.SceneDownloaderService
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.explore.WebviewActivity
import io.moreless.tide3.explore.view.ColorUtils
import io.moreless.tide3.glide.GlideErrorListener
import io.moreless.tide3.glide.QiniuImageUrl
import app.image.transform2.CropCircleWithBorderTransformation as BorderTransformation
import java.text.SimpleDateFormat
import java.util.Date

class MixSceneDetailFragment: SceneDetailFragment() {

    override fun getLoadingLayout(): Int {
        return R.layout.layout_mix_scene_detail_placeholder
    }

    override fun getFromId(): Int {
        return R.string.tracking_on_mix_scene_detail_page_show
    }

    override fun getAlbumId(): Int {
        return R.string.tracking_on_mix_scene_detail_demo_click
    }

    override fun getSharingTrackingId(): Int {
        return R.string.tracking_on_mix_scene_detail_sharing_click
    }

    /**
     * A downloaded scene is played when valid for play, otherwise the scenes feature page opens. A
     * scene that is not downloaded first needs login, then is either downloaded or sent to the
     * feature page.
     */
    override fun onPrimaryActionClick(track: Boolean) {
        val scene: Scene = currentScene() ?: return

        if (scene.downloaded) {
            if (scene.isValidForPlay) {
                scene.onPlayClick(requireContext())
            } else {
                WebviewActivity.Companion.openFeature(
                    requireContext(),
                    getString(R.string.feature_scenes),
                    false
                )
            }
        } else {
            val tideUserManager: TideUserManager = TideUserManager.instance
            if (!tideUserManager.isLoggedIn) {
                // Request code 202 reaches onActivityResult, which only logs it.
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        LoginActivity::class.java
                    ), 202
                )
                // Returning here skips the tracking below, so a click that only leads to login
                // sends no event.
                return
            } else {
                if (scene.isValidForPlay) {
                    SceneDownloaderService.Companion.startDownload(requireContext(), scene, false)
                } else {
                    WebviewActivity.Companion.openFeature(
                        requireContext(),
                        getString(R.string.feature_scenes),
                        false
                    )
                }
            }
        }

        // scene.downloaded is read again after the branch above, so tracking depends on the value
        // it holds at this point.
        if (track && !scene.downloaded) {
            // The first match wins: a free scene is tracked as free even if it is also in trial,
            // and the pass check runs only for scenes that are neither free nor in trial.
            val trackingRes: Int = if (scene.isFree) {
                R.string.tracking_on_mix_free_click
            } else if (scene.inTrial) {
                R.string.tracking_on_mix_trial_click
            } else if (TideUserManager.instance.hasPassAvailable()) {
                R.string.tracking_on_mix_plus_download_click
            } else {
                R.string.tracking_on_mix_plus_click
            }

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(trackingRes),
                LinkedHashMap<String, String>().also { buildTrackingParams(it) })
        }
    }

    private val TAG: String = "MixSceneDetailFragment"

    /**
     * Hides the subtitle and gives the three image slots a rounded background; this needs the view
     * to exist, since findCachedView returns null without it and the casts would then fail.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (findCachedView(TideR.id.tv_subtitle) as TextView).visibility = View.GONE
        for (iv in listOf(
            findCachedView(TideR.id.iv_left_first) as ImageView,
            findCachedView(TideR.id.iv_right_first) as ImageView,
            findCachedView(TideR.id.iv_right_second) as ImageView
        )) {
            iv.setBackgroundResource(R.drawable.bg_round_radius_16_l3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            TAG, "onActivityResult() called with: requestCode = " + requestCode
                    + ", resultCode = " + resultCode + ", data = " + data
        )

        // Any cancelled or failed result is ignored, whatever its request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Only request code 1000 with a scene in the extras is handled; the scene is stored back
        // into the arguments so later reads of the arguments see the edited scene, and then the
        // page is refreshed with it.
        if (requestCode == 1000) {
            val editedScene: Scene =
                data?.extras?.scene ?: return
            arguments?.scene = editedScene
            refreshScene(editedScene)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mix_scene_detail, container, false)
    }

    /**
     * Maps view ids to found views; it is created lazily on the first lookup and cleared when the
     * view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A cached hit is returned directly. A miss returns null without caching when the fragment
        // has no view, otherwise it looks the id up in the view and caches the result. A cached
        // null is treated as a miss, so the lookup is tried again next time.
        return viewCache!![id] ?: (view ?: return null).findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the view is torn down keeps later lookups from returning views of the
        // destroyed hierarchy.
        clearViewCache()
    }

    /**
     * The bottom area fades from the overlay color at zero alpha to the full overlay color, and
     * the inset space below it uses the same color.
     */
    override fun bindScene(scene: Scene) {
        val color = requireContext().getColor(R.color.gauss_overlay)

        (findCachedView(TideR.id.ll_bottom) as LinearLayout).background = GradientDrawables.Companion.createGradient(
            0.615f,
            ColorUtils.withAlpha(color, 0f),
            color,
            false
        )

        (findCachedView(TideR.id.v_bottom) as WindowInsetsSpace).setBackgroundColor(color)

        // For the user's own mix the creator row shows the signed-in user's nickname and avatar
        // and the creation time. createdAt is in seconds, so it is multiplied by 1000 for Date,
        // e.g. 1700000000 becomes 1700000000000 ms.
        if (scene.isCreatedByMe) {
            (findCachedView(TideR.id.creator_name) as TextView).text =
                TideUserManager.instance.user?.nickname
            Glide.with(findCachedView(TideR.id.iv_header) as ImageView)
                .load(TideUserManager.instance.user?.avatar?.let { QiniuImageUrl(it) })
                .placeholder(R.drawable.icon_mix_avatar_default)
                .circleCrop()
                .into(findCachedView(TideR.id.iv_header) as ImageView)
            (findCachedView(TideR.id.downloaded_count) as TextView).text = SimpleDateFormat(
                requireContext().getString(
                    R.string.mix_scene_card_create_time_format
                )
            ).format(
                Date(
                    scene.createdAt * 1000L
                )
            )
        } else {
            (findCachedView(TideR.id.creator_name) as TextView).text = scene.creator?.text()
            // For other creators the row shows the scene's creator text and avatar and the
            // download count, which shows 0 when no usage stats are present.
            Glide.with(findCachedView(TideR.id.iv_header) as ImageView)
                .load(scene.creatorAvatar?.let { QiniuImageUrl(it) })
                .placeholder(R.drawable.icon_mix_avatar_default)
                .circleCrop()
                .into(findCachedView(TideR.id.iv_header) as ImageView)
            (findCachedView(TideR.id.downloaded_count) as TextView).text =
                getString(
                    R.string.mix_scene_detail_downlaod_count_label,
                    scene.usingStats?.downloadCount ?: 0
                )
        }


        // 设置scene封面
        Glide.with(this)
            .load(scene)
            .transform(CenterCrop())
            .addListener(GlideErrorListener())
            .transform(CenterCrop(), ColorTransformation(
                requireContext().getColor(R.color.lottie_shadow_overlay)
            ))
            .into(findCachedView(TideR.id.iv_background) as ImageView)

        // 设置混音的scene列表
        val sceneListLayout = findCachedView(TideR.id.ll_scene_list) as LinearLayout
        // Removing old children first keeps a rebind, such as after an edit, from appending a
        // second copy of the list.
        sceneListLayout.removeAllViews()
        // A null track list leaves the row empty. A spacer one grid span wide goes before every
        // item except the first, so three tracks give five children: item, spacer, item, spacer,
        // item.
        scene.trackInfos
            ?.forEachIndexed { index, trackInfo ->
                if (index != 0) {
                    (findCachedView(TideR.id.ll_scene_list) as LinearLayout).addView(View(requireContext()), LinearLayout.LayoutParams(GridMetrics.INSTANCE.getGridSpan(), ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                // Passing the list as parent with attach false gives the item LinearLayout params;
                // it is added explicitly below.
                val sceneItem = LayoutInflater.from(requireContext())
                    .inflate(
                        R.layout.item_mix_scene_detail,
                        sceneListLayout,
                        false
                    )

                // Each cover gets a white border about 1 dp wide, converted to whole pixels.
                Glide.with(sceneItem)
                    .load(trackInfo.scene)
                    .transform(BorderTransformation(requireContext().dpToPx(1f).toInt(), Color.WHITE))
                    .into(sceneItem.findViewById<AppCompatImageView>(TideR.id.scene_cover))

                sceneItem.findViewById<TextView>(R.id.scene_name).text =
                    trackInfo.scene.name.text()

                (findCachedView(TideR.id.ll_scene_list) as LinearLayout).addView(sceneItem)

                // Tapping an item opens the detail screen for that track's own scene.
                sceneItem.setOnClickListener(TrackClickListener(trackInfo, this))
            }
    }

    /**
     * Holds the fragment rather than a context so requireContext is resolved at click time.
     */
    private class TrackClickListener(
        private val trackInfo: TrackInfo,
        private val parent: MixSceneDetailFragment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            SceneDetailActivity.start(parent.requireContext(), trackInfo.scene)
        }
    }
}
