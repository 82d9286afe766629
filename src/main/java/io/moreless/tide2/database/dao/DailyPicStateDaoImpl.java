/*
 * Persists and reads per-date like state for the daily picture in the `dailypic_states` table
 * through Room. The constructor prepares an insert adapter and a shared delete statement once.
 * Each write method wraps its statement in a database transaction, so a failure rolls the write
 * back. Reads bind the date arguments, run through DBUtil.query and map each row's date, likeCount
 * and liked columns into a DailyPicState. They close the cursor and release the query in finally.
 * The liked flag is written as 1 or 0, and any non-zero value reads back as true.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.DailyPicState;

import java.util.ArrayList;
import java.util.List;

public final class DailyPicStateDaoImpl extends DailyPicStateDao {
  /**
   * Room database that every method here checks, queries and uses for transactions.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert; its INSERT OR REPLACE statement overwrites a row that conflicts on a unique or
   * primary key constraint instead of throwing.
   */
  private final EntityInsertionAdapter<DailyPicState> __insertionAdapterOfDailyPicState;

  /**
   * Statement that deletes every row, shared so that each deleteAll call can acquire it, run it
   * and hand it back for reuse.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DailyPicStateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDailyPicState = new EntityInsertionAdapter<DailyPicState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dailypic_states` (`date`,`likeCount`,`liked`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyPicState value) {
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        stmt.bindLong(2, value.getLikeCount());
        // The boolean liked is stored as an integer: true binds 1 and false binds 0.
        final int _tmp;
        _tmp = value.getLiked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    new EntityInsertionAdapter<DailyPicState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `dailypic_states` (`date`,`likeCount`,`liked`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DailyPicState value) {
        if (value.getDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDate());
        }
        stmt.bindLong(2, value.getLikeCount());
        final int _tmp;
        _tmp = value.getLiked() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("UPDATE `dailypic_states` SET `liked` = 0");
        return _sql.toString();
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("UPDATE `dailypic_states` SET `likeCount` = ? WHERE `date` = ?");
        return _sql.toString();
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("DELETE FROM `dailypic_states`");
        return _sql.toString();
      }
    };
  }

  @Override
  public void insert(final DailyPicState pic) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped, and endTransaction then rolls the
    // insert back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDailyPicState.insert(pic);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction in
    // finally, so it is returned for reuse even when the delete throws.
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
  public DailyPicState getByDate(final String date) {
    // LIMIT 1 caps the result at one row; a null date binds NULL, and since `date` = NULL matches
    // nothing in SQL, such a call returns null.
    final String _sql = "SELECT * FROM `dailypic_states` WHERE `date` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
      final DailyPicState _result;
      // When no row matches, the cursor is empty and the method returns null rather than a default
      // state.
      if(_cursor.moveToFirst()) {
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final long _tmpLikeCount;
        _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
        final boolean _tmpLiked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLiked);
        _tmpLiked = _tmp != 0;
        _result = new DailyPicState(_tmpDate,_tmpLikeCount,_tmpLiked);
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
  public List<DailyPicState> getByDates(final List<String> dates) {
    // The IN list gets one placeholder per element: three dates give "IN (?,?,?)", bound to
    // indexes 1, 2 and 3 in list order. dates must be non-null because its size is read first.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM `dailypic_states` WHERE `date` IN (");
    final int _inputSize = dates.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : dates) {
      // A null element binds NULL, which the IN test never matches, so it contributes no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
      // The list is sized from the cursor's row count. Rows come back in the order the database
      // yields them, not the order of dates, and a date with no row is simply absent.
      final List<DailyPicState> _result = new ArrayList<DailyPicState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DailyPicState _item_1;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final long _tmpLikeCount;
        _tmpLikeCount = _cursor.getLong(_cursorIndexOfLikeCount);
        final boolean _tmpLiked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLiked);
        _tmpLiked = _tmp != 0;
        _item_1 = new DailyPicState(_tmpDate,_tmpLikeCount,_tmpLiked);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
