/*
 * Wraps a Scene so it can be shared as a link. Titles and the description come from string
 * resources chosen by share target, and the link is built from the web host and the scene's ids.
 * The cover image is loaded through Glide. Only the wrapped scene goes into the parcel, so the
 * helper is rebuilt from a parcelled Scene.
 */
package io.moreless.tide2.model

import kotlinx.parcelize.parcelableCreator
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.report.share.ShareInfo
import app.ui.share.ShareTarget
import com.bumptech.glide.Glide
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.activity.scheme.SchemeType
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide3.focus.focusscreen.ApplicationHolder

class MyMixSceneUrlShareHelper(val scene: Scene) : ShareInfo, Parcelable {

    /**
     * Reads back exactly what writeToParcel writes, which is a single Scene, so the two must keep
     * the same format.
     */
    companion object CREATOR : Parcelable.Creator<MyMixSceneUrlShareHelper> {
        override fun createFromParcel(parcel: Parcel): MyMixSceneUrlShareHelper {
            return MyMixSceneUrlShareHelper(parcelableCreator<Scene>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<MyMixSceneUrlShareHelper?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * WeChat friends and QQ use the same title template. The Weibo and Twitter templates also take
     * the share URL, so those titles carry the link. Any other target gets only the scene name.
     */
    override fun getTitle(target: ShareTarget): String {
        return when (target) {
            ShareTarget.WECHAT_FRIENDS -> ApplicationHolder.getApplication().resources.getString(R.string.my_mix_scene_share_wechat_title,
                    scene.name.text())
            ShareTarget.QQ -> ApplicationHolder.getApplication().resources.getString(R.string.my_mix_scene_share_wechat_title,
                    scene.name.text())
            ShareTarget.WECHAT_MOMENTS -> ApplicationHolder.getApplication().resources.getString(R.string.my_mix_scene_share_wechat_moment_title,
                    scene.name.text())
            ShareTarget.WEIBO -> ApplicationHolder.getApplication().getString(R.string.my_mix_scene_share_webo_title,
                    scene.name.text(), getShareUrl())
            ShareTarget.TWITTER -> ApplicationHolder.getApplication().getString(R.string.my_mix_scene_share_twitter_title,
                    scene.name.text(), getShareUrl())
            else -> scene.name.text().toString()
        }
    }

    override fun getDesc(target: ShareTarget): String {
        return ApplicationHolder.getApplication().getString(R.string.my_mix_scene_share_wechat_desc)
    }

    override fun getShareUrl(): String {
        val appContext = TideApplication.appContext
        return Uri.Builder().apply {
            // The secondary market channel gets a plain HTTP link, and every other channel gets
            // HTTPS.
            scheme(if (MarketChannel.checkSecondary()) SchemeType.HTTP.schemeName else SchemeType.HTTPS.schemeName)
            authority(TideServices.getInstance().webHost)
            appendPath(appContext.getString(R.string.value_language_key_web))
            appendPath("share")
            appendPath("mix-scenes")
            appendPath(scene.id)
            appendQueryParameter("local_id", scene.localId)
        }.build().toString()
    }

    override fun getImg(target: ShareTarget): Bitmap {
        val requestBuilder = Glide.with(ApplicationHolder.getApplication()).asBitmap()
                .load(scene).centerCrop()
        // Weibo gets a full-size image, the other targets a thumbnail
        val size = if (target == ShareTarget.WEIBO) 1080 else 128
        // submit(...).get() waits for Glide to finish loading, so it blocks the calling thread and
        // rethrows a failed load as an exception.
        return requestBuilder.submit(size, size).get()
    }

    /**
     * Gives an empty string when the scene has no cover URL.
     */
    fun getImgUrl(): String {
        return scene.coverUrl ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        scene.writeToParcel(parcel, 0)
    }
}
