/*
 * Stores and reads the events attached to sleep records in `sleep_record_events` through Room.
 * insertAll and clear each run their statement inside a transaction that commits only if the
 * statement completes. getByRecordId maps each matching row back into a SleepRecordEvent. The time
 * column passes through __modelConverter: toMillis turns the event's Date into the stored long,
 * and toDate turns it back, so the two directions must stay paired.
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
import io.moreless.tide2.model.SleepRecordEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SleepRecordEventDaoImpl implements SleepRecordEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SleepRecordEvent> __insertionAdapterOfSleepRecordEvent;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * A single converter instance serves both the insert adapter and the reads for the time column.
   */
  private final ModelConverter __modelConverter = new ModelConverter();

  public SleepRecordEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepRecordEvent = new EntityInsertionAdapter<SleepRecordEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a rowId of 0 as NULL, which leaves the key for the database to choose
        // when rowId is the table's integer row key; any non-zero rowId is inserted as given. OR
        // ABORT makes a conflicting row throw instead of being skipped or replaced.
        return "INSERT OR ABORT INTO `sleep_record_events` (`rowId`,`recordId`,`time`,`identify`,`detail`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepRecordEvent value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getRecordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordId());
        }
        stmt.bindLong(3, __modelConverter.toMillis(value.getTime()));
        if (value.getIdentify() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdentify());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDetail());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("DELETE FROM sleep_record_events");
        return _sql.toString();
      }
    };
  }

  @Override
  public long[] insertAll(final List<SleepRecordEvent> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfSleepRecordEvent.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released after endTransaction in finally, so it can be reused even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<SleepRecordEvent> getByRecordId(final String recordId) {
    // There is no ORDER BY, so events come back in whatever order the database returns them. A
    // null recordId binds NULL, matches no rows and gives an empty list.
    final String _sql = "SELECT * FROM sleep_record_events WHERE `recordId` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (recordId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, recordId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "identify");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final List<SleepRecordEvent> _result = new ArrayList<SleepRecordEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepRecordEvent _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpRecordId;
        _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        final Date _tmpTime;
        _tmpTime = __modelConverter.toDate(_cursor.getLong(_cursorIndexOfTime));
        final String _tmpIdentify;
        _tmpIdentify = _cursor.getString(_cursorIndexOfIdentify);
        final String _tmpDetail;
        _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        _item = new SleepRecordEvent(_tmpRowId,_tmpRecordId,_tmpTime,_tmpIdentify,_tmpDetail);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
