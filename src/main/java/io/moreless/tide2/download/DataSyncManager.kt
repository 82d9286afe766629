/*
 * Keeps local sleep, focus, breath and sleep-story records in step with the server, and queues
 * meditation sync as a one-time WorkManager job. Each Promise-based sync first turns on its
 * syncing flag on the UI thread, then uploads local rows in pages of 256, then downloads newer
 * server rows in pages of 100. Last, it turns the flag off on the UI thread, whether the sync
 * succeeded or failed. The flags let the IfIdle entry points skip a run while the same kind is
 * already in progress. Any failure with HTTP 401 logs the user out and posts a notification that
 * opens the login screen.
 */
package io.moreless.tide2.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R
import io.moreless.tide2.activity.LoginActivity
import io.moreless.tide2.api.RecordSyncApi
import io.moreless.tide2.api.TideServices
import io.moreless.tide2.app.ApplicationHolder
import io.moreless.tide2.common.worker.MeditationSyncWorker
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.error.RequestErrorException
import io.moreless.tide2.util.NotificationUtils
import io.moreless.tide2.helper.FocusRecordValidator
import io.moreless.tide2.helper.RemoteSyncModelHelper
import io.moreless.tide2.helper.SleepScoreCalculator
import io.moreless.tide2.model.RecordsUploadPayload
import io.moreless.tide2.model.event.BreathDataSyncEvent
import io.moreless.tide2.model.event.FocusDataSyncEvent
import io.moreless.tide2.model.event.SleepDataSyncEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ui.fragment.launchWithExceptionCatch
import lib.common.ext.network.executeForList
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.alwaysUi
import nl.komponents.kovenant.ui.promiseOnUi
import org.greenrobot.eventbus.EventBus
import prefs.delegate.read
import prefs.delegate.write
import java.io.IOException
import java.util.concurrent.TimeUnit

class DataSyncManager private constructor(private val context: Context) {

    /**
     * Each flag is true from the UI-thread start of its sync until the alwaysUi handler clears it,
     * and the matching IfIdle method reads it.
     */
    private var sleepSyncing = false
    private var focusSyncing = false
    private var breathSyncing = false
    private val tag = "DataSyncManager"

    /**
     * Posts the new state only when something subscribes to SleepDataSyncEvent, so nothing is
     * posted while no screen listens.
     */
    private fun setSleepSyncing(isSyncing: Boolean) {
        sleepSyncing = isSyncing
        if (EventBus.getDefault().hasSubscriberForEvent(SleepDataSyncEvent::class.java)) {
            EventBus.getDefault().post(SleepDataSyncEvent(sleepSyncing))
        }
    }

    private fun setFocusSyncing(isSyncing: Boolean) {
        focusSyncing = isSyncing
        if (EventBus.getDefault().hasSubscriberForEvent(FocusDataSyncEvent::class.java)) {
            EventBus.getDefault().post(FocusDataSyncEvent(focusSyncing))
        }
    }

    private fun setBreathSyncing(isSyncing: Boolean) {
        breathSyncing = isSyncing
        if (EventBus.getDefault().hasSubscriberForEvent(BreathDataSyncEvent::class.java)) {
            EventBus.getDefault().post(BreathDataSyncEvent(breathSyncing))
        }
    }

    /**
     * Returns the debugMode preference; when it is false, the upload steps filter out records that
     * fail the per-type check.
     */
    private fun isLoggedIn(): Boolean {
        return SharedPreferencesHolder.getPreferences(context).read(AppPreferences.INSTANCE.debugMode)
    }

    /**
     * Returns a promise of false at once when there is no current user or no token; otherwise
     * returns the running sync promise, which resolves to true after both stages finish.
     */
    private fun syncSleepRecords(): Promise<Boolean, Exception> {

        TideUserManager.getInstance(context).let { manager ->
            val user = manager.currentUser()
            if (user == null) {
                return Promise.ofSuccess(false)
            } else {
                manager.token()?.let { token ->
                    val api = TideServices.getInstance(context).createApi(RecordSyncApi::class.java, token)
                    val recordsDao = TideDatabase.requireInstance().sleepRecordDao()
                    val sleepEventDao = TideDatabase.requireInstance().sleepRecordEventDao()

                    // promiseOnUi runs the flag change on the UI thread; the chained then blocks
                    // run after it, in order, so the download only starts once every upload page
                    // has been sent.
                    val promise = logoutOnUnauthorized(promiseOnUi {
                        setSleepSyncing(true)
                    }.then {
                        // Upload local records page by page
                        var offset = 0
                        while (true) {
                            // Reads local rows 256 at a time by offset, for example offset 0, then
                            // 256, then 512, until a page comes back empty.
                            val page = recordsDao.getRecords(256, offset)
                            if (page.isEmpty()) {
                                return@then
                            }
                            for (record in page) {
                                // Attaches each record's events before prepareForUpload, so the
                                // payload carries them.
                                record.events = sleepEventDao.getByRecordId(record.id)
                            }
                            RemoteSyncModelHelper.prepareForUpload(page, context, user)
                            val uploadRecords = if (!isLoggedIn()) {
                                page.filter { SleepScoreCalculator.isValidSleep(it, context) }
                            } else {
                                page
                            }
                            uploadRecords.forEach { it.loadStages() }
                            // If the filter drops every record on a page, the upload stage ends
                            // here and later pages are not read.
                            if (uploadRecords.isEmpty()) {
                                return@then
                            }
                            // execute() is a blocking call, and its response is not examined; a
                            // thrown exception skips the rest of the chain and goes to the fail
                            // handlers.
                            api.uploadSleepRecords(RecordsUploadPayload(uploadRecords)).execute()
                            offset += 256
                        }
                    }.then {
                        // Download records newer than the latest local one
                        val latest = recordsDao.getLastUpdated()
                        // Without a local row, the download starts from 0; a negative updatedAt is
                        // raised to 0.
                        var since = 0L
                        if (latest != null) {
                            since = latest.updatedAt.coerceAtLeast(0L)
                        }
                        // The request always uses offset 0 and moves the since cursor forward
                        // instead. Example: if a page's largest updatedAt is 1500, the next
                        // request asks for records since 1500, and the loop ends when the server
                        // returns an empty list.
                        var serverRecords = api.getSleepRecords(since, 100, 0).executeForList()
                        while (serverRecords.isNotEmpty()) {
                            RemoteSyncModelHelper.prepareDownloaded(serverRecords, user)
                            recordsDao.insertAll(serverRecords)
                            // Runs after insertAll, so the stages are updated for records already
                            // stored.
                            serverRecords.forEach { it.updateStages(context) }
                            // The !! holds because the loop only runs while the list is not empty.
                            since = serverRecords.maxByOrNull { it.updatedAt }!!.updatedAt
                            serverRecords = api.getSleepRecords(since, 100, 0).executeForList()
                        }
                        true
                    }.fail {
                        TideLog.error(message = "DataSync: sleep failed", throwable = it)
                    })
                    // Clears the flag on the UI thread on both success and failure; the promise
                    // returned is the one from logoutOnUnauthorized.
                    promise.alwaysUi {
                        setSleepSyncing(false)
                    }
                    return promise
                }
            }
        }

        return Promise.ofSuccess(false)
    }

    /**
     * Same two-stage flow as the sleep sync, but it checks the token before the user, attaches no
     * events, and uploads only records whose debug field is false when the debugMode preference is
     * off.
     */
    private fun syncBreathRecords(): Promise<Boolean, Exception> {
        TideUserManager.getInstance(context).let { manager ->
            manager.token()?.let { token ->
                val user = manager.currentUser() ?: return Promise.ofSuccess(false)
                val api = TideServices.getInstance(context).createApi(RecordSyncApi::class.java, token)
                val dao = TideDatabase.requireInstance().breathDao()

                val promise = logoutOnUnauthorized(promiseOnUi {
                    setBreathSyncing(true)
                }.then {
                    var offset = 0
                    while (true) {
                        val page = dao.getRecords(256, offset)
                        if (page.isEmpty()) {
                            return@then
                        }
                        RemoteSyncModelHelper.prepareForUpload(page, context, user)
                        // No per-record preparation runs here beyond prepareForUpload; an empty
                        // filtered page ends the upload stage, as in the sleep sync.
                        val uploadRecords = if (!isLoggedIn()) {
                            page.filter { !it.debug }
                        } else {
                            page
                        }
                        if (uploadRecords.isEmpty()) {
                            return@then
                        }
                        api.uploadBreathRecords(RecordsUploadPayload(uploadRecords)).execute()
                        offset += 256
                    }
                }.then {
                    val latest = dao.getLastUpdated()
                    var since = 0L
                    if (latest != null) {
                        since = latest.updatedAt.coerceAtLeast(0L)
                    }
                    // Same cursor paging as the sleep download: offset stays 0 and since moves to
                    // the largest updatedAt of each page.
                    var serverRecords = api.getBreathRecords(since, 100, 0).executeForList()
                    while (serverRecords.isNotEmpty()) {
                        RemoteSyncModelHelper.prepareDownloaded(serverRecords, user)
                        dao.insertAll(serverRecords)
                        since = serverRecords.maxByOrNull { it.updatedAt }!!.updatedAt
                        serverRecords = api.getBreathRecords(since, 100, 0).executeForList()
                    }
                    true
                }.fail {
                    TideLog.error(message = "DataSync: breath failed", throwable = it)
                })
                promise.alwaysUi {
                    setBreathSyncing(false)
                }
                return promise
            }
        }

        return Promise.ofSuccess(false)
    }

    /**
     * Same two-stage flow as the sleep sync, with FocusRecordValidator.shouldUpload deciding which
     * records go up when the debugMode preference is off.
     */
    private fun syncFocusRecords(): Promise<Boolean, Exception> {
        TideUserManager.getInstance(context).let { manager ->
            val user = manager.currentUser()
            if (user == null) {
                return Promise.ofSuccess(false)
            } else {
                manager.token()?.let { token ->
                    val api = TideServices.getInstance(context).createApi(RecordSyncApi::class.java, token)
                    val dao = TideDatabase.requireInstance().focusRecordDao()

                    val promise = logoutOnUnauthorized(promiseOnUi {
                        setFocusSyncing(true)
                    }.then {
                        var offset = 0
                        while (true) {
                            val page = dao.getRecords(256, offset)
                            if (page.isEmpty()) {
                                return@then
                            }
                            RemoteSyncModelHelper.prepareForUpload(page, context, user)
                            val uploadRecords = if (!isLoggedIn()) {
                                page.filter { FocusRecordValidator.shouldUpload(it, context) }
                            } else {
                                page
                            }
                            if (uploadRecords.isEmpty()) {
                                return@then
                            }
                            api.uploadFocusRecords(RecordsUploadPayload(uploadRecords)).execute()
                            offset += 256
                        }
                    }.then {
                        val latest = dao.getLastUpdated()
                        var since = 0L
                        if (latest != null) {
                            since = latest.updatedAt.coerceAtLeast(0L)
                        }
                        // Downloaded focus rows are inserted with no stage update, unlike sleep
                        // rows.
                        var serverRecords = api.getFocusRecords(since, 100, 0).executeForList()
                        while (serverRecords.isNotEmpty()) {
                            RemoteSyncModelHelper.prepareDownloaded(serverRecords, user)
                            dao.insertAll(serverRecords)
                            since = serverRecords.maxByOrNull { it.updatedAt }!!.updatedAt
                            serverRecords = api.getFocusRecords(since, 100, 0).executeForList()
                        }
                        true
                    }.fail {
                        TideLog.error(message = "DataSync: focus failed", throwable = it)
                    })
                    promise.alwaysUi {
                        setFocusSyncing(false)
                    }
                    return promise
                }
            }
        }

        return Promise.ofSuccess(false)
    }

    /**
     * Attaches an extra failure handler and returns the resulting promise, so callers still see
     * the original error. Only a RequestErrorException with status 401 leads to logout; other
     * failures pass through untouched.
     */
    private fun <T> logoutOnUnauthorized(job: Promise<T, Exception>): Promise<T, Exception> {
        val context = this.context
        return job.fail {
            if (it is RequestErrorException && it.httpStatus == 401) {
                // The logout and the notification run in a GlobalScope coroutine whose exceptions
                // are caught, so they do not depend on the promise callback thread.
                GlobalScope.launchWithExceptionCatch {
                    TideUserManager.getInstance(context).logout()
                    notifyLogout(context)
                }
            }
        }
    }

    /**
     * Builds the notification on channel "main" with id 1, so a second logout notice replaces the
     * first.
     */
    private fun notifyLogout(context: Context) {
        val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationCompat.Builder(context, "main").apply {
            setSmallIcon(R.drawable.ic_stat_tide)
            setColor(ContextCompat.getColor(context, R.color.TideRed))
            NotificationUtils.setContentTitleRes(this, R.string.stat_title_user_logged_out)
            NotificationUtils.setContentTextRes(this, R.string.stat_message_user_logged_out)
            // FLAG_ONE_SHOT makes the login intent usable only once; auto-cancel removes the
            // notice when tapped.
            PendingIntent.getActivity(context, 0, Intent(context, LoginActivity::class.java), PendingIntent.FLAG_ONE_SHOT).let {
                setContentIntent(it)
            }
            setAutoCancel(true)
        }.let { NotificationUtils.buildOrNull(it) }?.let {
            notifyManager.notify(1, it)
        }
    }

    /**
     * Enqueues a fresh one-time MeditationSyncWorker on each call with no uniqueness policy, and
     * always returns true.
     */
    fun scheduleMeditationSync(): Boolean {
        WorkManager.getInstance().enqueue(OneTimeWorkRequestBuilder<MeditationSyncWorker>().build())
        return true
    }

    /**
     * Returns false without doing anything while a sleep sync is marked as running; otherwise
     * starts one, ignores its promise, and returns true.
     */
    fun syncSleepRecordsIfIdle(): Boolean {
        return if (sleepSyncing) {
            false
        } else {
            syncSleepRecords()
            true
        }
    }

    /**
     * Runs on Dispatchers.IO only when a token exists. It uploads every local sleep-story row in
     * pages of 256, then downloads rows since the stored last-sync time in pages of 100, by
     * offset.
     */
    fun syncSleepStoryRecords() {
        TideUserManager.instance.token()?.let { token ->
            GlobalScope.launch(Dispatchers.IO) {
                val sharedPreferences = SharedPreferencesHolder.instance

                val api = TideServices.getInstance().createApi(RecordSyncApi::class.java, token)
                val sleepStoryRecordDao = TideDatabase.requireInstance().sleepStoryDao()

                try {
                    // Upload records
                    var uploadOffset = 0
                    var localRecords = sleepStoryRecordDao.getRecords(256, uploadOffset)
                    while (localRecords.isNotEmpty()) {
                        api.uploadSleepStoryRecords(localRecords).execute()
                        uploadOffset += 256
                        localRecords = sleepStoryRecordDao.getRecords(256, uploadOffset)
                    }

                    // The stored value is read as a Number and widened to Long, whatever numeric
                    // type the preference holds.
                    val lastSyncedTime = (sharedPreferences.read(AppPreferences.StatePrefs.INSTANCE.lastSyncSleepStory) as Number).toLong()
                    // Captured in seconds before the download starts, so records changed during
                    // the download fall at or after the next starting point.
                    val timeLimit = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

                    // Download records, stopping when the server repeats a page
                    var downloadOffset = 0
                    var remoteRecords = api.getSleepStoryRecords(lastSyncedTime, downloadOffset, 100).executeForList()
                    while (remoteRecords.isNotEmpty()) {
                        sleepStoryRecordDao.insertAll(remoteRecords)
                        downloadOffset += 100
                        val nextRecords = api.getSleepStoryRecords(lastSyncedTime, downloadOffset, 100).executeForList()
                        // Stops when the server returns a page equal to the previous one, as well
                        // as when it returns an empty page. Example: pages at offset 0 and 100
                        // that are identical stop the loop after the first insert.
                        if (remoteRecords == nextRecords) {
                            break
                        }
                        remoteRecords = nextRecords
                    }

                    // Written only when upload and download both finish without an exception;
                    // IOException and RequestErrorException are logged and leave the old time, so
                    // the next run asks from the same point again.
                    sharedPreferences.write(AppPreferences.StatePrefs.INSTANCE.lastSyncSleepStory, timeLimit)
                } catch (e: IOException) {
                    Log.i(tag, "syncSleepStoryRecords: $e")
                } catch (e: RequestErrorException) {
                    Log.i(tag, "syncSleepStoryRecords: $e")
                }
            }
        }
    }

    /**
     * Starts every kind of sync without waiting; the Promise-based ones skip themselves if already
     * running, while meditation and sleep-story sync have no such check.
     */
    fun syncAll() {
        syncFocusRecordsIfIdle()
        syncSleepRecordsIfIdle()
        syncBreathRecordsIfIdle()
        scheduleMeditationSync()
        syncSleepStoryRecords()
    }

    /**
     * Same idle check as syncSleepRecordsIfIdle, using the breath flag.
     */
    fun syncBreathRecordsIfIdle(): Boolean {
        return if (breathSyncing) {
            false
        } else {
            syncBreathRecords()
            true
        }
    }

    /**
     * Same idle check as syncSleepRecordsIfIdle, using the focus flag.
     */
    fun syncFocusRecordsIfIdle(): Boolean {
        return if (focusSyncing) {
            false
        } else {
            syncFocusRecords()
            true
        }
    }

    /**
     * Hands the private constructor to ApplicationHolder, which is how instances are obtained,
     * since the constructor cannot be called from outside.
     */
    companion object : ApplicationHolder<DataSyncManager>(::DataSyncManager)
}
