/*
 * Both public methods hand their URL to resized. resized gives null for a null or empty URL, and
 * otherwise builds a QiniuImageUrl and asks it for the requested size as webp.
 */
package io.moreless.tide2.helper

import io.moreless.tide2.model.Announcement
import io.moreless.tide3.glide.QiniuImageUrl

/**
 * Image URLs of an announcement, resized on the image server to the size the views show them in,
 * so the banner and the picture load at the size they are drawn.
 */
class AnnouncementPrefetch {
    companion object {
        /** The picture URL of [content] at [width] x [height], or null without a picture. */
        @JvmStatic
        fun getPicUrlResized(content: Announcement.Content?, width: Int, height: Int): String? =
            resized(content?.picUrl, width, height)

        /** The banner URL of [content] at [width] x [height], or null without a banner. */
        @JvmStatic
        fun getBannerUrlResized(content: Announcement.Content?, width: Int, height: Int): String? =
            resized(content?.bannerUrl, width, height)

        /**
         * A null content, a null URL and an empty string all give null, so callers get either a
         * built URL or nothing.
         */
        private fun resized(url: String?, width: Int, height: Int): String? =
            if (url.isNullOrEmpty()) null else QiniuImageUrl(url, false).buildUrl(width, height, "webp", 85)
    }
}
