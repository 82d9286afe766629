/*
 * Retrofit service for today's statistics report of meditation, breathing, sleep and focus, all
 * read into the same report type.
 */
package app.api

import ad.banner.AvatarsReport

import retrofit2.http.GET

/**
 * Each call suspends until the server returns today's report and resumes with it as an
 * AvatarsReport.
 */
interface StatisticsApi {

    /**
     * The leading slash makes Retrofit resolve these paths from the host root and drop any path in
     * the base URL.
     */
    @GET("/v1/meditation/today_statistics_report")
    suspend fun getMeditationStatistics(): AvatarsReport

    @GET("/v1/breath/today_statistics_report")
    suspend fun getBreathStatistics(): AvatarsReport

    @GET("/v1/sleep/today_statistics_report")
    suspend fun getSleepStatistics(): AvatarsReport

    @GET("/v1/focus/today_statistics_report")
    suspend fun getFocusStatistics(): AvatarsReport
}
