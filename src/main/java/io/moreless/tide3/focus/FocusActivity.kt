/*
 * Background fetch that refreshes a cached report recommendation. Callers pass the cache key and
 * report type, and the report screen reads the result from the shared preferences later. The
 * network call runs synchronously inside a background task. Only a successful body of the expected
 * type is written.
 */
package io.moreless.tide3.focus

import android.app.Activity
import ad.banner.ReportRecommendWrapper
import com.tencent.mars.xlog.Log
import io.moreless.tide2.api.ContentApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.SharedPreferencesHolder
import nl.komponents.kovenant.task
import prefs.delegate.CacheStore
import prefs.delegate.ObjectCacheKey

/**
 * Fetches the recommendations the report screen of [type] ("focus", "sleep", "nap") shows and keeps
 * them under [key], so the report opens without waiting for the network. Failures keep the old value.
 */
fun cacheReportRecommend(activity: Activity, key: ObjectCacheKey<ReportRecommendWrapper>, type: String) {
    // Only the application context goes into the background task, so the task does not hold on to
    // the activity.
    val app = activity.applicationContext
    task {
        val api = TideServices.Companion.get(app).createApi(ContentApi::class.java)
        // Any body that is null or not a ReportRecommendWrapper is dropped without writing, so the
        // old cached value stays.
        val wrapper = ContentApi.ContentApiKt.getReportPageInfo(api, null, type, 1, null).execute().body() as? ReportRecommendWrapper
        if (wrapper != null) {
            CacheStore.write(SharedPreferencesHolder.get(app), key, wrapper)
        }
    }.fail {
        // Network or parse errors end here and are only logged.
        Log.i("FocusActivity", "cacheReportRecommend $type failed: $it")
    }
}
