/*
 * Retrofit endpoint; with no leading slash, the path resolves below the base URL's own path.
 */
package common.core.arch.api.report

import ad.banner.AvatarsReport
import retrofit2.http.GET

/**
 * Retrofit service for the signed-in user's breathing report of today (the breath report screen).
 */
interface ReportService {
    @GET("v1/breath/today_statistics_report")
    suspend fun fetchUserReport(): AvatarsReport
}
