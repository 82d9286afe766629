package io.moreless.tide2.model

/** Attribute maps of the analytics events. */
object AnalyticsEventData {
    /** The splash events (fetched, shown, clicked, skipped, finished) carry the splash and its link. */
    @JvmStatic
    fun splashExtras(splash: Splash): Map<String, String> = mapOf(
        "splash_id" to (splash.id ?: ""),
        "link" to (splash.link ?: "")
    )
}
