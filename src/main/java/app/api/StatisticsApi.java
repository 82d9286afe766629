package app.api;

import ad.banner.AvatarsReport;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;

/**
 * Each call suspends until the server returns today's report and resumes with it as an
 * AvatarsReport.
 */
public interface StatisticsApi {

    @GET("/v1/meditation/today_statistics_report")
    Object getMeditationStatistics(Continuation<? super AvatarsReport> continuation);

    @GET("/v1/breath/today_statistics_report")
    Object getBreathStatistics(Continuation<? super AvatarsReport> continuation);

    @GET("/v1/sleep/today_statistics_report")
    Object getSleepStatistics(Continuation<? super AvatarsReport> continuation);

    @GET("/v1/focus/today_statistics_report")
    Object getFocusStatistics(Continuation<? super AvatarsReport> continuation);
}
