/*
 * Describes one guide screen: an optional image, title and summary text, and an optional action
 * button. Image and action are each written behind an int presence flag. The two texts go through
 * TextUtils, which can carry styled spans. The companion builds ButtonInfo presets for finish and
 * next buttons from colour resources, and Image turns its size into a ratio string with a
 * fallback.
 */
package io.moreless.tide2.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import io.moreless.tide2.R
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.action.ButtonInfo

data class GuidePage(
    val image: Image?,
    val title: CharSequence?,
    val summary: CharSequence?,
    val action: ButtonInfo? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GuidePage> {
            override fun createFromParcel(source: Parcel): GuidePage {
                // Reads in writeToParcel's order: image flag and image, title, summary, then
                // action flag and action.
                return GuidePage(
                    if (source.readInt() != 0) Image.CREATOR.createFromParcel(source) else null,
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
                    if (source.readInt() != 0) ButtonInfo.CREATOR.createFromParcel(source) as ButtonInfo else null
                )
            }

            override fun newArray(size: Int): Array<GuidePage?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Looks up the enable colour list with !!, so it throws if that resource resolves to null;
         * the selected list may be null. Passes no disable list and 6F as the final argument.
         */
        fun createFinishAction(context: Context, title: CharSequence): ButtonInfo {
            val enable =
                ContextCompat.getColorStateList(context, R.color.tide_primary_text_light)!!
            val selected = ContextCompat.getColorStateList(context, R.color.TideRed)
            return ButtonInfo(title, enable, selected, null, 6F)
        }

        /**
         * Uses the same colour resource for both the enable and disable lists, passes no selected
         * list, and passes 0F as the final argument.
         */
        fun createNextAction(context: Context, title: CharSequence): ButtonInfo {
            val enable =
                ContextCompat.getColorStateList(context, R.color.tide_secondary_text_dark)!!
            val disable =
                ContextCompat.getColorStateList(context, R.color.tide_secondary_text_dark)
            return ButtonInfo(title, enable, null, disable, 0F)
        }
    }

    data class Image(val uri: Uri?, val width: Int, val height: Int) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Image> {
                override fun createFromParcel(source: Parcel): Image {
                    return GuidePage.Image(
                        source.readParcelable(Image::class.java.classLoader),
                        source.readInt(), source.readInt()
                    )
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }

            }

            /**
             * Resource images get a size of 0 by 0, so their ratio always falls back to 3:2.
             */
            fun resourceId(context: Context, res: Int): Image {
                return Image(UriUtils.resourceUri(context, res), 0, 0)
            }
        }

        /**
         * Builds a height-constrained ratio string. For example, a 1200 by 800 image gives
         * "H,1200:800". If either side is zero or negative, "H,3:2" is used instead.
         */
        fun getDimensionRatio(): String {
            return if (width > 0 && height > 0) {
                "H,$width:$height"
            } else {
                "H,3:2"
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(uri, flags)
            dest.writeInt(width)
            dest.writeInt(height)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        image.also { m ->
            if (m != null) {
                dest.writeInt(1)
                m.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        // No presence flag is needed here because TextUtils writes null text itself, and
        // CHAR_SEQUENCE_CREATOR restores it as null.
        TextUtils.writeToParcel(title, dest, 0)
        TextUtils.writeToParcel(summary, dest, 0)
        action.also {
            if (it != null) {
                dest.writeInt(1)
                it.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
    }

}
