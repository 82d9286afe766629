/*
 * Declares the storage contract for sleep records. It matches the focus record contract in id
 * checks, inserts, range reads, paging and range totals, and adds a lookup and a count by tag.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.Collection;
import java.util.List;

public interface SleepRecordDao {
  boolean existsById(String id);

  long insertRecord(SleepRecord record);

  void deleteById(String id);

  void clear();

  long[] insertAll(Collection<SleepRecord> records);

  List<SleepRecord> getRange(long start, long end);

  List<SleepRecord> getBetween(long start, long end);

  /**
   * This is the only LiveData query here; every other method returns its result directly.
   */
  LiveData<List<SleepRecord>> observeBetween(long start, long end);

  List<StatSummary> getSummaries(long start, long end, long offset, String tag);

  List<SleepRecord> getRecent(int size);

  List<SleepRecord> getRecords(int page, int size);

  SleepRecord getLastUpdated();

  SleepRecord getByTag(String tag);

  int countByTag(String tag);

  Duration getTotalDuration(long start, long end);

  StatSummary getSummaryByTag(long start, long end, long tag);
}
