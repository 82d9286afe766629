/*
 * Declares the storage contract for focus records. It covers an existence check and deletion by
 * id, and single and bulk inserts that return row ids. It also covers reads over a start–end
 * range, by tag, by page or as the most recent, plus aggregate summaries and durations over a
 * range.
 */
package io.moreless.tide2.database.dao;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.Collection;
import java.util.List;

public interface FocusRecordDao {
  boolean existsById(String id);

  void deleteById(String id);

  long insertRecord(FocusRecord record);

  void clear();

  long[] insertAll(Collection<FocusRecord> records);

  List<FocusRecord> getRange(long start, long end);

  List<FocusRecord> getBetween(long start, long end);

  /**
   * This is the only read that returns LiveData, so callers can observe later changes; every other
   * method returns its value once.
   */
  LiveData<List<FocusRecord>> observeBetween(long start, long end);

  List<FocusRecord> getByTag(long start, long end, String tag);

  List<StatSummary> getSummaries(long start, long end, String defaultGroupName);

  List<FocusRecord> getRecent(int size);

  List<FocusRecord> getRecords(int page, int size);

  FocusRecord getLatest();

  FocusRecord getLastUpdated();

  int count();

  int countBetween(long start, long end);

  StatSummary getSummaries(long start, long end);

  Duration getDuration(long start, long end, String tag);

  List<StatSummary> getSummariesByTags(long start, long end, String defaultGroupName, String tag);

  Duration getTotalDuration(long start, long end);

  StatSummary getSummaryByTag(long start, long end, String tag);
}
