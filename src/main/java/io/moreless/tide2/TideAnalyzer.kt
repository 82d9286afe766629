/*
 * Buffers analytics events in a local database and uploads them in batches. onEvent stores a
 * record on the IO dispatcher and then runs checkAndUpload2 on uploadScope; init runs the same
 * check once and schedules a Timer to repeat it. The check uploads when at least 20 records are
 * stored or the upload interval has passed since the last stored upload time. Every call to
 * checkAndUpload2 goes through the single-threaded uploadScope, so checks never overlap.
 */
package io.moreless.tide2

import android.content.Context
import android.util.Log
import ad.banner.UserDataRecordBody
import ad.banner.UserRecord
import app.ui.fragment.launchWithExceptionCatch
import io.moreless.tide2.api.AppApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.constants.PrefKeys
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.database.dao.UserRecordDao
import prefs.delegate.CacheStore
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

class TideAnalyzer : AnalyticsTracker {

    private val TAG = "TideAnalyzer"

    /**
     * 1200000 ms is 20 minutes. In debug builds init lowers this to 5000 ms before the Timer is
     * scheduled, so the value sets both the timeUp threshold and the Timer period.
     */
    private var uploadIntervalMs = 1200000

    /**
     * run only reads uploadScope when the Timer fires, after construction has finished, so
     * declaring uploadScope below this is fine.
     */
    private val checkUploadTask = object : TimerTask() {
        override fun run() {
            GlobalScope.launchWithExceptionCatch(uploadScope) {
                checkAndUpload2()
            }
        }
    }

    /**
     * One thread for all checks means two uploads can never read and delete the same rows at once.
     */
    val uploadScope = newSingleThreadContext("uploadContext")

    private val database: UserRecordDao by lazy {
        TideDatabase.getInstance().userRecordDao()
    }

    private fun uploadRecords2(records: List<UserRecord>) {
        Log.d(TAG, "uploadRecords() called with: " + records.size)
        if (records.isEmpty()) {
            return
        }
        // The app version (apv) is the records' sdkVersion; os, osv, channel, region and login
        // state are filled in from the device and session (mask 124).
        val api = AppApi.AppApiKt.uploadClientMetrics(
            TideServices.Companion.instance.createApi(AppApi::class.java),
            UserDataRecordBody(records, records.first().userId), records.first().sdkVersion,
            null, 0, null, null, false, 124, null
        )
        // execute blocks the upload thread until a response arrives. If it throws, the delete and
        // timestamp steps are skipped and the records stay for the next check.
        val response = api.execute()
        database.delete(records)
        CacheStore.write(SharedPreferencesHolder.instance, PrefKeys.lastUploadTimeKey, System.currentTimeMillis())

        Log.d(TAG, "onEvent() called ${response.body()}")
    }

    private fun checkAndUpload2() {
        Log.d(TAG, "checkAndUpload() called")
        val timeUp = System.currentTimeMillis() -
                CacheStore.read<Long>(SharedPreferencesHolder.instance, PrefKeys.lastUploadTimeKey) >= uploadIntervalMs
        // Example: with 5 stored records and 10 minutes since the last upload, the release
        // interval is not reached and nothing is sent.
        if (database.count() >= 20 || timeUp) {
            // 按 sdkVersion 和 userId 分组上传
            database.list(20).groupBy {
                "${it.sdkVersion}${it.userId}"
            }.values.forEach {
                uploadRecords2(it)
            }
        }
    }

    override fun onEvent(name: String, data: Map<String, String>?) {
        super.onEvent(name, data)
        Log.d(TAG, "onEvent() called with: name = $name, data = $data")
        // The timestamp is taken on the caller's thread, before the switch to IO.
        val record = UserRecord(System.currentTimeMillis(), name, data)
        GlobalScope.launchWithExceptionCatch(Dispatchers.IO) {
            database.insert(
                record
            )
            withContext(uploadScope) {
                checkAndUpload2()
            }
        }
    }

    override fun init(context: Context) {
        super.init(context)
        if (MarketChannel.INSTANCE.isDebugBuild()) {
            uploadIntervalMs = 5000
        }
        GlobalScope.launchWithExceptionCatch(uploadScope) {
            checkAndUpload2()
        }
        // The first run comes 1 s after init, then one run every uploadIntervalMs.
        Timer().schedule(checkUploadTask, 1000L, uploadIntervalMs.toLong())
    }
}
