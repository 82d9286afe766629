/*
 * Renders one Scene as a rounded rectangular card. The layout is inflated at construction, and
 * assigning a new non-null scene (directly or through bind) runs bindScene. Placeholder scenes get
 * only a dark rounded background. Real scenes get a click handler that opens the detail screen and
 * logs an event, then mix-scene or normal styling, plus cover, name, download badge and tag. For
 * mix scenes without a stored main color, a color is derived from the cover image off the main
 * thread and cached on the Scene so later binds skip that work; hideMember is read while binding,
 * so it must be set before the scene.
 */
package io.moreless.tide3.explore.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import io.moreless.tide2.R
import io.moreless.tide2.activity.SceneDetailActivity
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.User
import io.moreless.tide2.util.dpToPx
import androidx.core.content.ContextCompat.getColor
import io.moreless.tide3.explore.view.ColorUtils.withAlpha

import io.moreless.tide3.base.view.AnalyzerContainerLayout
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.base.view.setDebouncedClickListener

import ad.banner.UsingStats
import app.image.transform.ColorTransformation
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import java.text.SimpleDateFormat
import java.util.Date

class SceneRectCardItem(context: Context) : AnalyzerContainerLayout<Scene>(context) {
    private val logTag = "SceneRectCardItem"
    /**
     * When true, hides the download badge and the second line under the name.
     */
    var hideMember = false
    /**
     * Rebinds only when the value is a different non-null scene. Assigning null is ignored and
     * leaves the old content, and reassigning an equal scene does nothing, so a later change to
     * hideMember shows only after a different scene is bound.
     */
    var scene: Scene? = null
        set(value) {
            if (field != value && value != null) {
                field = value
                bindScene(value)
            }
        }

    override var analyzerKey: Int = R.string.tracking_map_value_scene_list

    override var widthHeightRatio: Float = 0.75f
    /**
     * Read only when the card is clicked, and sent as "group_name" in the bundle passed to the
     * detail screen.
     */
    var groupName = ""

    /**
     * Inflation must come before any bind, since every bind method looks up child views by id.
     */
    init {
        inflateLayout()
    }

    override fun bind(data: Scene) {
        scene = data
    }

    /**
     * Loads a flat color through Glide so the ColorTransformation overlay and 12dp rounded corners
     * are applied to the background.
     */
    private fun applyBackgroundColor(@ColorInt colorInt: Int) {
        Glide.with(findViewById<AppCompatImageView>(R.id.scene_background))
            .load(ColorDrawable(colorInt))
            .placeholder(R.drawable.placeholder_scene)
            .transform(
                ColorTransformation(
                    getColor(context, R.color.mix_scene_item_cover)
                ),
                RoundedCornersTransformation(context.dpToPx(12f).toInt(), 0)
            )
            .into(findViewById<AppCompatImageView>(R.id.scene_background))
    }

    private fun bindScene(scene: Scene) {
        // Placeholder scenes get no click listener and leave cover, name, badge and tag as they
        // were.
        if (scene.isPlaceHolder) {
            Glide
                .with(this)
                .load(ColorDrawable(ContextCompat.getColor(context, R.color.fix_dark_G6)))
                .placeholder(R.drawable.placeholder_scene)
                .transform(
                    RoundedCornersTransformation(context.dpToPx(12f).toInt(), 0)
                )
                .into(findViewById<AppCompatImageView>(R.id.scene_background))
        } else {
            // The lambda captures this scene, so a later rebind replaces the listener with one for
            // the new scene.
            setDebouncedClickListener {
                SceneDetailActivity.launcher.launchScene(
                    context,
                    scene = scene,
                    analyzerFrom = context.getString(analyzerKey),
                    bundle = Bundle().apply {
                        putString("group_name", groupName)
                    }
                )
                // Analytics is sent only when the click key is positive; a key of 0 or less skips
                // logging, but the detail screen still opens.
                if (analyzerClickKey > 0) {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        context.getString(analyzerClickKey),
                        mapOf(
                            context.getString(R.string.tracking_map_key_type) to context.getString(
                                R.string.tracking_map_value_scene
                            ),
                            context.getString(R.string.tracking_map_key_id) to scene.id,
                            context.getString(R.string.tracking_map_key_name) to scene.name.analyzeString(),
                        )
                    )
                }
            }
            // Set on the Scene object itself before the cover is loaded from it below, so the
            // value is shared with anything else holding this scene.
            scene.quality = 70
            if (scene.isMixScene) {
                bindMixScene(scene)
            } else {
                bindNormalScene(scene)
            }
            // The scene itself is the Glide model, cropped to a circle for the cover.
            Glide.with(this).load(scene)
                .transform(CircleCrop()).into(findViewById<AppCompatImageView>(R.id.scene_cover))
            findViewById<AppCompatImageView>(R.id.scene_downloaded).applyVisibility(!hideMember && scene.downloaded)
            findViewById<AppCompatTextView>(R.id.scene_name).text = scene.name.toString(context)
            // Posted because lineCount is only valid after the text has been laid out; read at
            // once it can be 0 and wrongly show the second line. For example, a name wrapping to 2
            // lines hides ll_second_line.
            findViewById<AppCompatTextView>(R.id.scene_name).post {
                findViewById<LinearLayout>(R.id.ll_second_line)
                    .applyVisibility(findViewById<AppCompatTextView>(R.id.scene_name).lineCount < 2 && !hideMember)
            }
            bindTag(scene.getExploreLabelType(), scene.downloaded)
        }
    }

    /**
     * A null stats object counts as 0 users. The count both picks the plural form and fills its
     * placeholder.
     */
    private fun bindUsingStats(usingStats: UsingStats?) {
        val counts: Int = usingStats?.count ?: 0
        findViewById<TextView>(R.id.scene_report)
            .text = resources.getQuantityString(
            R.plurals.label_scene_detail_users_count,
            counts,
            counts
        )
    }

    private fun bindMixScene(scene: Scene) {
        // A mainColor of 0 means no color has been stored yet; once the palette path fills it in,
        // later binds of the same Scene take this branch.
        if (scene.mainColor != 0) {
            applyBackgroundColor(scene.mainColor)
        } else {
            (context as? FragmentActivity)?.let { fragmentActivity ->
                fragmentActivity.lifecycleScope
            }?.let {
                // Without a stored main color, derive one from the cover image's palette
                it.launchWithExceptionCatch(onError = { e ->
                    Log.d(
                        logTag,
                        "displayWithMixScene() exception :${scene.id} ${scene.coverUrl} ${scene.name.text()} $e "
                    )
                }) {
                    // submit().get() blocks until the 512x512 center-cropped bitmap is ready, so
                    // it runs in the IO context; a failed load throws and is only logged by
                    // onError.
                    val bitmap = withIoContext {
                        Glide.with(findViewById<AppCompatImageView>(R.id.scene_background))
                            .asBitmap()
                            .load(scene)
                            .centerCrop()
                            .submit(512, 512).get()
                    }
                    val palette = withMainContext {
                        Palette.Builder(bitmap).generate()
                    }
                    // The argument is the color Palette returns when it finds no dominant swatch.
                    scene.mainColor = palette.getDominantColor(10)
                    Log.d(
                        logTag,
                        "displayWithMixScene() called ${scene.name.text()} ${scene.mainColor}"
                    )
                    withMainContext {
                        // If the card was given another scene while the load ran, the color is
                        // still cached on this Scene but not drawn over the new one.
                        if (this@SceneRectCardItem.scene == scene) {
                            applyBackgroundColor(scene.mainColor)
                        }
                    }
                }
            }
        }
        // Reset to fully opaque because the normal-scene path dims this same view to 0.56.
        findViewById<AppCompatImageView>(R.id.scene_background).alpha = 1f
        // Own scenes show a creation date instead of the creator's avatar and name.
        if (scene.isCreatedByMe) {
            findViewById<ImageView>(R.id.iv_creator_avatar).visibility = View.GONE
            // createdAt is treated as seconds and multiplied into the milliseconds Date expects.
            // The pattern comes from a string resource and is formatted in the default locale.
            findViewById<TextView>(R.id.scene_report).text =
                SimpleDateFormat(context.getString(R.string.mix_scene_card_create_time_format)).format(
                    Date(scene.createdAt * 1000)
                )
        } else {
            Glide.with(this).load(scene.creatorAvatar)
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.iv_creator_avatar))
            findViewById<ImageView>(R.id.iv_creator_avatar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.scene_report).text =
                scene.creator?.text()?.trim()
        }
        findViewById<AppCompatTextView>(R.id.scene_name)
            .setTextColor(getColor(context, R.color.label_light_L2))
        findViewById<TextView>(R.id.scene_report)
            .setTextColor(getColor(context, R.color.label_light_L3))
        // Applied after the colors, so if the style defines a text color it replaces the one set
        // just above.
        findViewById<TextView>(R.id.scene_report).setTextAppearance(R.style.Caption1_v3)
        // Requested since avatar visibility and text style may have changed the card's measured
        // size.
        requestLayout()
    }

    @SuppressLint("SetTextI18n")
    private fun bindTag(tagType: Int, downloaded: Boolean) {
        val hasScenePrivilege: Boolean = User.memberOrScenePassAvailable
        val tvTag: TextView = findViewById<TextView>(R.id.tv_tag)
        //三种 Tag 类型，对应不同的 Tag，一个时间只能有一个 Tag
        when (tagType) {
            2 -> {
                tvTag.background =
                    tvTag.resources.getDrawable(R.drawable.bg_scene_update_tag, null)
                tvTag.text = tvTag.context.getString(R.string.label_meditation_album_new)
            }
            4 -> {
                // With membership or a scene pass, the free tag is cleared, the same as the else
                // branch.
                if (hasScenePrivilege) {
                    tvTag.background = null
                    tvTag.text = ""
                } else {
                    tvTag.background =
                        tvTag.resources.getDrawable(R.drawable.bg_scene_free_tag, null)
                    tvTag.text = tvTag.context.getString(R.string.label_scene_manager_action_free)
                }
            }
            3 -> {
                tvTag.background =
                    tvTag.resources.getDrawable(R.drawable.bg_scene_trial_tag, null)
                tvTag.text =
                    tvTag.context.getString(R.string.list_item_trial_label)
            }
            else -> {
                tvTag.background = null
                tvTag.text = ""
            }
        }
        // Always made visible, even when the text was cleared; such a tag has no background and no
        // text.
        findViewById<TextView>(R.id.tv_tag).applyVisibility(true)
    }

    /**
     * Tints with the scene's primary color forced to full alpha, then dims the whole view to 0.56,
     * so an opaque color shows at 56% over what lies beneath.
     */
    private fun bindNormalScene(scene: Scene) {
        Glide.with(this)
            .load(ColorDrawable(withAlpha(scene.primaryColor, 1f)))
            .placeholder(R.drawable.placeholder_scene)
            .transform(
                RoundedCornersTransformation(context.dpToPx(12f).toInt(), 0)
            )
            .into(findViewById<AppCompatImageView>(R.id.scene_background))
        findViewById<AppCompatImageView>(R.id.scene_background).alpha = 0.56f
        findViewById<AppCompatTextView>(R.id.scene_name)
            .setTextColor(getColor(context, R.color.fix_light_W1))
        findViewById<TextView>(R.id.scene_report)
            .setTextColor(getColor(context, R.color.fix_light_W2))
        findViewById<TextView>(R.id.scene_report).setTextAppearance(R.style.Caption2_v3)
        // Hidden here because mix-scene binding may have shown it on this same view.
        findViewById<ImageView>(R.id.iv_creator_avatar).visibility = View.GONE
        bindUsingStats(scene.usingStats)
    }

    /**
     * Attaches the inflated layout directly to this view (attachToRoot true), so the children are
     * found with findViewById on the card itself.
     */
    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.item_sound_scene_rect_card, this, true)
    }

}
