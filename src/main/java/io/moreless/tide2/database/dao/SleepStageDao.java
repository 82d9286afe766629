/*
 * Declares data access for sleep stage records: bulk insert, per-user delete and read, and range
 * reads between start and end, either one-shot or observed.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.SleepStageRecord;

import java.util.List;

public interface SleepStageDao {
    void deleteForUser(String ownerId);

    long[] insertAll(List<SleepStageRecord> records);

    List<SleepStageRecord> getRecordsBetween(long start, long end);

    LiveData<List<SleepStageRecord>> observeRecordsBetween(long start, long end);

    List<SleepStageRecord> getRecordsForUser(String userId);
}
