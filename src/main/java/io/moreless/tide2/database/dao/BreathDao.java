package io.moreless.tide2.database.dao;

import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.summary.StatSummary;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Time bounds are passed as long values; period selects how getStatSummaries groups the rows.
 */
public interface BreathDao {
    List<BreathRecord> getRecords(int limit, int offset);

    long insert(BreathRecord record);

    List<BreathRecord> getRecordsBetween(long start, long end);

    List<BreathRecord> getRecentRecords(int limit);

    /** A page of 20 records, newest first, starting at the given offset (the record list pages through it). */
    List<BreathRecord> getRecent(int offset);

    /** The record updated last, whose updatedAt the download from the server starts after. */
    BreathRecord getLastUpdated();

    BreathRecord getFirstRecord();

    List<StatSummary> getStatSummaries(long start, long end, String period);

    StatSummary getStatSummary(long start, long end);

    /**
     * Returns one value per inserted record, in the order of the collection.
     */
    long[] insertAll(Collection<BreathRecord> records);

    boolean existsById(String id);

    void clear();

    void deleteById(String id);

    int count();

    /** Whether a record started before date. */
    boolean hasRecordBefore(Date date);
}
