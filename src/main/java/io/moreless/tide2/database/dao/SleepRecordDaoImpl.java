/*
 * Stores SleepRecord objects in the sleep_records table of a Room database, reads them back, and
 * computes per-day and per-period sleep statistics in SQL. Each write (single or bulk
 * insert-or-replace, delete all, delete by id) runs in its own transaction and reuses a compiled
 * statement held in a field. Each read takes a pooled RoomSQLiteQuery, binds its arguments in the
 * order the placeholders appear in the SQL text, walks a cursor, and maps every column back into a
 * SleepRecord, StatSummary or Duration. One ModelConverter turns Date and Duration fields into
 * longs when binding and turns stored longs back when reading, so both directions must agree on
 * the unit. Every synchronous method asserts it is not inside a suspending transaction and runs on
 * the calling thread; observeBetween instead returns LiveData that reruns its query whenever the
 * table changes.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.converter.ModelConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SleepRecordDao over one RoomDatabase. Apart from the reusable statements and the
 * converter created at construction, an instance keeps no state between calls, and every method
 * talks to the database directly.
 */
public final class SleepRecordDaoImpl implements SleepRecordDao {
  /**
   * Every query, transaction and invalidation observer in this class goes through this database.
   * It is supplied once in the constructor and never replaced.
   */
  private final RoomDatabase database;

  /**
   * Holds the 29-column INSERT OR REPLACE statement and binds one SleepRecord into it per row.
   * Both insertRecord and insertAll write through it, so a change to the column list or the
   * binding order affects both paths at once.
   */
  private final EntityInsertionAdapter<SleepRecord> insertionAdapter;

  /**
   * Compiled once and shared by clear. A caller must acquire it before executing it and release it
   * afterwards; skipping the release leaves it marked as in use, and the next caller gets a
   * freshly compiled statement instead of the shared one.
   */
  private final SharedSQLiteStatement deleteAllAdapter;

  /**
   * Shared single-parameter delete used by deleteById. Its one placeholder is rebound on every
   * call, so it must be released after each use before another caller can take it.
   */
  private final SharedSQLiteStatement deleteByIdAdapter;

  /**
   * Shared by the insertion adapter's bind and by every reader. Values written with toMillis and
   * durationToMillis are read back with toDate and toDuration, so each pair must stay the inverse
   * of the other, or records will not survive a round trip through the table.
   */
  private final ModelConverter timeConverter = new ModelConverter();

  /**
   * Only builds the statement holders. No SQL is compiled or run here; each holder asks for its
   * createQuery text the first time a method uses it.
   */
  public SleepRecordDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SleepRecord>(database) {
      @Override
      public String createQuery() {
        // The order of the column list fixes the placeholder numbers that bind uses: position 1 is
        // id, 29 is debug. Under OR REPLACE, a new row that collides on a unique or primary key
        // replaces the old row instead of failing, so inserting a record again with the same key
        // overwrites it.
        return "INSERT OR REPLACE INTO `sleep_records` (`id`,`remoteId`,`type`,`startTime`,`lieDownTime`,`getupTime`,`sleepTime`,`wakeTime`,`alarmTime`,`endTime`,`recordedTime`,`bedRestDuration`,`sleepDuration`,`awakeDuration`,`sleepSoundDuration`,`fallAsleepDuration`,`getUpDuration`,`remDuration`,`shallowSleepDuration`,`deepSleepDuration`,`baseScore`,`sleepDurationScore`,`sleepTimeScore`,`snoozeCountScore`,`motionCountScore`,`totalScore`,`createdAt`,`updatedAt`,`debug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepRecord value) {
        // Nullable string columns bind NULL explicitly because SupportSQLiteStatement's bindString
        // takes no null value. The same pattern guards remoteId and type below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRemoteId());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        // Positions 4 to 11 hold the timestamps as longs from the shared converter. The range
        // queries compare endTime directly against caller-supplied longs, so callers must pass
        // bounds in the same unit that toMillis produces.
        stmt.bindLong(4, timeConverter.toMillis(value.getStartTime()));
        stmt.bindLong(5, timeConverter.toMillis(value.getLieDownTime()));
        stmt.bindLong(6, timeConverter.toMillis(value.getGetupTime()));
        stmt.bindLong(7, timeConverter.toMillis(value.getSleepTime()));
        stmt.bindLong(8, timeConverter.toMillis(value.getWakeTime()));
        stmt.bindLong(9, timeConverter.toMillis(value.getAlarmTime()));
        stmt.bindLong(10, timeConverter.toMillis(value.getEndTime()));
        stmt.bindLong(11, timeConverter.toMillis(value.getRecordedTime()));
        // Positions 12 to 20 hold durations as longs. The sleepDuration stored at position 13 is
        // the column that getTotalDuration sums.
        stmt.bindLong(12, timeConverter.durationToMillis(value.getBedRestDuration()));
        stmt.bindLong(13, timeConverter.durationToMillis(value.getSleepDuration()));
        stmt.bindLong(14, timeConverter.durationToMillis(value.getAwakeDuration()));
        stmt.bindLong(15, timeConverter.durationToMillis(value.getSleepSoundDuration()));
        stmt.bindLong(16, timeConverter.durationToMillis(value.getFallAsleepDuration()));
        stmt.bindLong(17, timeConverter.durationToMillis(value.getGetUpDuration()));
        stmt.bindLong(18, timeConverter.durationToMillis(value.getRemDuration()));
        stmt.bindLong(19, timeConverter.durationToMillis(value.getShallowSleepDuration()));
        stmt.bindLong(20, timeConverter.durationToMillis(value.getDeepSleepDuration()));
        // Scores are written as REAL through bindDouble, but every reader takes them back with
        // getFloat, so only float precision survives a round trip.
        stmt.bindDouble(21, value.getBaseScore());
        stmt.bindDouble(22, value.getSleepDurationScore());
        stmt.bindDouble(23, value.getSleepTimeScore());
        stmt.bindDouble(24, value.getSnoozeCountScore());
        stmt.bindDouble(25, value.getMotionCountScore());
        stmt.bindDouble(26, value.getTotalScore());
        // createdAt and updatedAt are stored unconverted. getLastUpdated orders rows by updatedAt,
        // so its value decides which record counts as most recently changed.
        stmt.bindLong(27, value.getCreatedAt());
        stmt.bindLong(28, value.getUpdatedAt());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. Readers
        // treat any nonzero value as true.
        final int _tmp;
        _tmp = value.getDebug() ? 1 : 0;
        stmt.bindLong(29, _tmp);
      }
    };
    // Deletes every row with no parameters. It is compiled on first use and then reused by each
    // later call to clear.
    this.deleteAllAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM sleep_records";
        return query;
      }
    };
    // The one placeholder takes the id to delete and is bound on each call in deleteById. A row
    // matches only when its id equals the bound value exactly.
    this.deleteByIdAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM sleep_records WHERE `id`= ?";
        return query;
      }
    };
  }

  /**
   * Writes one record and returns the rowid SQLite assigns to it. setTransactionSuccessful marks
   * the insert for commit; if the insert throws, endTransaction runs without that mark and the
   * write is rolled back.
   */
  @Override
  public long insertRecord(final SleepRecord record) {
    // Throws when called from inside a suspending transaction, where a blocking call like this one
    // is not allowed. The same guard opens each of the synchronous methods below.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertionAdapter.insertAndReturnId(record);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes every row in one transaction. The shared statement is acquired before the transaction
   * begins and released only after it ends, so no other caller can take it while it runs.
   */
  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      // The number of deleted rows is returned by the call but ignored here; clearing an empty
      // table succeeds and changes nothing.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public int countByTag(final String type) {
    final String _sql = "SELECT COUNT(id) FROM sleep_records WHERE `type` = ?";
    // Takes a query object sized for one argument from Room's pool. It must be returned in the
    // finally block so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    database.assertNotSuspendingTransaction();
    // false asks for the cursor to be used directly rather than first copied into memory, and null
    // passes no cancellation signal, so the query runs to completion.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // COUNT without GROUP BY always yields exactly one row, so the 0 fallback only covers a
      // cursor that unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on the normal path and
      // when an exception is thrown alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long[] insertAll(final Collection<SleepRecord> records) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long[] _result = insertionAdapter.insertAndReturnIdsArray(records);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<SleepRecord> getRange(final long start, final long end) {
    final String _sql = "SELECT * FROM sleep_records WHERE `type` ='sleep' AND `endTime` BETWEEN ? AND ? ORDER BY `startTime` DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are numbered by their position in the SQL text: 1 takes the lower bound and 2
    // the upper. Swapping them makes BETWEEN match nothing whenever start is less than end.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. Each lookup throws if the result has
      // no column of that name, so a mismatch between table and code shows up immediately instead
      // of as misplaced values.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      // Sized to the cursor's row count, so the list never has to grow while rows are added.
      final List<SleepRecord> _result = new ArrayList<SleepRecord>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits every row once, and an empty
      // result yields an empty list rather than null.
      while (_cursor.moveToNext()) {
        final SleepRecord _item;
        final String _tmpId;
        // For a stored NULL, getString yields null. id, remoteId and type go into the record
        // without any conversion.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        // Each timestamp column is read as a long and handed to the converter's toDate, the
        // inverse of the toMillis used in bind.
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        // Durations take the same path through toDuration, the inverse of durationToMillis in
        // bind.
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        // Scores were bound as doubles but are read back as floats, narrowing them on the way in.
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        // Any nonzero stored value maps to true, matching the 1 or 0 written by bind.
        _tmpDebug = _tmp_17 != 0;
        // The constructor arguments follow the column order from id to debug. Every full-row
        // reader in this class repeats this call, so a change to SleepRecord's parameter order
        // must be made in all of them.
        _item = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SleepRecord> getRecent(final int offset) {
    final String _sql = "SELECT * FROM sleep_records ORDER BY `startTime` DESC LIMIT 20 OFFSET ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The page size is fixed in the SQL text; only the offset is a parameter.
    _statement.bindLong(_argIndex, offset);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // This lookup and the row mapping that follows are identical to getRange's. Only the SQL
      // that selects the rows differs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      // Holds at most twenty records because of the LIMIT in the query.
      final List<SleepRecord> _result = new ArrayList<SleepRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        // Same timestamp conversion as in the other readers, so records from every read path carry
        // the same Date values.
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_17 != 0;
        // Built with the same full constructor call as in getRange.
        _item = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SleepRecord> getRecords(final int count, final int offset) {
    final String _sql = "SELECT * FROM sleep_records WHERE IFNULL(`remoteId`, '') = '' LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // count fills LIMIT, placeholder 1, and offset fills OFFSET, placeholder 2, matching their
    // order in the SQL text.
    _statement.bindLong(_argIndex, count);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      // An empty list is returned when every row has a remoteId.
      final List<SleepRecord> _result = new ArrayList<SleepRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_17 != 0;
        // The remoteId read here is null or empty for each row, since the WHERE clause admits no
        // others.
        _item = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean existsById(final String remoteId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM sleep_records WHERE remoteId = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (remoteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remoteId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final boolean _result;
      // An EXISTS query always returns one row, so the false fallback only covers an unexpectedly
      // empty cursor.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // SQLite returns the truth value as the integer 1 or 0, converted to a boolean here.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final String id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdAdapter.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    database.beginTransaction();
    try {
      // The count of deleted rows is not returned, so a caller cannot tell whether the id existed.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdAdapter.release(_stmt);
    }
  }

  @Override
  public List<SleepRecord> getBetween(final long start, final long end) {
    final String _sql = "SELECT * FROM sleep_records WHERE `endTime` BETWEEN ? AND ? ORDER BY `startTime` DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Lower bound at placeholder 1, upper bound at placeholder 2, in the same order as getRange.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The same column lookup as the other full-row readers; each lookup throws if the column is
      // missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      // Rows of every type are collected, so callers must check getType on each record themselves.
      final List<SleepRecord> _result = new ArrayList<SleepRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_17 != 0;
        // Same constructor call and argument order as in every other full-row reader.
        _item = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SleepRecord getByTag(final String type) {
    final String _sql = "SELECT * FROM sleep_records WHERE `type` = ? ORDER BY `startTime` DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    database.assertNotSuspendingTransaction();
    // The query selects at most one row, so only the first cursor position is read below.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final SleepRecord _result;
      // moveToFirst returns false when no row matched; the method then returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_17 != 0;
        // The single row is mapped with the same constructor call as the list readers.
        _result = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SleepRecord getLastUpdated() {
    final String _sql = "SELECT * FROM sleep_records ORDER BY updatedAt DESC LIMIT 1";
    // Takes zero arguments, yet the query object still comes from the pool and must be released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
      final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
      final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
      final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
      final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
      final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
      final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
      final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
      final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
      final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
      final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
      final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final SleepRecord _result;
      // An empty table leaves the cursor without a first row, and null is returned.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = timeConverter.toDate(_tmp);
        final Date _tmpLieDownTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
        _tmpLieDownTime = timeConverter.toDate(_tmp_1);
        final Date _tmpGetupTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
        _tmpGetupTime = timeConverter.toDate(_tmp_2);
        final Date _tmpSleepTime;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
        _tmpSleepTime = timeConverter.toDate(_tmp_3);
        final Date _tmpWakeTime;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
        _tmpWakeTime = timeConverter.toDate(_tmp_4);
        final Date _tmpAlarmTime;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
        _tmpAlarmTime = timeConverter.toDate(_tmp_5);
        final Date _tmpEndTime;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_6);
        final Date _tmpRecordedTime;
        final long _tmp_7;
        _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = timeConverter.toDate(_tmp_7);
        final Duration _tmpBedRestDuration;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
        _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
        final Duration _tmpSleepDuration;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
        _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
        final Duration _tmpAwakeDuration;
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
        _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
        final Duration _tmpSleepSoundDuration;
        final long _tmp_11;
        _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
        _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
        final Duration _tmpFallAsleepDuration;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
        _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
        final Duration _tmpGetUpDuration;
        final long _tmp_13;
        _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
        _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
        final Duration _tmpRemDuration;
        final long _tmp_14;
        _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
        _tmpRemDuration = timeConverter.toDuration(_tmp_14);
        final Duration _tmpShallowSleepDuration;
        final long _tmp_15;
        _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
        _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
        final Duration _tmpDeepSleepDuration;
        final long _tmp_16;
        _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
        _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpSleepDurationScore;
        _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
        final float _tmpSleepTimeScore;
        _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
        final float _tmpSnoozeCountScore;
        _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
        final float _tmpMotionCountScore;
        _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
        final float _tmpTotalScore;
        _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpDebug;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_17 != 0;
        _result = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SleepRecord>> observeBetween(final long start, final long end) {
    final String _sql = "SELECT * FROM sleep_records WHERE `type` ='sleep' AND `endTime` BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // start and end are bound once, now, and reused by every reload. To observe a different
    // window, call this method again and observe the new LiveData.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // The table list tells the invalidation tracker which writes should trigger a reload. false
    // means each reload runs without being wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"sleep_records"}, false, new Callable<List<SleepRecord>>() {
      @Override
      public List<SleepRecord> call() throws Exception {
        // Runs each time the table changes, reading with the statement bound when observeBetween
        // was called.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfLieDownTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lieDownTime");
          final int _cursorIndexOfGetupTime = CursorUtil.getColumnIndexOrThrow(_cursor, "getupTime");
          final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
          final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeTime");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
          final int _cursorIndexOfBedRestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "bedRestDuration");
          final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
          final int _cursorIndexOfAwakeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "awakeDuration");
          final int _cursorIndexOfSleepSoundDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepSoundDuration");
          final int _cursorIndexOfFallAsleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fallAsleepDuration");
          final int _cursorIndexOfGetUpDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "getUpDuration");
          final int _cursorIndexOfRemDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "remDuration");
          final int _cursorIndexOfShallowSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "shallowSleepDuration");
          final int _cursorIndexOfDeepSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepDuration");
          final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
          final int _cursorIndexOfSleepDurationScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDurationScore");
          final int _cursorIndexOfSleepTimeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTimeScore");
          final int _cursorIndexOfSnoozeCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "snoozeCountScore");
          final int _cursorIndexOfMotionCountScore = CursorUtil.getColumnIndexOrThrow(_cursor, "motionCountScore");
          final int _cursorIndexOfTotalScore = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScore");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
          // Each reload builds a fresh list, so observers receive a new list on every change
          // rather than one updated in place.
          final List<SleepRecord> _result = new ArrayList<SleepRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepRecord _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRemoteId;
            _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final Date _tmpStartTime;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            _tmpStartTime = timeConverter.toDate(_tmp);
            final Date _tmpLieDownTime;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfLieDownTime);
            _tmpLieDownTime = timeConverter.toDate(_tmp_1);
            final Date _tmpGetupTime;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfGetupTime);
            _tmpGetupTime = timeConverter.toDate(_tmp_2);
            final Date _tmpSleepTime;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfSleepTime);
            _tmpSleepTime = timeConverter.toDate(_tmp_3);
            final Date _tmpWakeTime;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfWakeTime);
            _tmpWakeTime = timeConverter.toDate(_tmp_4);
            final Date _tmpAlarmTime;
            final long _tmp_5;
            _tmp_5 = _cursor.getLong(_cursorIndexOfAlarmTime);
            _tmpAlarmTime = timeConverter.toDate(_tmp_5);
            final Date _tmpEndTime;
            final long _tmp_6;
            _tmp_6 = _cursor.getLong(_cursorIndexOfEndTime);
            _tmpEndTime = timeConverter.toDate(_tmp_6);
            final Date _tmpRecordedTime;
            final long _tmp_7;
            _tmp_7 = _cursor.getLong(_cursorIndexOfRecordedTime);
            _tmpRecordedTime = timeConverter.toDate(_tmp_7);
            final Duration _tmpBedRestDuration;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfBedRestDuration);
            _tmpBedRestDuration = timeConverter.toDuration(_tmp_8);
            final Duration _tmpSleepDuration;
            final long _tmp_9;
            _tmp_9 = _cursor.getLong(_cursorIndexOfSleepDuration);
            _tmpSleepDuration = timeConverter.toDuration(_tmp_9);
            final Duration _tmpAwakeDuration;
            final long _tmp_10;
            _tmp_10 = _cursor.getLong(_cursorIndexOfAwakeDuration);
            _tmpAwakeDuration = timeConverter.toDuration(_tmp_10);
            final Duration _tmpSleepSoundDuration;
            final long _tmp_11;
            _tmp_11 = _cursor.getLong(_cursorIndexOfSleepSoundDuration);
            _tmpSleepSoundDuration = timeConverter.toDuration(_tmp_11);
            final Duration _tmpFallAsleepDuration;
            final long _tmp_12;
            _tmp_12 = _cursor.getLong(_cursorIndexOfFallAsleepDuration);
            _tmpFallAsleepDuration = timeConverter.toDuration(_tmp_12);
            final Duration _tmpGetUpDuration;
            final long _tmp_13;
            _tmp_13 = _cursor.getLong(_cursorIndexOfGetUpDuration);
            _tmpGetUpDuration = timeConverter.toDuration(_tmp_13);
            final Duration _tmpRemDuration;
            final long _tmp_14;
            _tmp_14 = _cursor.getLong(_cursorIndexOfRemDuration);
            _tmpRemDuration = timeConverter.toDuration(_tmp_14);
            final Duration _tmpShallowSleepDuration;
            final long _tmp_15;
            _tmp_15 = _cursor.getLong(_cursorIndexOfShallowSleepDuration);
            _tmpShallowSleepDuration = timeConverter.toDuration(_tmp_15);
            final Duration _tmpDeepSleepDuration;
            final long _tmp_16;
            _tmp_16 = _cursor.getLong(_cursorIndexOfDeepSleepDuration);
            _tmpDeepSleepDuration = timeConverter.toDuration(_tmp_16);
            final float _tmpBaseScore;
            _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
            final float _tmpSleepDurationScore;
            _tmpSleepDurationScore = _cursor.getFloat(_cursorIndexOfSleepDurationScore);
            final float _tmpSleepTimeScore;
            _tmpSleepTimeScore = _cursor.getFloat(_cursorIndexOfSleepTimeScore);
            final float _tmpSnoozeCountScore;
            _tmpSnoozeCountScore = _cursor.getFloat(_cursorIndexOfSnoozeCountScore);
            final float _tmpMotionCountScore;
            _tmpMotionCountScore = _cursor.getFloat(_cursorIndexOfMotionCountScore);
            final float _tmpTotalScore;
            _tmpTotalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpDebug;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfDebug);
            _tmpDebug = _tmp_17 != 0;
            // Same row mapping as the synchronous readers, so records delivered by the LiveData
            // match those from getRange for the same rows.
            _item = new SleepRecord(_tmpId,_tmpRemoteId,_tmpType,_tmpStartTime,_tmpLieDownTime,_tmpGetupTime,_tmpSleepTime,_tmpWakeTime,_tmpAlarmTime,_tmpEndTime,_tmpRecordedTime,_tmpBedRestDuration,_tmpSleepDuration,_tmpAwakeDuration,_tmpSleepSoundDuration,_tmpFallAsleepDuration,_tmpGetUpDuration,_tmpRemDuration,_tmpShallowSleepDuration,_tmpDeepSleepDuration,_tmpBaseScore,_tmpSleepDurationScore,_tmpSleepTimeScore,_tmpSnoozeCountScore,_tmpMotionCountScore,_tmpTotalScore,_tmpCreatedAt,_tmpUpdatedAt,_tmpDebug);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each reload; the statement stays bound for the next
          // one.
          _cursor.close();
        }
      }

      // The pooled statement goes back only when the callable is garbage-collected, because every
      // reload needs it still bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public StatSummary getSummaryByTag(final long sleepAt, final long getUpAt, final long lastAt) {
    // endTime /1000 with 'unixepoch' shows that the columns hold milliseconds, and 86400000 is the
    // number of milliseconds in 24 hours. Each offset is therefore a time of day measured from
    // lastAt: with lastAt 0 and an earliest start of 90000000, (90000000 - 0) % 86400000 =
    // 3600000, one hour. SQLite keeps the sign of the left operand, so a start before lastAt gives
    // a negative offset. STRFTIME uses the device's local time zone.
    final String _sql = "\n"
            + "        SELECT `type` , AVG(`time`) AS `time`, AVG(`wakeTime`) AS `endTime`,\n"
            + "        SUM(`duration`) AS `duration`, SUM(`count`) AS `count`, AVG(`score`) AS `score`,\n"
            + "        `extraId`, -1 AS `days` \n"
            + "        FROM (\n"
            + "            SELECT `type`,  (MIN(`startTime`) - ?) % 86400000 AS `time`, (MAX(`endTime`) - ? ) % 86400000 AS `wakeTime`, \n"
            + "            `endTime` AS `dayTime`, SUM(`endTime`- `startTime`) AS `duration`, COUNT(*) AS `count`, AVG(`totalScore`) AS `score`,\n"
            + "            STRFTIME('%m-%d',`endTime` /1000 ,'unixepoch','localtime') AS `extraId`, -1 AS `days` FROM sleep_records \n"
            + "            WHERE `type` ='sleep' AND `endTime` BETWEEN ? AND ? GROUP BY `extraId` ) \n"
            + "        GROUP BY `type` ";
    // Four placeholders in text order: the two lastAt values in the inner SELECT come first, then
    // the two BETWEEN bounds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // lastAt is bound twice because the SQL uses it at two separate placeholders, once for the
    // start offset and once for the wake offset.
    _statement.bindLong(_argIndex, lastAt);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastAt);
    _argIndex = 3;
    // sleepAt and getUpAt bound the inclusive endTime window, not the time-of-day offsets.
    _statement.bindLong(_argIndex, sleepAt);
    _argIndex = 4;
    _statement.bindLong(_argIndex, getUpAt);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column names here are the aliases from the outer SELECT, not table columns; endTime is the
      // averaged wake offset, not a stored endTime.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final StatSummary _result;
      // When no row matches, the outer GROUP BY yields no rows, moveToFirst returns false, and the
      // method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        // time and endTime hold offsets averaged over the days, not absolute instants, yet they go
        // through toDate like stored timestamps.
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = timeConverter.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        // duration is the sum of endTime minus startTime over every matched row, not a sum of the
        // stored sleepDuration column.
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = timeConverter.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        // score is an average of daily averages, so a day with several records weighs the same as
        // a day with one.
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        // extraId comes from one of the grouped days, and SQLite decides which; it is a single
        // month-day label, not a range.
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        // days is the constant -1 from the SQL in this summary, unlike getSummaries, where it
        // counts days.
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        // StatSummary takes days before score, unlike the order of the columns in the SELECT.
        _result = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatSummary> getSummaries(final long sleepAt, final long getUpAt, final long lastAt,
      final String extraIdFormat) {
    // The format placeholder sits in the outer SELECT, which comes first in the text, so it is
    // parameter 1, and the inner placeholders become 2 to 5.
    final String _sql = " SELECT `type` , AVG(`time`) AS `time`, AVG(`wakeTime`) AS `endTime`,\n"
            + "        AVG(`duration`) AS `duration`, SUM(`count`) AS `count`, AVG(`score`) AS `score`,\n"
            + "        STRFTIME(?,`dayTime` /1000 ,'unixepoch','localtime') AS `extraId`, COUNT(*) AS `days` \n"
            + "        FROM ( SELECT `type`, ( (MIN(`startTime`) -?) % 86400000) AS `time`, ((MAX(`endTime`)- ?) % 86400000) AS `wakeTime`, \n"
            + "            `endTime` AS `dayTime`, SUM(`endTime`- `startTime`) AS `duration`, COUNT(*) AS `count`, AVG(`totalScore`) AS `score`,\n"
            + "            STRFTIME('%m-%d',`endTime` /1000 ,'unixepoch','localtime') AS `dayNum`, -1 AS `days` FROM sleep_records \n"
            + "            WHERE `type` ='sleep' AND `endTime` BETWEEN ? AND ? GROUP BY `dayNum` ) \n"
            + "        GROUP BY `extraId` ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null format binds SQL NULL, which STRFTIME turns into a NULL extraId for every row.
    if (extraIdFormat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extraIdFormat);
    }
    _argIndex = 2;
    // Placeholders 2 and 3 both take lastAt for the start and wake offsets, as in getSummaryByTag.
    _statement.bindLong(_argIndex, lastAt);
    _argIndex = 3;
    _statement.bindLong(_argIndex, lastAt);
    _argIndex = 4;
    // Placeholders 4 and 5 bound the inclusive endTime window that selects the days to aggregate.
    _statement.bindLong(_argIndex, sleepAt);
    _argIndex = 5;
    _statement.bindLong(_argIndex, getUpAt);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      // One entry per bucket, in the order SQLite produces the groups. The list is empty when no
      // row falls in the window.
      final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatSummary _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        // As in getSummaryByTag, time and endTime are averaged offsets within a day that go
        // through toDate as if they were timestamps.
        _tmpTime = timeConverter.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = timeConverter.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        // Here duration is the average per-day total for the bucket, converted like a stored
        // duration.
        _tmpDuration = timeConverter.toDuration(_tmp_2);
        final int _tmpCount;
        // count sums the per-day row counts, so two records on one night count as two.
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        // days is COUNT(*) over the day groups in this bucket, so it is at least 1 for every
        // returned entry.
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        // The argument order matches getSummaryByTag, with days before score.
        _item = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Duration getTotalDuration(final long sleepAt, final long getUpAt) {
    final String _sql = "SELECT SUM(`sleepDuration`) FROM sleep_records \n"
            + "            WHERE `type` ='sleep' AND `endTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // sleepAt at placeholder 1 and getUpAt at placeholder 2, the BETWEEN bounds in text order.
    _statement.bindLong(_argIndex, sleepAt);
    _argIndex = 2;
    _statement.bindLong(_argIndex, getUpAt);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Duration _result;
      if (_cursor.moveToFirst()) {
        final long _tmp;
        // Column 0 is the unnamed SUM, read as a long in the unit durationToMillis wrote.
        _tmp = _cursor.getLong(0);
        _result = timeConverter.toDuration(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on every path, including when the
      // conversion throws.
      _cursor.close();
      _statement.release();
    }
  }
}
