/*
 * Declares clearing, bulk inserting and per-record lookup of sleep record events.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.SleepRecordEvent;

import java.util.List;

public interface SleepRecordEventDao {
  void clear();

  long[] insertAll(List<SleepRecordEvent> items);

  List<SleepRecordEvent> getByRecordId(String recordId);
}
