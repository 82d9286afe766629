/*
 * Runs the statistics queries for StatSummaryDao against breath, focus, sleep and meditation
 * tables on a Room database. Two methods aggregate one time window into a single StatSummary, four
 * return one timestamp per local calendar day with qualifying activity, and one wraps a summed
 * breath duration in LiveData that recomputes when breath_records changes. Each query acquires a
 * pooled RoomSQLiteQuery and reads its cursor. All but the LiveData query close and release in a
 * finally block; the LiveData query keeps its statement as long as its callable lives. Timestamps
 * are stored in milliseconds, as the division by 1000 before the unixepoch conversion shows.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete StatSummaryDao; the parent's static default-argument helpers call into the breath and
 * focus overrides here.
 */
public final class StatSummaryDaoImpl extends StatSummaryDao {
  private final RoomDatabase database;

  /**
   * Used only to turn long columns into Date and Duration values.
   */
  private final ModelConverter __converters = new ModelConverter();

  public StatSummaryDaoImpl(final RoomDatabase database) {
    this.database = database;
  }

  @Override
  public StatSummary breath(final long from, final long to) {
    // An aggregate with no GROUP BY returns exactly one row even when nothing matches, with count
    // 0 and a NULL duration. time, endTime and extraId are not aggregated, so SQLite takes them
    // from one of the matched rows; score is fixed at 1 and days at -1.
    final String _sql = "SELECT 'breath' AS `type`, `startTime` AS `time`,`endTime` ,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, 1 AS `score`,\n        `id` AS `extraId`, -1 AS `days` FROM breath_records\n            WHERE `startTime` BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both bounds are compared with startTime using an inclusive BETWEEN, so a record starting
    // exactly at to is counted; the parent defaults of 0 and the current time cover all past
    // records.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final StatSummary _result;
      // moveToFirst fails only on an empty cursor; otherwise the summary is built from the single
      // aggregate row.
      if (_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = __converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = __converters.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        // The constructor takes days before score, unlike the select list, so the arguments are
        // reordered here.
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
  public List<Long> breathDays() {
    // The inner query groups non-giveup records by the local date of startTime (milliseconds
    // divided by 1000 for unixepoch), keeping one startTime per date, and the outer query sorts
    // them ascending. For example, three sessions spread over two local days yield two entries. A
    // NULL status fails the != test, so those rows are dropped too.
    final String _sql = " SELECT startTime FROM \n        ( SELECT STRFTIME('%Y-%m-%d',`startTime` /1000 ,'unixepoch','localtime') AS `dayNum` ,startTime FROM  breath_records\n        WHERE  `status` != 'giveup' GROUP BY `dayNum` )\n        ORDER BY startTime ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL timestamp becomes a null element rather than 0.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StatSummary focus(final long from, final long to) {
    // Same shape as breath, except that rest-mode sessions, and rows with a NULL mode, are
    // excluded, and score is the average of the score column instead of a constant.
    final String _sql = "SELECT 'focus' AS `type`, `startTime` AS `time`,`endTime` ,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n        `id` AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `mode` != 'rest' AND `startTime` BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final StatSummary _result;
      // As in breath, the single aggregate row means the null branch is taken only for an empty
      // cursor.
      if (_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = __converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = __converters.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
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
  public List<Long> sleepDays() {
    // Keys days on endTime rather than startTime, so a sleep record counts toward the local day it
    // ended; only rows whose type is 'sleep' are included.
    final String _sql = " SELECT endTime FROM \n        ( SELECT STRFTIME('%Y-%m-%d',`endTime` /1000 ,'unixepoch','localtime') AS `dayNum` ,endTime FROM  sleep_records\n        WHERE `type` ='sleep'  GROUP BY `dayNum` )\n         ORDER BY endTime ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Long> breathDurationLive(final long from, final long to) {
    // Unlike breath, giveup records are excluded here; with no matching rows SUM yields NULL and
    // the LiveData emits null.
    final String _sql = "SELECT SUM(`actualDuration`) FROM breath_records\n            WHERE  `status` != 'giveup' AND `startTime` BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    // Room watches breath_records and reruns the callable whenever that table is invalidated; the
    // false flag means the query is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"breath_records"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The same bound statement is queried on every rerun, so each run closes only its cursor.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is finalized, because every
        // LiveData refresh reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> focusDays() {
    // Same per-day grouping as breathDays, applied to focus records whose mode is not rest.
    final String _sql = " SELECT startTime FROM \n        ( SELECT STRFTIME('%Y-%m-%d',`startTime` /1000 ,'unixepoch','localtime') AS `dayNum` ,startTime FROM focus_records \n        WHERE  `mode` != 'rest' GROUP BY `dayNum` )\n        ORDER BY startTime\n         ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> meditationDays() {
    // The bare startedAt in the WHERE clause keeps only rows where it is non-null and nonzero,
    // together with finished = 1; days are keyed on the local date of startedAt.
    final String _sql = " SELECT startedAt FROM \n        ( SELECT STRFTIME('%Y-%m-%d',`startedAt` /1000 ,'unixepoch','localtime') AS `dayNum` ,startedAt FROM  meditation_records\n        WHERE `finished` = 1  AND `startedAt`  GROUP BY `dayNum` )\n        ORDER BY startedAt ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
