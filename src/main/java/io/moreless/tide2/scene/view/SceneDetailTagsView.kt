/*
 * Shows content tags as a wrapping row of inflated tag views, each coloured by the item it
 * describes. Callers pass a scene, album, explore recommendation or search result to one of the
 * setters. Each setter pulls out the tag names and a colour, then hands them to one of two fill
 * paths. setTags rebuilds the children from scratch and can prepend a premium badge.
 * setRecommendTags2 reuses the existing children, adds more when needed, and hides any that are
 * left over.
 */
package io.moreless.tide2.scene.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import io.moreless.tide2.R
import io.moreless.tide2.content.Album
import io.moreless.tide2.content.SleepStoryAlbum
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.intRange
import io.moreless.tide3.base.view.inflateLayout
import io.moreless.tide3.base.view.setVisible
import io.moreless.tide3.explore.view.ColorUtils
import ad.banner.RecommendItem
import ad.banner.SearchItem

class SceneDetailTagsView(context: Context, attrs: AttributeSet) : FlexboxLayout(context, attrs) {
    init {
        // In the layout editor only, twelve sample tags are inflated so the preview shows
        // wrapping.
        if (isInEditMode) {
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
            inflateLayout(R.layout.item_scene_detail_tag)
        }
    }

    /**
     * Children are only ever added, never removed, so the row keeps the largest count it has held.
     * Children beyond the list are hidden instead. Every child gets the same fixed dark fill and
     * overlay text colour.
     */
    fun setRecommendTags2(
        tagsList: List<String>,
        color: Int
    ) {
        Log.d(TAG, "setRecommendTags(): tagsList=${tagsList.size}")
        if (childCount < tagsList.size) {
            // Example: three existing children and five tags inflate two more views.
            for (i in 0 until tagsList.size - childCount) {
                inflateLayout(R.layout.item_scene_detail_tag)
            }
        }
        val colorDark = ContextCompat.getColor(context, R.color.fix_dark_G6)
        for (i in intRange(0, childCount)) {
            // For indexes past the end of the list this is null, which blanks the text and hides
            // the child.
            val tag = tagsList.getOrNull(i)
            val child = getChildAt(i) as TextView
            child.let {
                child.setTextColor(ContextCompat.getColor(context, R.color.gauss_overlay))
                child.background = GradientDrawable().apply {
                    colors = intArrayOf(colorDark, colorDark)
                    cornerRadius = context.dpToPx(4f)
                }
                child.text = tag
                child.setVisible(!tag.isNullOrEmpty())
            }
        }
    }

    /**
     * Clears all children, including any badge, and then inflates exactly one tag view per name.
     */
    fun setTags(tagsList: List<String>, color: Int, isPremium: Boolean) {
        removeAllViews()
        for (tag in tagsList) {
            inflateLayout(R.layout.item_scene_detail_tag)
        }
        for (i in intRange(0, childCount)) {
            val tag = tagsList.getOrNull(i)
            val view = getChildAt(i) as TextView
            // Only shape and gradient backgrounds are recoloured; any other drawable keeps the
            // colour from the layout.
            val background: Drawable? = view.background
            if (background is ShapeDrawable) {
                background.paint.color = color
            } else if (background is GradientDrawable) {
                background.colors = intArrayOf(color, color)
            }
            view.text = tag
            view.setVisible(!tag.isNullOrEmpty())
        }
        // The badge is inserted after the tag loop, so the TextView casts above never meet it.
        // With an empty list, getChildAt(0) is null and the badge is still added.
        if (isPremium && getChildAt(0) !is ImageView) {
            addView(inflateLayout(R.layout.item_detail_tag_plush, false), 0)
        }

    }


    fun setAlbum(album: SleepStoryAlbum?) {
        (album ?: return).run {
            ColorUtils.withAlpha(safePrimaryColor, 1f)
            val tags = tags?.map {
                it.name?.text().toString()
            } ?: emptyList()
            // The view stays visible with no tags when the license is "subscribe", because the
            // badge alone is then shown.
            visibility = if (tags.isNotEmpty() || licenseType == "subscribe") View.VISIBLE else View.GONE
            setTags(tags, ContextCompat.getColor(context, R.color.fix_light_W4), licenseType == "subscribe")
            // The light fill needs dark text (the tag layout's white text is for the scenes' colours).
            for (i in 0 until childCount) (getChildAt(i) as? TextView)?.setTextColor(ContextCompat.getColor(context, R.color.label_light_L1))
        }
    }

    fun setExploreRecommend(item: RecommendItem) {
        // Types that are unknown or missing their payload fall back to black and an empty tag
        // list.
        val color = when (item.type) {
            "meditation" -> item.meditation?.safePrimaryColor ?: Color.BLACK
            "article" -> ContextCompat.getColor(context, R.color.tide_light_Blue)
            "scene" -> item.scene?.safePrimaryColor ?: Color.BLACK
            "sleep_story" -> item.sleepStory?.safePrimaryColor ?: Color.BLACK
            else -> Color.BLACK
        }
        val tags = when (item.type) {
            "meditation" -> item.meditation?.tagsV2
            "article" -> item.article?.tagsV2
            "scene" -> item.scene?.tagsV2List
            "sleep_story" -> item.sleepStory?.tags
            else -> null
        }?.map { it.name?.text().toString() }.orEmpty()

        setRecommendTags2(tags, color)
    }

    fun setScene(scene: Scene?) {
        (scene ?: return).run {
            // Mix scenes use a fixed grey instead of the scene's own primary colour.
            val color = if (isMixScene) context.getColor(R.color.fix_dark_G3) // mix scene tags color
            else ColorUtils.withAlpha(safePrimaryColor, 1f)
            val tags = tagsV2List?.map {
                it.name?.text().toString()
            } ?: emptyList()
            // memberAccess drives both the visibility and the premium badge, in the same way as
            // licenseType does for albums.
            visibility = if (tags.isNotEmpty() || memberAccess) View.VISIBLE else View.GONE
            setTags(tags, color, memberAccess)
        }
    }

    fun setSearchItem(item: SearchItem) {
        val color = context.getColor(R.color.fill_light_F4)
        // Only three types carry tags here; any other type yields an empty list, which hides every
        // existing child.
        val tags = when (item.type) {
            "sleep_story" -> item.sleepStory?.tags
            "scene" -> item.scene?.tagsV2List
            "meditation" -> item.meditationAlbum?.tagsV2
            else -> null
        }?.map { it.name?.text().toString() }.orEmpty()

        setRecommendTags2(tags, color)
    }

    fun setAlbum(album: Album?) {
        (album ?: return).run {
            val tags = tagsV2?.map { it.name?.text().toString() }.orEmpty()
            visibility = if (tags.isNotEmpty() || licenseType == "subscribe") View.VISIBLE else View.GONE
            // Album tags use a fixed dark grey at 48% alpha, whatever the album's own colour.
            setTags(tags, ColorUtils.withAlpha(Color.parseColor("#333333"), 0.48f), licenseType == "subscribe")
        }
    }

    companion object {
        private const val TAG = "SceneDetailTagsView"
    }
}
