/*
 * Builds WeChat share messages: an image message that points at a content URI with a 256×256 JPEG
 * thumbnail, and a webpage message with the moments title, text and image. Both messages take
 * their thumbnail bytes from compressToJpeg.
 */
package app.report.share

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.ui.share.ShareTarget
import app.ui.fragment.withIoContext
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.Log
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.moreless.tide2.TideApplication
import java.io.ByteArrayOutputStream

fun compressToJpeg(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    // Quality 100 with no scaling, so the byte size grows with the bitmap's pixel count.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

suspend fun genWxImageMessage(bitmap: Bitmap, uri: Uri, context: Context): WXMediaMessage {
    // 1 = read permission, so WeChat can open the shared image
    TideApplication.appContext.grantUriPermission("com.tencent.mm", uri, 1)
    val wechatImg = WXImageObject()
    wechatImg.imagePath = uri.toString()
    // Glide's get() blocks until the thumbnail is ready, so it runs in the IO context; centerCrop
    // fills the full 256×256 box.
    val thumb = withIoContext {
        Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .centerCrop()
            .submit(256, 256)
            .get()
    }
    val data = compressToJpeg(
        thumb
    )
    Log.i("WXShare", "thumData:${data.size} ")
    // The full image is passed only as a URI string; only the thumbnail bytes travel inside the
    // message.
    return WXMediaMessage(wechatImg).also { it.thumbData = data }
}

fun buildWebpageMessage(shareData: ShareInfo): WXMediaMessage {
    val webpage = WXWebpageObject()
    webpage.webpageUrl = shareData.getShareUrl()
    val msg = WXMediaMessage(webpage)
    // Title, text and image all use the WECHAT_MOMENTS variants, whatever the actual target.
    msg.title = shareData.getTitle(ShareTarget.WECHAT_MOMENTS)
    msg.description = shareData.getDesc(ShareTarget.WECHAT_MOMENTS)
    msg.thumbData = compressToJpeg(shareData.getImg(ShareTarget.WECHAT_MOMENTS))
    Log.i("WXShare", "thumData:${msg.thumbData.size} ")
    return msg
}
