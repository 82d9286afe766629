/*
 * Base activity for a share screen that shows a subclass-supplied card above a recommended
 * meditation album. onCreate makes the window transparent, sizes the report area from the screen
 * height, and keeps the background image in step with the current scene. It then moves the
 * subclass card into its container, wires the close and share buttons, and binds the album from a
 * ReportRecommendBean passed as JSON in the intent extras. Clicks on the album card send a
 * tracking event whose parameters come from buildExtraParams, which reads the same extra again.
 */
package app.report.share

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import ad.banner.ReportRecommendBean
import app.util.LiveDataFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.common.view.TideCardView
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.download.JsonConfig
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.util.getScreenHeight
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setNavigationBarLightMode
import io.moreless.tide2.util.setStatusBarLight
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.view.detachFromParent
import io.moreless.tide3.explore.view.AlbumDescriptions
import io.moreless.tide3.explore.view.ColorUtils
import io.moreless.tide3.glide.QiniuImageUrl
import io.moreless.tide3.scene.SceneImageLoader

abstract class BaseShareRecommendActivity<T : View> : BaseReportShareActivity(), SceneActions {

    abstract fun getCardView(): T
    abstract fun getShareTitleResId(): Int
    abstract fun getEventNameResId(): Int

    /**
     * Returns the container that holds the subclass card rather than the card itself.
     */
    override fun getShareCardView(): View {
        return findViewById<FrameLayout>(R.id.fl_card_container)
    }

    override fun buildExtraParams(map: MutableMap<String, String>, savedInstanceState: Bundle): MutableMap<String, String> {
        // The recommendation-status entry is added before the extras are read, so it is present
        // even when there are no extras or the JSON fails to parse.
        map[getString(R.string.tracking_map_key_rec_status)] = true.toIntString()
        intent.extras?.apply {
            val recommendRead = this.getString(ReportRecommendBean::class.java.name).let { json ->
                JsonConfig.INSTANCE.moshi.adapter(ReportRecommendBean::class.java).run {
                    // Any parse failure is printed and turned into null, so the album id and name
                    // entries are left out instead of the exception propagating.
                    try {
                        fromJson(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
            recommendRead?.run {
                meditationAlbum?.let {
                    map[getString(R.string.tracking_map_key_album_id)] = it.id
                    map[getString(R.string.tracking_map_key_album_name)] = it.name.analyzeString()
                }
            }
        }
        return map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.run {
            // 使窗口透明
            makeWindowTransparent()
            setStatusBarLight(false)
            setNavigationBarLightMode(false)
        }
        setContentView(R.layout.v3_activity_base_report_share_recommend_layout)
        findViewById<LinearLayout>(R.id.ll_report_area).run {
            val screenHeight = this@BaseShareRecommendActivity.getScreenHeight()
            layoutParams.apply {
                // The height is truncated to whole pixels. For example, a 1920 px screen gives
                // 1920 × 0.76 = 1459.2, so the area is 1459 px tall.
                height = (screenHeight * 0.76).toInt()
            }.let {
                // The params are assigned back so the view picks up the new height; changing the
                // field alone would not request a new layout.
                layoutParams = it
            }
        }

        // This is observed with the activity as lifecycle owner, so the background is reloaded on
        // each scene-id change while the screen is active.
        getSceneLiveData(
                LiveDataFactory.toLiveData(AppPreferences.ScenePrefs.sceneId)
        ).observe(this, Observer<Scene> { scene ->
            SceneImageLoader.loadSceneWithSize(scene, findViewById<AppCompatImageView>(R.id.iv_background), R.color.overlay_dark_ultrathin)
        })

        findViewById<FrameLayout>(R.id.fl_card_container).run {
            // addView rejects a view that still has a parent, so the card must be free of its
            // parent before it is added here.
            getCardView().detachFromParent()
            addView(getCardView())
        }

        findViewById<AppCompatImageView>(R.id.closeButton).run {
            setOnClickListener {
                finish()
            }
        }

        setupShareButton()
        intent.extras?.apply {
            val read = this.getString(ReportRecommendBean::class.java.name).let { json ->
                JsonConfig.INSTANCE.moshi.adapter(ReportRecommendBean::class.java).run {
                    // This uses the same parse as buildExtraParams. A missing or malformed extra
                    // leaves the album views unbound and the card without a click listener.
                    try {
                        fromJson(json)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
            read?.run {
                bindAlbumInfo(read)
            }
        }
    }

    private fun bindAlbumInfo(bean: ReportRecommendBean) {
        val album = bean.meditationAlbum
        findViewById<TideCardView>(R.id.tide_card_view).setOnClickListener {
            // The parameters are rebuilt from the intent on each click. An empty Bundle is passed
            // because buildExtraParams does not read its bundle argument.
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(getEventNameResId()), buildExtraParams(mutableMapOf(), Bundle.EMPTY))
            album.open(this, getString(getShareTitleResId()))
        }

        Glide.with(this)
                .load(QiniuImageUrl(album.image, false))
                .placeholder(R.color.fill_light_F4)
                .transform(CenterCrop())
                .into(findViewById<AppCompatImageView>(R.id.album_hot_topic_cover))

        val gradient = GradientDrawable()
        // The gradient runs from the album's primary colour at zero alpha to the full colour. This
        // fades the cover into the bottom mask, which is painted in the same solid colour.
        gradient.colors = intArrayOf(
                ColorUtils.withAlpha(album.primaryColor, 0f),
                album.primaryColor
        )
        findViewById<AppCompatImageView>(R.id.album_hot_topic_mask).background = gradient
        findViewById<AppCompatTextView>(R.id.album_name).run {
            text = album.name.toString(this@BaseShareRecommendActivity)
        }
        findViewById<View>(R.id.v_bottom_mask).run {
            setBackgroundColor(album.primaryColor)
        }
        findViewById<AppCompatTextView>(R.id.album_desc).run {
            text = AlbumDescriptions.describe(album, this@BaseShareRecommendActivity)
        }
        findViewById<TextView>(R.id.tv_recommend).run {
            text = bean.description.text()
        }
    }
}
