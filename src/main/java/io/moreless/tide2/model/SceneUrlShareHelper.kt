/*
 * Adapts a Scene into share content: a URL, a title per share target, a description and a cover
 * bitmap. Titles are built from app resources reached through ApplicationHolder. For WeChat and QQ
 * the title template is picked at random, so repeated calls can return different titles. As a
 * Parcelable it writes only the wrapped Scene, and CREATOR rebuilds the helper around a Scene read
 * back from the parcel.
 */
package io.moreless.tide2.model

import kotlinx.parcelize.parcelableCreator
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.report.share.ShareInfo
import app.ui.share.ShareTarget
import io.moreless.tide2.R
import com.bumptech.glide.Glide
import io.moreless.tide3.focus.focusscreen.ApplicationHolder

class SceneUrlShareHelper(val scene: Scene) : ShareInfo, Parcelable {
    /**
     * Falls back to an empty string when the scene has no cover URL, so callers never see null.
     */
    val imgUrl: String get() = scene.coverUrl ?: ""

    /**
     * Mix scenes and plain scenes use different path segments, "mix-scenes" and "scenes", before
     * the scene id.
     */
    override fun getShareUrl(): String = ShareInfo.HELPER.buildShareUrl(if (scene.isMixScene) {
            "mix-scenes"
        } else {
            "scenes"
        }, scene.id)

    override fun getDesc(target: ShareTarget) = scene.description?.text()?.toString() ?: ""
    override fun getTitle(target: ShareTarget) = when (target) {
        ShareTarget.WECHAT_MOMENTS,
        ShareTarget.WECHAT_FRIENDS,
        ShareTarget.QQ -> {
            // Each call picks one entry of the string array at random and formats the scene name
            // into it.
            val wechatTitle = ApplicationHolder.getApplication().resources.getStringArray(R.array.scene_share_wechat_title)
            wechatTitle.random()
                    .format(scene.name.text()).toString()
        }
        // The Weibo and Twitter templates take the scene name and the share URL as their two
        // arguments.
        ShareTarget.WEIBO -> ApplicationHolder.getApplication().getString(R.string.scene_share_webo_title, scene.name.text(), shareUrl)
        ShareTarget.TWITTER -> ApplicationHolder.getApplication().getString(R.string.scene_share_twitter_title, scene.name.text(), shareUrl)
        else -> scene.name.text().toString()
    }

    override fun getImg(target: ShareTarget): Bitmap {
        // Weibo gets a 1080×1080 center-cropped image; every other target gets 128×128.
        val size = if (target == ShareTarget.WEIBO) 1080 else 128
        // submit().get() blocks the calling thread until Glide has loaded and decoded the image.
        return Glide.with(ApplicationHolder.getApplication()).asBitmap()
                .load(scene).centerCrop().submit(size, size).get()
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the scene is written, so createFromParcel must read exactly one Scene back from the
        // same position.
        scene.writeToParcel(dest, 0)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<SceneUrlShareHelper> {
            override fun createFromParcel(parcel: Parcel) = SceneUrlShareHelper(parcelableCreator<Scene>().createFromParcel(parcel))
            override fun newArray(size: Int): Array<out SceneUrlShareHelper?> = arrayOfNulls(size)
        }
    }
}
