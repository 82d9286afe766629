/*
 * Stores and reads sleep stage records in the sleep_stage_record table through Room.
 * ModelConverter maps the Date start time and Duration to long millisecond columns on write and
 * back on read. Stages belong to a parent record by recordId, so stages can be deleted or fetched
 * per record. They can also be fetched by a range over the parent sleep_records' endTime, either
 * once or as LiveData that reruns when either table changes. Writes run in transactions that roll
 * back on failure.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.SleepStageRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.converter.ModelConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class SleepStageRecordDaoImpl implements SleepStageDao {
  private final androidx.room.RoomDatabase database;

  /**
   * Writes a stage with rowId 0 as a new row, and any other rowId replaces that row.
   */
  private final androidx.room.EntityInsertionAdapter<SleepStageRecord> insertionAdapter;

  /**
   * A pooled delete-by-recordId statement. Each use must bind, execute and release it.
   */
  private final androidx.room.SharedSQLiteStatement deleteAdapter;

  /**
   * Shared by the insert binder and all three readers, so stored and read values round-trip
   * through the same conversions.
   */
  private final ModelConverter converter = new ModelConverter();

  public SleepStageRecordDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<SleepStageRecord>(database) {
      @Override
      public String createQuery() {
        // nullif turns a rowId of 0 into NULL so SQLite assigns a fresh rowid. For example, rowId
        // 0 inserts a new row, while rowId 7 replaces row 7 through OR REPLACE.
        return "INSERT OR REPLACE INTO `sleep_stage_record` (`rowId`,`recordId`,`startTime`,`duration`,`stage`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SleepStageRecord value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getRecordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordId());
        }
        // Dates and durations are stored as long milliseconds, converted back with toDate and
        // toDuration on read.
        stmt.bindLong(3, converter.toMillis(value.getStartTime()));
        stmt.bindLong(4, converter.durationToMillis(value.getDuration()));
        stmt.bindLong(5, value.getStage());
      }
    };
    this.deleteAdapter = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE  FROM `sleep_stage_record` WHERE `recordId` = ?";
      }
    };
  }

  @Override
  public long[] insertAll(List<SleepStageRecord> records) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The returned array holds one rowid per record in list order, and a failure in any record
      // rolls back the whole batch.
      long[] _result = insertionAdapter.insertAndReturnIdsArray(records);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteForUser(String recordId) {
    database.assertNotSuspendingTransaction();
    // The parameter is bound before the transaction begins, and a null recordId deletes nothing
    // because NULL never compares equal.
    androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    if (recordId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, recordId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction so the pooled statement is returned even when the delete
      // throws.
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SleepStageRecord>> observeRecordsBetween(long startTime, long endTime) {
    // BETWEEN is inclusive and compares against the parent's stored endTime. For example, with
    // bounds 1000 and 2000, a parent ending at exactly 2000 is included, and all of its stages are
    // returned whatever their own start times.
    final String _sql = "SELECT * FROM `sleep_stage_record` WHERE `recordId` IN  ( SELECT `id` FROM sleep_records WHERE `endTime` BETWEEN ? AND ?) ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    // Both tables are watched because the subquery reads sleep_records, so a change to a parent's
    // endTime also reruns the query.
    return database.getInvalidationTracker().createLiveData(new String[]{"sleep_stage_record","sleep_records"}, false, new Callable<List<SleepStageRecord>>() {
      @Override
      public List<SleepStageRecord> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfRecordId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
          final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfStage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
          final List<SleepStageRecord> _result = new ArrayList<SleepStageRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SleepStageRecord _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpRecordId;
            _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
            final Date _tmpStartTime;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            // Mirrors the conversion used on insert, so a stored millisecond value comes back as
            // the same instant.
            _tmpStartTime = converter.toDate(_tmp);
            final Duration _tmpDuration;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
            // Stored milliseconds become a Duration again through the same converter.
            _tmpDuration = converter.toDuration(_tmp_1);
            final int _tmpStage;
            _tmpStage = _cursor.getInt(_cursorIndexOfStage);
            _item = new SleepStageRecord(_tmpRowId,_tmpRecordId,_tmpStartTime,_tmpDuration,_tmpStage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SleepStageRecord> getRecordsForUser(String recordId) {
    // A null recordId binds NULL, which matches no row, so the result is an empty list.
    final String _sql = "SELECT * FROM `sleep_stage_record` WHERE `recordId` = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfRecordId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      // The cursor count presizes the list, and no match yields an empty list.
      final List<SleepStageRecord> _result = new ArrayList<SleepStageRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepStageRecord _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpRecordId;
        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converter.toDate(_tmp);
        final Duration _tmpDuration;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converter.toDuration(_tmp_1);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item = new SleepStageRecord(_tmpRowId,_tmpRecordId,_tmpStartTime,_tmpDuration,_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement goes back to the pool.
      _statement.release();
    }
  }

  @Override
  public List<SleepStageRecord> getRecordsBetween(long startTime, long endTime) {
    // Same inclusive endTime range as observeRecordsBetween, but run once on the calling thread.
    final String _sql = "SELECT * FROM `sleep_stage_record` WHERE `recordId` IN  ( SELECT `id` FROM sleep_records WHERE `endTime` BETWEEN ? AND ?) ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfRecordId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfStage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
      final List<SleepStageRecord> _result = new ArrayList<SleepStageRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepStageRecord _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpRecordId;
        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converter.toDate(_tmp);
        final Duration _tmpDuration;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converter.toDuration(_tmp_1);
        final int _tmpStage;
        _tmpStage = _cursor.getInt(_cursorIndexOfStage);
        _item = new SleepStageRecord(_tmpRowId,_tmpRecordId,_tmpStartTime,_tmpDuration,_tmpStage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read, unlike the observed variant.
      _statement.release();
    }
  }
}
