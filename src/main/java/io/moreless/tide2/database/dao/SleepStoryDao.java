/*
 * Declares storage for sleep story records: one or many inserts, paged reads by limit and offset,
 * and deleting every record.
 */
package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.sync.SleepStoryRecord;

import java.util.Collection;
import java.util.List;

public interface SleepStoryDao {
  void insert(SleepStoryRecord record);

  List<SleepStoryRecord> getRecords(int limit, int offset);

  void deleteAll();

  void insertAll(Collection<SleepStoryRecord> records);
}
