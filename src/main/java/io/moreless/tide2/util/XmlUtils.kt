/*
 * XML pull-parser helper that steps over an element the caller does not read.
 */
package io.moreless.tide2.util

import org.xmlpull.v1.XmlPullParser

object XmlUtils {
    /**
     * Skips the element the parser is on, with all its children; returns on its END_TAG.
     */
    @JvmStatic
    fun skipTag(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException("not on a start tag")
        }
        // depth counts open elements; e.g. on <a><b/></a>, start b gives 2, end b gives 1 and end
        // a gives 0, which stops the loop.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_DOCUMENT -> return
            }
        }
    }
}
