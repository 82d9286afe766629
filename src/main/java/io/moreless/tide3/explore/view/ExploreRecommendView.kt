/*
 * Shows one recommended content item as a list row, keyed by its type string: "meditation",
 * "article", "scene", "sleep_story" or "mixed_scene". The layout is inflated once in init. Every
 * assignment to data, usually through bind, runs refreshViews, which reads data again. That pass
 * rebuilds the click handler, tag row, type label and colour, and title. It then fills either an
 * avatar-and-count block or a recommendation quote with its author. Last come the play icon and
 * cover. Each type draws its title, cover and click target from its own nested object, and an
 * unknown type gets an empty title, no cover request and a click that is only tracked.
 */
package io.moreless.tide3.explore.view

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ad.banner.RecommendItem
import app.image.transform.RoundedCornersTransformation
import io.moreless.tide2.R as AppR
import com.bumptech.glide.Glide
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.activity.SceneDetailActivity
import io.moreless.tide2.activity.scheme.SchemeUrlHandler
import io.moreless.tide2.common.view.AvatarsView
import io.moreless.tide2.content.Group2
import io.moreless.tide2.model.LocalizedString
import io.moreless.tide2.scene.view.SceneDetailTagsView
import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.MultiLineTextView
import io.moreless.tide3.base.view.setDebouncedClickListener
import io.moreless.tide3.base.view.setVisibleIf
import io.moreless.tide3.glide.QiniuImageUrl

class ExploreRecommendView @JvmOverloads constructor(
    context: Context
) : AnalyzerContainerLayout<RecommendItem>(context) {
    /**
     * The layout is attached as children of this view, so every later findViewById call finds its
     * widgets here; this must run before any data is set.
     */
    init {
        LayoutInflater.from(context).inflate(AppR.layout.item_explore_recommend, this, true)
        findViewById<MultiLineTextView>(R.id.tv_title).setSmallerSp(3)
    }

    /**
     * Every assignment refreshes the row, even when the same item is set again. Assigning null
     * stores null but refreshViews then returns at once, so the previous item's contents stay on
     * screen.
     */
    var data: RecommendItem? = null
        set(value) {
            field = value
            refreshViews()
        }

    /**
     * This holds a string resource id, not text. It is resolved with getString for tracking and
     * navigation, except in the sleep_story click branch, which passes the id itself.
     */
    override var analyzerKey = AppR.string.tracking_map_value_explore_recommend

    /**
     * A missing nested object, name or text collapses to "" through the trailing elvis. For
     * example, an "article" item whose article is null gets an empty title, and so does any
     * unknown type.
     */
    private fun getTitle(): String {
        val item = data ?: return ""
        return when (item.type) {
            "meditation"        -> item.meditation?.name?.text()?.toString()
            "article"           -> item.article?.title?.text()?.toString()
            "scene"             -> item.scene?.name?.text()?.toString()
            "sleep_story"       -> item.sleepStory?.name?.text()?.toString()
            "mixed_scene"       -> item.mixedScene?.name?.text()?.toString()
            else                -> null
        } ?: ""
    }

    /**
     * Meditation, article and sleep story covers wrap an image string, with "" when it is absent.
     * Scene and mixed scene hand their model object straight to Glide. For an unknown type no
     * request is made, and the image view keeps whatever it showed before.
     */
    private fun loadCover() {
        val item = data ?: return
        when(item.type) {
            "meditation" -> {
                val meditationImage = item.meditation?.image ?: ""
                Glide.with(context)
                    .load(QiniuImageUrl(meditationImage))
                    .placeholder(AppR.drawable.placeholder_explore_recommend_pic)
                    .transform(RoundedCornersTransformation(context, 8))
                    .into(findViewById<AppCompatImageView>(R.id.iv_cover))
            }
            "article" -> {
                val articleImage = item.article?.image ?: ""
                Glide.with(context)
                    .load(QiniuImageUrl(articleImage))
                    .placeholder(AppR.drawable.placeholder_explore_recommend_pic)
                    .transform(RoundedCornersTransformation(context, 8))
                    .into(findViewById<AppCompatImageView>(R.id.iv_cover))
            }
            "scene" -> {
                Glide.with(context)
                    .load(item.scene)
                    .placeholder(AppR.drawable.placeholder_explore_recommend_pic)
                    .transform(RoundedCornersTransformation(context, 8))
                    .into(findViewById<AppCompatImageView>(R.id.iv_cover))
            }
            "sleep_story" -> {
                val imageUrl = item.sleepStory?.image?: ""
                Glide.with(context)
                    .load(QiniuImageUrl(imageUrl))
                    .placeholder(AppR.drawable.placeholder_explore_recommend_pic)
                    .transform(RoundedCornersTransformation(context, 8))
                    .into(findViewById<AppCompatImageView>(R.id.iv_cover))
            }
            "mixed_scene" -> {
                Glide.with(context)
                    .load(item.mixedScene)
                    .placeholder(AppR.drawable.placeholder_explore_recommend_pic)
                    .transform(RoundedCornersTransformation(context, 8))
                    .into(findViewById<AppCompatImageView>(R.id.iv_cover))
            }
        }
    }

    /**
     * The steps run in order: click handler first, then tags, type label, title and description
     * block, then the play icon, and the cover load last.
     */
    private fun refreshViews() {
        val item = data ?: return

        setListener(item)

        findViewById<SceneDetailTagsView>(R.id.sdtv_tag).setExploreRecommend(item)

        findViewById<TextView>(R.id.tv_type).apply {
            text = Group2.getLabel(item.type)
        }

        findViewById<AppCompatTextView>(R.id.tv_type).apply {
            setTextColor(ContextCompat.getColor(context, Group2.getColor(item.type)))
        }

        val title = getTitle()
        findViewById<MultiLineTextView>(R.id.tv_title).apply {
            text = title
        }

        // desc
        if (item.recommendContent == null || !item.recommendContent!!.isValid()) {
            // This branch runs when recommendContent is null or fails isValid. It shows the
            // listener avatars and count instead of a quote, and hides the recommendation block.
            findViewById<LinearLayout>(R.id.ll_avatars).setVisibleIf(true)
            findViewById<LinearLayout>(R.id.ll_recommend).setVisibleIf(false)
            findViewById<AvatarsView>(R.id.usersAvatars).apply {
                setRootWH(18f)
                setAutoPlay(false)
                setAvatars(item.stats.avatars)
            }
            findViewById<AppCompatTextView>(R.id.tv_listening_count).apply {
                // stats.count both picks the plural form and fills the format argument; articles
                // use a browsing-users plural and all other types use the scene users plural.
                text = resources.getQuantityString(
                    if (item.type == "article")
                        AppR.plurals.explore_recommend_article_browing_user_count
                    else
                        AppR.plurals.label_scene_detail_users_count, item.stats.count, item.stats.count
                )
            }
        }  else {
            // With valid recommendation content, the avatar block is hidden and the quote, author
            // nickname and author avatar are shown instead.
            findViewById<LinearLayout>(R.id.ll_avatars).setVisibleIf(false)
            findViewById<LinearLayout>(R.id.ll_recommend).setVisibleIf(true)
            findViewById<AppCompatTextView>(R.id.tv_desc).text = item.recommendContent?.text()
            findViewById<AppCompatTextView>(R.id.tv_user_nickname).text = item.authorNickname?.text()

            Glide.with(context).load(item.avatar?.text())
                .placeholder(AppR.drawable.bg_circle_recommend_image)
                .transform(RoundedCornersTransformation(context, 100))
                .transform(RoundedCornersTransformation(context, 100))
                .into(findViewById<AppCompatImageView>(R.id.iv_user_avatar))
        }

        // The play icon is hidden only for articles; every other type, unknown ones included,
        // shows it.
        findViewById<AppCompatImageView>(R.id.iv_play).setVisibleIf(item.type != "article")

        loadCover()
    }

    /**
     * Assigning through the data setter triggers a full refresh.
     */
    override fun bind(item: RecommendItem) {
        this.data = item
    }

    /**
     * The handler captures the item passed in, so it acts on the item from the latest refresh. The
     * click event is tracked with type and id before any branch runs, even for unknown types.
     */
    private fun setListener(item: RecommendItem) {
        setDebouncedClickListener {
            AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(AppR.string.tracking_on_explore_recommend_click),
                hashMapOf(
                    context.getString(AppR.string.tracking_map_key_type) to item.type,
                    context.getString(AppR.string.tracking_map_key_recommend_id) to item.id
                )
            )

            when (item.type) {
                "meditation" -> {
                    item.meditation?.open(context, context.getString(analyzerKey))
                }
                "article" -> {
                    // A missing article or URL text ends the click here, after the first tracking
                    // event, so no content-page event is sent and nothing opens.
                    val article = item.article ?: return@setDebouncedClickListener
                    val url = article.url.text()?.toString() ?: return@setDebouncedClickListener
                    // A second event records the article page being shown, with its id, a title
                    // looked up by a fixed language key, and the resolved analyzerKey as the
                    // source.
                    AnalyticsTracker.defaultTracker.tracker.onEvent(context.getString(AppR.string.tracking_on_explore_article_content_page_show),
                    hashMapOf(
                            context.getString(AppR.string.tracking_map_key_article_id) to article.id,
                            context.getString(AppR.string.tracking_map_key_article_name) to article.title["zh-Hans"],
                            context.getString(AppR.string.tracking_param_name_from) to context.getString(analyzerKey)
                        ))
                    // The article's URL is parsed and routed through the scheme handler rather
                    // than opened as an activity directly.
                    SchemeUrlHandler.dispatchUrl(context, Uri.parse(url), from = context.getString(analyzerKey))
                }
                "scene" -> {
                    // A "scene" item with no scene opens nothing. Mixed_scene
                    // does the same below.
                    val scene = item.scene ?: return@setDebouncedClickListener
                    SceneDetailActivity.launcher.launchScene(context, scene, context.getString(analyzerKey))
                }
                "sleep_story" -> {
                    item.sleepStory?.startDetailActivity(context, analyzerKey)
                }
                "mixed_scene" -> {
                    val mixedScene = item.mixedScene ?: return@setDebouncedClickListener
                    SceneDetailActivity.launcher.launchScene(context, mixedScene, context.getString(analyzerKey))
                }
                else -> {
                }
            }
        }
    }
}
