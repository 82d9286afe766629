/*
 * Describes a battery-optimization guide that can be read from JSON through Moshi field names,
 * built from an XML resource, or passed through a Parcel. The companion's parse walks the XML with
 * three nested pull-parsing loops: guide, then pages, then page. Each loop advances until it
 * reaches the end tag of its own element and hands any unknown child element to XmlUtils.skipTag.
 * After loading, complete updates the mutable available and actionDone flags, which showAction
 * reads. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package io.moreless.tide2.model.guide

import android.content.Context
import android.content.res.XmlResourceParser
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.R
import io.moreless.tide2.download.BatteryOptimization
import io.moreless.tide2.download.UriUtils
import io.moreless.tide2.util.XmlUtils
import org.xmlpull.v1.XmlPullParser
import java.util.LinkedList

data class OptimizationGuide(
        @field:Json(name = "key")
        val key: String,
        @field:Json(name = "title")
        val title: String,
        @field:Json(name = "summary")
        val summary: String,
        @field:Json(name = "icon")
        val icon: String,
        @field:Json(name = "action")
        val action: String? = null,
        @field:Json(name = "action_label")
        val actionLabel: String? = null,
        @field:Json(name = "pages")
        val pages: List<Page>? = null,
        @field:Json(name = "pages_action")
        val pagesAction: String? = null,
        @field:Json(name = "pages_action_label")
        val pagesActionLabel: String? = null,
        var available: Boolean = true,
        var actionDone: Boolean = false
) : Parcelable {

    /**
     * One step of a guide: a title, an image location and optional content text.
     */
    data class Page(
            @field:Json(name = "title")
            val title: String,
            @field:Json(name = "image")
            val image: String,
            @field:Json(name = "content")
            val content: String? = null
    ) : Parcelable {
        /**
         * Appends a fixed query suffix to the image string and parses the result, so image must
         * not already carry a query.
         */
        fun optimizedImage(): Uri {
            return Uri.parse("$image?imageView2/0/q/90/format/webp")
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(image)
            dest.writeString(content)
        }

        class Creator : Parcelable.Creator<Page> {
            override fun createFromParcel(parcel: Parcel): Page {
                // Reads the three strings in the order writeToParcel wrote them: title, image,
                // content.
                return Page(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Page?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Page> = Creator()
        }
    }

    /**
     * Only the "doze" key refreshes state, from the BatteryOptimization singleton. Any other key
     * keeps the available and actionDone values it already has.
     */
    fun complete(context: Context) {
        when (key) {
            "doze" -> {
                val doze = BatteryOptimization.getInstance(context)
                available = doze.isAvailable()
                // actionDone is true when needsRequest(false) reports that no request is needed,
                // which in turn hides the action through showAction.
                actionDone = !doze.needsRequest(false)
            }
        }
    }

    val showAction
        get() = !actionDone

    /**
     * Mirrors writeToParcel field by field. The pages block is an int presence flag, then a count,
     * then each Page. The two booleans are read as ints, where any non-zero value means true.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                // For example, a flag of 1 followed by a size of 2 reads two Pages. A flag of 0
                // reads nothing and yields null.
                val size = parcel.readInt()
                ArrayList<Page>(size).apply {
                    repeat(size) { add(Page.CREATOR.createFromParcel(parcel)) }
                }
            } else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(title)
        dest.writeString(summary)
        dest.writeString(icon)
        dest.writeString(action)
        dest.writeString(actionLabel)
        // presence flag, then the size, then each page
        val pages = this.pages
        if (pages != null) {
            dest.writeInt(1)
            dest.writeInt(pages.size)
            for (page in pages) {
                page.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(pagesAction)
        dest.writeString(pagesActionLabel)
        // Booleans are written as 1 or 0 because the constructor tests them with != 0.
        dest.writeInt(if (available) 1 else 0)
        dest.writeInt(if (actionDone) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<OptimizationGuide> {
        override fun createFromParcel(parcel: Parcel): OptimizationGuide {
            return OptimizationGuide(parcel)
        }

        override fun newArray(size: Int): Array<OptimizationGuide?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptimizationGuide> = Creator()

        /**
         * getXml opens a parser positioned at the start of the document. use closes it once
         * parsing returns or throws.
         */
        fun parse(context: Context, resId: Int): OptimizationGuide {
            val xml = context.resources.getXml(resId)
            xml.use {
                return parseGuide(context, it)
            }
        }

        /**
         * key and title are mandatory on the guide element, so a missing value throws. summary is
         * fetched without a null check but is asserted when the object is built, so it is
         * effectively required too. pages stays null when no pages element appears.
         */
        private fun parseGuide(context: Context, parser: XmlResourceParser): OptimizationGuide {
            var key: String? = null
            var title: String? = null
            var summary: String? = null
            var icon: Int = 0
            var action: String? = null
            var actionLabel: String? = null
            var pages: List<Page>? = null
            var pagesAction: String? = null
            var pagesActionLabel: String? = null
            var type = parser.eventType
            // Stops at the first END_TAG at this level, which is the close of guide. Nested
            // elements are consumed by parsePages or skipTag before control returns here, and text
            // events are ignored.
            while (type != XmlPullParser.END_TAG) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.name == "guide") {
                        // The numeric indices are positions within R.styleable.Guide. Index 4
                        // supplies key, 3 title, 1 icon, 5 summary, 2 action and 0 actionLabel.
                        val a = context.obtainStyledAttributes(parser, R.styleable.Guide)
                        try {
                            key = a.getString(4)!!
                            title = a.getString(3)!!
                            icon = a.getResourceId(1, 0)
                            summary = a.getString(5)
                            action = a.getString(2)
                            actionLabel = a.getString(0)
                        } finally {
                            // The TypedArray is recycled in finally, so it is released even when a
                            // !! assertion throws.
                            a.recycle()
                        }
                    } else if (parser.name == "pages") {
                        val a = context.obtainStyledAttributes(parser, R.styleable.GuidePages)
                        try {
                            pagesAction = a.getString(1)
                            pagesActionLabel = a.getString(0)
                        } finally {
                            a.recycle()
                        }
                        // The attributes are read first, while the parser still sits on the pages
                        // start tag. parsePages then advances the parser through the children.
                        pages = parsePages(context, parser)
                    } else {
                        XmlUtils.skipTag(parser)
                    }
                }
                type = parser.next()
            }
            return OptimizationGuide(
                    key = key!!,
                    title = title!!,
                    summary = summary!!,
                    icon = UriUtils.resourceUri(context, icon).toString(),
                    action = action,
                    actionLabel = actionLabel,
                    pages = pages,
                    pagesAction = pagesAction,
                    pagesActionLabel = pagesActionLabel)
        }

        /**
         * Entered with the parser on the pages start tag. The tag itself is skipped by the name
         * check, and the loop ends on the pages end tag. Children other than page are skipped. An
         * element with no page children yields an empty list.
         */
        private fun parsePages(context: Context, parser: XmlResourceParser): List<Page> {
            val pages = LinkedList<Page>()
            var type = parser.eventType
            while (type != XmlPullParser.END_TAG) {
                if (type == XmlPullParser.START_TAG && parser.name != "pages") {
                    if (parser.name == "page") {
                        pages.add(parsePage(context, parser))
                    } else {
                        XmlUtils.skipTag(parser)
                    }
                }
                type = parser.next()
            }
            return pages
        }

        /**
         * Entered on a page start tag. Index 2 gives title and 0 gives image, both required; index
         * 1 gives the optional content. Any child elements are skipped, and the loop returns at
         * the page end tag.
         */
        private fun parsePage(context: Context, parser: XmlResourceParser): Page {
            var page: Page? = null
            var type = parser.eventType
            while (type != XmlPullParser.END_TAG) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.name == "page") {
                        val a = context.obtainStyledAttributes(parser, R.styleable.GuidePage)
                        try {
                            page = Page(
                                    title = a.getString(2)!!,
                                    image = a.getString(0)!!,
                                    content = a.getString(1))
                        } finally {
                            a.recycle()
                        }
                    } else {
                        XmlUtils.skipTag(parser)
                    }
                }
                type = parser.next()
            }
            // Throws if no page start tag was seen before an end tag.
            return page!!
        }
    }
}
