/*
 * Background job that syncs meditation records for the current user between the local database and
 * the server API, then pulls album progress records. It uploads every local record in pages of
 * 256, downloads server records in pages of 100 using a saved timestamp, and stores this run's
 * start time as the new timestamp. IOException asks WorkManager to retry and RequestErrorException
 * fails the job, both before the timestamp is saved; errors while pulling progress records are
 * ignored and the job still succeeds. Without a user id it fails at once.
 */
package io.moreless.tide2.common.worker;

import app.net.call.ResponseHelper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.RecordSyncApi;
import io.moreless.tide2.database.dao.MeditationDao;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.model.sync.MeditationRecord;
import io.moreless.tide2.preferences.AppPreferences.StatePrefs;
import prefs.delegate.CacheStore;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MeditationSyncWorker extends AbsDataSyncWorker {

    public MeditationSyncWorker(
            final Context context, final WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        final SharedPreferences prefs = SharedPreferencesHolder.INSTANCE
                .get(getApplicationContext());
        // A null user id skips all work and returns failure from the else branch; the API below is
        // created for this user id.
        final String userId = TideUserManager.Companion.get(getApplicationContext()).getUserId();
        if (userId != null) {
            final TideServices services = (TideServices) TideServices.Companion.get(getApplicationContext());
            final RecordSyncApi api =
                    services.createApi(RecordSyncApi.class, userId);

            final MeditationDao mediDao =
                    TideDatabase.Companion.getInstance(getApplicationContext()).meditationDao();
            try {
                // The callees below do not declare this checked exception
                if (false) {
                    throw (RequestErrorException) null;
                }
                final int pageSize = 256;
                int offset = 0;
                // Offset paging walks the whole local table: offsets 0, 256, 512 and so on,
                // stopping at the first empty page.
                List<MeditationRecord> records = mediDao.getRecordsPage(pageSize, offset);
                while (!records.isEmpty()) {
                    api.uploadMeditationRecords(records).execute();
                    offset += pageSize;
                    records = mediDao.getRecordsPage(pageSize, offset);
                }
                long lastSync = ((Number) CacheStore.read(prefs,
                        StatePrefs.INSTANCE.getLastSyncMeditation())).longValue();

                // Taken in seconds before the download starts and saved only after it ends, so
                // records the server receives during the download are newer than the saved time
                // and come back on the next run.
                long cur = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                int remoteOffset = 0;
                List newRecords = ResponseHelper.requireBody(api.getMeditationRecords(lastSync, 0, 100).execute());
                while (!newRecords.isEmpty()) {
                    mediDao.insertAll(newRecords);
                    // Pages run at offsets 0, 100, 200 and so on, each with the same lastSync.
                    remoteOffset += 100;
                    final List nextRecords =
                            ResponseHelper.requireBody(api.getMeditationRecords(lastSync, remoteOffset, 100).execute());
                    // Stop when the server returns the same page again
                    if (Intrinsics.areEqual(newRecords, nextRecords)) {
                        break;
                    }
                    newRecords = nextRecords;
                }
                // Reached only when every call above ran without exception; on retry or failure
                // the old timestamp stays, so the next run requests the same range again.
                CacheStore.write(prefs, StatePrefs.INSTANCE
                        .getLastSyncMeditation(), cur);
            } catch (final IOException e) {
                return ListenableWorker.Result.retry();
            } catch (final RequestErrorException e) {
                return ListenableWorker.Result.failure();
            }
            // Progress records use no timestamp and start from offset 0 each run; any exception
            // here is swallowed, so it cannot turn the result away from success.
            try {
                int breathOffset = 0;
                List newBreathingRecords =
                        ResponseHelper.requireBody(api.getMeditationAlbumsProgresses(0, 100).execute());
                while (!newBreathingRecords.isEmpty()) {
                    mediDao.insertBreathRecords(newBreathingRecords);
                    breathOffset += 100;
                    final List nextBreathingRecords =
                            ResponseHelper.requireBody(api.getMeditationAlbumsProgresses(breathOffset, 100).execute());
                    // Stop when the server returns the same page again
                    if (Intrinsics.areEqual(newBreathingRecords, nextBreathingRecords)) {
                        break;
                    }
                    newBreathingRecords = nextBreathingRecords;
                }
            } catch (final Exception ignored) {
            }
            return ListenableWorker.Result.success();
        } else {
            return ListenableWorker.Result.failure();
        }
    }
}
