/*
 * Reads and writes breath records in SQLite, turning Date and duration fields into millisecond
 * columns through one ModelConverter on the way in and back on the way out. Writes use pieces
 * built once in the constructor: an insertion adapter for whole records and shared DELETE
 * statements, each run inside its own transaction. Reads acquire a pooled RoomSQLiteQuery, bind
 * its arguments and pass it to one of three cursor helpers, which build records, summaries or a
 * single number and then close the cursor and release the query.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.summary.StatSummary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of BreathDao over the `breath_records` table that TideDatabase_Impl creates.
 * Dates and durations are stored as milliseconds.
 */
public final class BreathRecordDao_Impl implements BreathDao {
    /**
     * Column prefix shared by both summary queries. type is always 'breath', score always 0 and
     * days always -1, while time, endTime, duration and count aggregate the matched rows. Each
     * caller appends its own extraId column and FROM clause, and querySummaries reads these
     * aliases by name.
     */
    private static final String SUMMARY_COLUMNS = "SELECT 'breath' AS `type`, MIN(`startTime`) AS `time`, MAX(`endTime`) AS `endTime`, "
            + "SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, 0 AS `score`, -1 AS `days`";

    private final RoomDatabase database;

    /**
     * Built once and reused for every insert; its bind maps one BreathRecord onto the 17
     * placeholders in column order.
     */
    private final EntityInsertionAdapter<BreathRecord> insertAdapter;

    /**
     * Shared so the compiled DELETE is reused; execute acquires it and releases it around each
     * run.
     */
    private final SharedSQLiteStatement clearStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * One converter turns Date and duration values into millis when binding and back when reading,
     * so both directions depend on the same conversion.
     */
    private final ModelConverter converter = new ModelConverter();

    public BreathRecordDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BreathRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a record that clashes with an existing row on a unique column
                // take that row's place instead of failing, so inserting the same record again
                // stores its new values.
                return "INSERT OR REPLACE INTO `breath_records` (`id`,`remoteId`,`startTime`,`endTime`,`recordedTime`,`mode`,`requestedDuration`,`calculatedDuration`,`actualDuration`,`calculatedLoops`,`actualLoops`,`backgroundSound`,`guideSound`,`createdAt`,`updatedAt`,`debug`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BreathRecord value) {
                // Placeholder indexes are 1-based and follow the column list in createQuery; of
                // the text columns, only remoteId is checked for null and may be bound as NULL.
                stmt.bindString(1, value.getId());
                if (value.getRemoteId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRemoteId());
                }
                stmt.bindLong(3, converter.toMillis(value.getStartTime()));
                stmt.bindLong(4, converter.toMillis(value.getEndTime()));
                stmt.bindLong(5, converter.toMillis(value.getRecordedTime()));
                stmt.bindString(6, value.getMode());
                stmt.bindLong(7, converter.durationToMillis(value.getRequestedDuration()));
                stmt.bindLong(8, converter.durationToMillis(value.getCalculatedDuration()));
                stmt.bindLong(9, converter.durationToMillis(value.getActualDuration()));
                stmt.bindLong(10, value.getCalculatedLoops());
                stmt.bindLong(11, value.getActualLoops());
                // The sound columns are NOT NULL; a record without a sound keeps an empty name.
                stmt.bindString(12, value.getBackgroundSound() == null ? "" : value.getBackgroundSound());
                stmt.bindString(13, value.getGuideSound() == null ? "" : value.getGuideSound());
                stmt.bindLong(14, value.getCreatedAt());
                stmt.bindLong(15, value.getUpdatedAt());
                // SQLite has no boolean type, so debug is stored as 1 or 0 and read back as true
                // when it is non-zero.
                stmt.bindLong(16, value.getDebug() ? 1 : 0);
                stmt.bindString(17, value.getStatus());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `breath_records`";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `breath_records` WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(BreathRecord record) {
        // Room's check that this blocking call is not made while a suspending transaction is in
        // progress on this database.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertAdapter.insertAndReturnId(record);
            // This is reached only when the insert did not throw; otherwise endTransaction in
            // finally rolls the write back.
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(Collection<BreathRecord> records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All records go in under one transaction, so a failure part way leaves none of them
            // stored; the row ids come back in the collection's iteration order.
            long[] rowIds = insertAdapter.insertAndReturnIdsArray(records);
            database.setTransactionSuccessful();
            return rowIds;
        } finally {
            database.endTransaction();
        }
    }

    /** A page of the records not yet on the server (no remoteId), newest first. */
    @Override
    public List<BreathRecord> getRecords(int limit, int offset) {
        // IFNULL treats a null remoteId like an empty one, so both count as not yet uploaded; for
        // example, limit 20 with offset 40 returns the third page of 20.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` WHERE IFNULL(`remoteId`, '') = '' ORDER BY `startTime` DESC LIMIT ? OFFSET ?", 2);
        query.bindLong(1, limit);
        query.bindLong(2, offset);
        return queryRecords(query);
    }

    @Override
    public List<BreathRecord> getRecordsBetween(long start, long end) {
        // BETWEEN includes both ends, so a record starting exactly at end is returned; results run
        // oldest first, unlike the newest-first paging queries.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` WHERE `startTime` BETWEEN ? AND ? ORDER BY `startTime`", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        return queryRecords(query);
    }

    @Override
    public List<BreathRecord> getRecent(int offset) {
        // The page size is fixed at 20 here; offset 20 returns records 21 to 40, newest first by
        // start time.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `startTime` DESC LIMIT 20 OFFSET ?", 1);
        query.bindLong(1, offset);
        return queryRecords(query);
    }

    @Override
    public List<BreathRecord> getRecentRecords(int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `startTime` DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        return queryRecords(query);
    }

    @Override
    public BreathRecord getLastUpdated() {
        // first returns null when the table is empty.
        return first(queryRecords(RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `updatedAt` DESC LIMIT 1", 0)));
    }

    @Override
    public BreathRecord getFirstRecord() {
        return first(queryRecords(RoomSQLiteQuery.acquire("SELECT * FROM `breath_records` ORDER BY `startTime` LIMIT 1", 0)));
    }

    /** One summary per STRFTIME bucket of the start time (period is the STRFTIME format). */
    @Override
    public List<StatSummary> getStatSummaries(long start, long end, String period) {
        // startTime is stored in millis, so it is divided by 1000 to give SQLite's unixepoch
        // seconds, and 'localtime' buckets by the device's time zone. With period "%Y-%m", records
        // started on two days of one month share one extraId and come back as one row with count 2
        // and the sum of both durations. Rows are ordered by each group's earliest start.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SUMMARY_COLUMNS
                + ", STRFTIME(?, `startTime` / 1000, 'unixepoch', 'localtime') AS `extraId` FROM `breath_records`"
                + " WHERE `startTime` BETWEEN ? AND ? GROUP BY `extraId` ORDER BY `time`", 3);
        // The period fills the first placeholder because it appears in the SELECT list, before the
        // WHERE bounds.
        if (period == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, period);
        }
        query.bindLong(2, start);
        query.bindLong(3, end);
        return querySummaries(query);
    }

    /** The summary of [start, end]: one row, as the meditation one, with count 0 when no record falls in it. */
    @Override
    public StatSummary getStatSummary(long start, long end) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SUMMARY_COLUMNS
                + ", NULL AS `extraId` FROM `breath_records` WHERE `startTime` BETWEEN ? AND ?", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        // An aggregate query without GROUP BY yields exactly one row even when nothing matches, so
        // get(0) always finds a row; in that empty case getLong reads the NULL aggregates as 0
        // before conversion.
        return querySummaries(query).get(0);
    }

    @Override
    public boolean existsById(String id) {
        // EXISTS yields 1 or 0 and stops at the first match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM `breath_records` WHERE `id` = ? LIMIT 1)", 1);
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        return queryLong(query) != 0;
    }

    @Override
    public void clear() {
        execute(clearStatement, null);
    }

    @Override
    public void deleteById(String id) {
        execute(deleteByIdStatement, id);
    }

    @Override
    public int count() {
        return (int) queryLong(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `breath_records`", 0));
    }

    /** Whether a record started before date. */
    @Override
    public boolean hasRecordBefore(Date date) {
        // The comparison is strict, so a record starting exactly at date does not count.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM `breath_records` WHERE `startTime` < ? LIMIT 1)", 1);
        query.bindLong(1, converter.toMillis(date));
        return queryLong(query) != 0;
    }

    /**
     * Binds id to the single placeholder only when one is given, which lets the same helper run
     * the clear statement, which has no placeholder.
     */
    private void execute(SharedSQLiteStatement statement, String id) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        if (id != null) {
            stmt.bindString(1, id);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released last, even when the delete fails, so the next acquire can reuse the
            // compiled statement.
            statement.release(stmt);
        }
    }

    private static BreathRecord first(List<BreathRecord> records) {
        return records.isEmpty() ? null : records.get(0);
    }

    private long queryLong(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // A result with no row reads as 0, so the EXISTS callers get false and count gets 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    private List<BreathRecord> queryRecords(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // The cursor's row count sets the list's initial size; an empty result gives an empty
            // list, never null.
            List<BreathRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each column is found by name, so the mapping holds whatever order SELECT *
                // returns; a missing column throws IllegalArgumentException instead of reading the
                // wrong field.
                result.add(new BreathRecord(
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "remoteId")),
                        converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "startTime"))),
                        converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "endTime"))),
                        converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "recordedTime"))),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "mode")),
                        converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "requestedDuration"))),
                        converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "calculatedDuration"))),
                        converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "actualDuration"))),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "calculatedLoops")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "actualLoops")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "backgroundSound")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "guideSound")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "createdAt")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "debug")) != 0,
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "status"))));
            }
            return result;
        } finally {
            cursor.close();
            // Releasing returns the query to Room's shared pool, so it is not used after this
            // point.
            query.release();
        }
    }

    private List<StatSummary> querySummaries(RoomSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            List<StatSummary> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The names read here are the aliases from SUMMARY_COLUMNS plus extraId; score is
                // read as a float although the query yields 0.
                result.add(new StatSummary(
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")),
                        converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "time"))),
                        converter.toDate(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "endTime"))),
                        converter.toDuration(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration"))),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "count")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "days")),
                        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "score")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "extraId"))));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
