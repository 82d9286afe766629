/*
 * Stores focus records in the SQLite table focus_records and reads them back through Room, turning
 * each row into a FocusRecord with an optional FocusTag. The tag is flattened into the same row.
 * Writes go through one reusable insertion adapter or one of two shared delete statements, each
 * inside its own transaction. The blocking reads acquire a pooled RoomSQLiteQuery, bind arguments
 * by position, walk the cursor, map columns by name with one shared ModelConverter, and close the
 * cursor and release the query in a finally block. The aggregate reads fold matching rows into
 * StatSummary objects, a single Duration, a count or a flag, and observeBetween returns LiveData
 * that runs its query again whenever the table changes.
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

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.FocusTag;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds only references fixed at construction: the database, the prepared write helpers and one
 * converter, so a single instance serves every method. Each method except observeBetween runs its
 * SQL on the calling thread before it returns. observeBetween hands its query to the LiveData,
 * which runs it while observed and again after the table changes.
 */
public final class FocusRecordDaoImpl implements FocusRecordDao {
  /**
   * Database that every statement and cursor runs against; it also supplies the transactions
   * around the writes and the invalidation tracker that observeBetween relies on.
   */
  private final RoomDatabase __db;

  /**
   * Binds one FocusRecord into the 25-placeholder INSERT OR REPLACE defined in the constructor;
   * insertRecord and insertAll both reuse it.
   */
  private final EntityInsertionAdapter<FocusRecord> __insertionAdapterOfFocusRecord;

  /**
   * Shared compiled DELETE with no WHERE clause; each acquire must be paired with a release so the
   * next clear call can reuse the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Shared compiled DELETE keyed by id; its single placeholder is rebound on every deleteById call
   * before the statement runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Converts dates, durations and the scene and interruption lists to and from column values. The
   * same instance serves writes and reads, so each toMillis, durationToMillis and format method
   * must be reversed by its read-side partner for a record to survive a round trip unchanged.
   */
  private final ModelConverter converters = new ModelConverter();

  /**
   * Builds the insertion adapter and the two shared statements up front; each supplies its SQL
   * through createQuery, so the constructor itself runs no SQL against the database.
   */
  public FocusRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind must agree on column order; bind is called once
    // per record, with the statement already compiled from createQuery.
    this.__insertionAdapterOfFocusRecord = new EntityInsertionAdapter<FocusRecord>(__db) {
      @Override
      public String createQuery() {
        // Column order in this list fixes bind indexes 1 to 25 in bind below, so adding or moving
        // a column means renumbering every bind call after it. OR REPLACE makes a row that clashes
        // with an existing row on a primary or unique key delete that row and take its place, so
        // writing a record again with the same key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `focus_records` (`deviceId`,`id`,`remoteId`,`startTime`,`endTime`,`recordedTime`,`requestedDuration`,`actualDuration`,`mode`,`finishType`,`baseScore`,`negativeScore`,`positiveScore`,`score`,`usedScenes`,`interruptions`,`createdAt`,`updatedAt`,`infinity_mode`,`debug`,`tag_id`,`tag_name`,`tag_color`,`tag_icon`,`tag_is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable strings go through bindNull rather than bindString, because the Android statement
      // rejects a null string. Primitive getters are bound directly and can never produce SQL
      // NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, FocusRecord value) {
        // Index 1 is deviceId, the first column in the INSERT list; the readers later set it
        // through setDeviceId rather than the constructor.
        if (value.getDeviceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceId());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getRemoteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemoteId());
        }
        // Dates are stored as millisecond longs from the converter. getBetween, getRange and the
        // summary queries compare their bounds against these stored numbers, so callers must pass
        // bounds in the same unit.
        stmt.bindLong(4, converters.toMillis(value.getStartTime()));
        stmt.bindLong(5, converters.toMillis(value.getEndTime()));
        stmt.bindLong(6, converters.toMillis(value.getRecordedTime()));
        // Durations are likewise stored as millisecond longs; the SUM queries add these raw
        // numbers and only convert the total back with toDuration.
        stmt.bindLong(7, converters.durationToMillis(value.getRequestedDuration()));
        stmt.bindLong(8, converters.durationToMillis(value.getActualDuration()));
        if (value.getMode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMode());
        }
        if (value.getFinishType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFinishType());
        }
        // Float scores are widened to double for binding and read back with getFloat, which
        // narrows them to the same float values, so scores round-trip exactly.
        stmt.bindDouble(11, value.getBaseScore());
        stmt.bindDouble(12, value.getNegativeScore());
        stmt.bindDouble(13, value.getPositiveScore());
        stmt.bindDouble(14, value.getScore());
        final String _tmp;
        // The converter turns the scene list into a single string column. A null result is stored
        // as SQL NULL, and on read parseUsedScenes then receives a null string.
        _tmp = converters.formatUsedScenes(value.getUsedScenes());
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp);
        }
        final String _tmp_1;
        // Interruptions follow the same pattern as scenes: one formatted string column, or NULL
        // when the converter returns null.
        _tmp_1 = converters.formatInterruptions(value.getInterruptions());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        // createdAt and updatedAt are stored as raw longs with no conversion; getLastUpdated
        // orders by updatedAt directly.
        stmt.bindLong(17, value.getCreatedAt());
        stmt.bindLong(18, value.getUpdatedAt());
        final int _tmp_2;
        // SQLite has no boolean type, so flags are written as 1 or 0. The readers treat any
        // non-zero value as true.
        _tmp_2 = value.getInfinity_mode() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getDebug() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // The tag is stored in the five tag_ columns of the same row, not in a separate table, so
        // deleting a record also removes its copy of the tag.
        final FocusTag _tmpTag = value.getTag();
        if (_tmpTag != null) {
          if (_tmpTag.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpTag.getId());
          }
          if (_tmpTag.getName() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpTag.getName());
          }
          // Color and the deleted flag are primitives, so a present tag always writes non-null
          // values in these two columns, even when its id, name and icon are null. On read, that
          // keeps such a tag from being taken for an absent one.
          stmt.bindLong(23, _tmpTag.getColor());
          if (_tmpTag.getIcon() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpTag.getIcon());
          }
          final int _tmp_4;
          _tmp_4 = _tmpTag.is_deleted() ? 1 : 0;
          stmt.bindLong(25, _tmp_4);
        } else {
          // A missing tag writes NULL into all five tag columns. That is exactly the all-null
          // pattern the readers turn back into a null tag.
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
      }
    };
    // Removes every row of focus_records in one statement; clear runs it inside a transaction.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM focus_records";
        return _query;
      }
    };
    // The id placeholder is filled by deleteById. With a null id the comparison is NULL, so no row
    // is deleted.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM focus_records WHERE `id`= ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one record inside its own transaction and returns the SQLite row id that
   * insertAndReturnId reports for the written row. assertNotSuspendingTransaction is Room's guard
   * against calling this blocking method from inside a suspending transaction.
   */
  @Override
  public long insertRecord(final FocusRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binding and execution both go through the adapter's shared statement. If either throws,
      // setTransactionSuccessful is skipped and the finally block rolls the transaction back.
      final long _result = __insertionAdapterOfFocusRecord.insertAndReturnId(record);
      // Marks the transaction for commit. Without this call endTransaction would roll back the
      // insert even though it ran without error.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and failure alike, and commits only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole collection in one transaction, so either every record is stored or, if any
   * insert throws, none are. The returned array holds one row id per record in the collection's
   * iteration order. An empty collection writes nothing and returns an empty array.
   */
  @Override
  public long[] insertAll(final Collection<FocusRecord> records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Records with duplicate keys within the same collection are written in turn, so under OR
      // REPLACE the last one iterated is the one that remains.
      final long[] _result = __insertionAdapterOfFocusRecord.insertAndReturnIdsArray(records);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all focus records in a transaction. Because the statement shares the database,
   * observers created by observeBetween are notified and run their query again.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in finally after
    // it ends, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows were removed; clear discards that number and
      // returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Removes the row whose id equals the argument, inside a transaction. An id that matches no row
   * deletes nothing and does not throw.
   */
  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // The shared statement keeps its previous binding between uses, so the id is rebound on every
    // call before execution.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Returns the single row with the largest updatedAt, or null when the table is empty. When rows
   * tie on updatedAt, SQLite may return any one of them.
   */
  @Override
  public FocusRecord getLastUpdated() {
    // Sorting the whole table by updatedAt and keeping one row means this query reads every row
    // unless an index on updatedAt exists.
    final String _sql = "SELECT * FROM focus_records ORDER BY updatedAt DESC LIMIT 1";
    // Takes a pooled query object sized for zero arguments. It must be released after use, which
    // the finally block does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread. The false flag tells DBUtil not to copy the cursor
    // into memory, and null means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter. A renamed or
      // dropped column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      // The tag's columns carry a tag_ prefix, so its id is looked up as tag_id and kept apart
      // from the record's own id column.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final FocusRecord _result;
      // moveToFirst is false only for an empty result, which produces null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        // An Android cursor reads a NULL column as 0 through getLong, so a missing time reaches
        // toDate as 0 instead of failing here.
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        // The stored string, or null for a NULL column, goes straight to the converter; whatever
        // list or null it returns is passed to the record as is.
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        // Any non-zero stored value counts as true, mirroring the 1 or 0 written by bind.
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        // The embedded tag is absent only when all of its columns are null
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          // getInt reads a NULL color as 0. A tag whose columns are only partly null is therefore
          // still built, with 0 or false in the null numeric slots.
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          // The constructor takes id, name, color, icon and the deleted flag in that order; its
          // parameters are positional, so this order must match FocusTag's declaration.
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        // Nineteen of the twenty values go to the constructor by position, in FocusRecord's
        // parameter order rather than the column order. Swapping two arguments of the same type,
        // such as the two durations or two of the float scores, would still compile.
        _result = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        // deviceId is not among the constructor arguments, so it is read from its column and set
        // separately once the record exists.
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both steps run whether the
      // mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps rows exactly as getLastUpdated does but picks the row with the latest startTime. A record
   * that started earlier and was edited later is therefore not chosen here. Returns null for an
   * empty table.
   */
  @Override
  public FocusRecord getLatest() {
    // Ties on startTime leave the choice of row to SQLite, as with updatedAt in getLastUpdated.
    final String _sql = "SELECT * FROM focus_records ORDER BY `startTime` DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final FocusRecord _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        // The mapping above matches getLastUpdated step for step. A change to the entity's columns
        // has to be repeated in every reader of this class and in bind.
        _result = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        _result.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of records whose remoteId is null or empty, newest startTime first. IFNULL
   * maps NULL to the empty string so both cases pass a single comparison. Example: limit 10 and
   * offset 20 skip the 20 newest such rows and return the next 10. A negative limit makes SQLite
   * return every remaining row.
   */
  @Override
  public List<FocusRecord> getRecords(final int limit, final int offset) {
    // Records with a non-empty remoteId never appear here, however old they are.
    final String _sql = "SELECT * FROM focus_records WHERE IFNULL(`remoteId`, '') = '' ORDER BY `startTime` DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are bound by position: index 1 is LIMIT and index 2 is OFFSET, matching their
    // order in the SQL text.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      // The list is presized to the row count the cursor reports. An empty result returns an empty
      // list, never null.
      final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, in the
      // order given by ORDER BY.
      while(_cursor.moveToNext()) {
        final FocusRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        // As in the single-row readers, deviceId is set after construction, before the item is
        // added to the list.
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most 20 records, newest startTime first, skipping as many rows as the argument
   * says; the argument is used as a row offset, not a time. Example: 0 returns rows 1 to 20 and 40
   * returns rows 41 to 60, or fewer near the end of the table.
   */
  @Override
  public List<FocusRecord> getRecent(final int since) {
    // The page size of 20 is fixed in the SQL text; only the offset is a placeholder.
    final String _sql = "SELECT * FROM focus_records ORDER BY `startTime` DESC LIMIT 20 OFFSET ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long for the OFFSET placeholder. A negative value is passed
    // to SQLite unchanged.
    _statement.bindLong(_argIndex, since);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FocusRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every record, rest mode included, whose startTime lies between startTime and endTime,
   * newest first. Both bounds are inclusive, as with BETWEEN. A start greater than the end returns
   * an empty list.
   */
  @Override
  public List<FocusRecord> getBetween(final long startTime, final long endTime) {
    // Example: bounds 1000 and 2000 include rows stored with startTime 1000 or 2000 as well as
    // every value between them.
    final String _sql = "SELECT * FROM focus_records WHERE  `startTime` BETWEEN ? AND ? ORDER BY `startTime` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FocusRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the records not in rest mode that started within the inclusive range, newest first.
   * The list is empty when nothing matches.
   */
  @Override
  public List<FocusRecord> getRange(final long startTime, final long endTime) {
    // Unlike getBetween, rows whose mode is 'rest' are left out. A row with a NULL mode is left
    // out as well, because NULL != 'rest' is not true in SQL.
    final String _sql = "SELECT * FROM focus_records WHERE `mode` != 'rest' and `startTime` BETWEEN ? AND ? ORDER BY `startTime` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FocusRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData holding the records not in rest mode that started within the inclusive range,
   * oldest first, which is the reverse of getRange's order. The range is bound once here, so a
   * different range needs a new call and a new LiveData.
   */
  @Override
  public LiveData<List<FocusRecord>> observeBetween(final long start, final long end) {
    // Arguments are bound to the statement immediately, before any observer subscribes; every
    // later run reuses these two values.
    final String _sql = "SELECT * FROM focus_records WHERE `mode` != 'rest' AND `startTime` BETWEEN ? AND ? ORDER BY `startTime` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // Room's invalidation tracker runs the callable again whenever focus_records is written while
    // the LiveData has active observers. The false argument means each run is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"focus_records"}, false, new Callable<List<FocusRecord>>() {
      @Override
      public List<FocusRecord> call() throws Exception {
        // Each run opens a fresh cursor on the same bound statement and closes it in finally; the
        // statement itself stays acquired across runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
          final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
          final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
          final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
          final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
          final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
          final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
          final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
          final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FocusRecord _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRemoteId;
            _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            final Date _tmpStartTime;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfStartTime);
            _tmpStartTime = converters.toDate(_tmp);
            final Date _tmpEndTime;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
            _tmpEndTime = converters.toDate(_tmp_1);
            final Date _tmpRecordedTime;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
            _tmpRecordedTime = converters.toDate(_tmp_2);
            final Duration _tmpRequestedDuration;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
            _tmpRequestedDuration = converters.toDuration(_tmp_3);
            final Duration _tmpActualDuration;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
            _tmpActualDuration = converters.toDuration(_tmp_4);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpFinishType;
            _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
            final float _tmpBaseScore;
            _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
            final float _tmpNegativeScore;
            _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
            final float _tmpPositiveScore;
            _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final List<FocusRecord.UsedScene> _tmpUsedScenes;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
            _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
            final List<FocusRecord.Interruption> _tmpInterruptions;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
            _tmpInterruptions = converters.parseInterruptions(_tmp_6);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final boolean _tmpInfinity_mode;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
            _tmpInfinity_mode = _tmp_7 != 0;
            final boolean _tmpDebug;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
            _tmpDebug = _tmp_8 != 0;
            final FocusTag _tmpTag;
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
              final String _tmpId_1;
              _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpColor;
              _tmpColor = _cursor.getInt(_cursorIndexOfColor);
              final String _tmpIcon;
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
              final boolean _tmpIs_deleted;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
              _tmpIs_deleted = _tmp_9 != 0;
              _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
            } else {
              _tmpTag = null;
            }
            _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
            _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
            _result.add(_item);
          }
          // Every run delivers a new list object. A range with no matches delivers an empty list.
          return _result;
        } finally {
          // Only the cursor is closed after each run; releasing the statement here would break the
          // next run.
          _cursor.close();
        }
      }

      // The query is re-run on every invalidation, so it is released only with the callable
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the records not in rest mode with the given tag id that started within the inclusive
   * range, newest first. A null tagId matches no row, because tag_id == NULL is never true in SQL,
   * so untagged records cannot be fetched through this method.
   */
  @Override
  public List<FocusRecord> getByTag(final long start, final long end, final String tagId) {
    // The == in the SQL is SQLite's synonym for =, so this is an ordinary equality test on the
    // stored tag id.
    final String _sql = "SELECT * FROM focus_records WHERE `tag_id` == ? and `mode` != 'rest' and `startTime` BETWEEN ? AND ? ORDER BY `startTime` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Arguments follow the placeholder order in the SQL: the tag id first, then the two range
    // bounds.
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfRecordedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordedTime");
      final int _cursorIndexOfRequestedDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "requestedDuration");
      final int _cursorIndexOfActualDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "actualDuration");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFinishType = CursorUtil.getColumnIndexOrThrow(_cursor, "finishType");
      final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "baseScore");
      final int _cursorIndexOfNegativeScore = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeScore");
      final int _cursorIndexOfPositiveScore = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveScore");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfUsedScenes = CursorUtil.getColumnIndexOrThrow(_cursor, "usedScenes");
      final int _cursorIndexOfInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "interruptions");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInfinityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "infinity_mode");
      final int _cursorIndexOfDebug = CursorUtil.getColumnIndexOrThrow(_cursor, "debug");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_name");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_color");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_icon");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_is_deleted");
      final List<FocusRecord> _result = new ArrayList<FocusRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FocusRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpRemoteId;
        _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
        final Date _tmpStartTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Date _tmpRecordedTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfRecordedTime);
        _tmpRecordedTime = converters.toDate(_tmp_2);
        final Duration _tmpRequestedDuration;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfRequestedDuration);
        _tmpRequestedDuration = converters.toDuration(_tmp_3);
        final Duration _tmpActualDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfActualDuration);
        _tmpActualDuration = converters.toDuration(_tmp_4);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFinishType;
        _tmpFinishType = _cursor.getString(_cursorIndexOfFinishType);
        final float _tmpBaseScore;
        _tmpBaseScore = _cursor.getFloat(_cursorIndexOfBaseScore);
        final float _tmpNegativeScore;
        _tmpNegativeScore = _cursor.getFloat(_cursorIndexOfNegativeScore);
        final float _tmpPositiveScore;
        _tmpPositiveScore = _cursor.getFloat(_cursorIndexOfPositiveScore);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final List<FocusRecord.UsedScene> _tmpUsedScenes;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfUsedScenes);
        _tmpUsedScenes = converters.parseUsedScenes(_tmp_5);
        final List<FocusRecord.Interruption> _tmpInterruptions;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfInterruptions);
        _tmpInterruptions = converters.parseInterruptions(_tmp_6);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpInfinity_mode;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfInfinityMode);
        _tmpInfinity_mode = _tmp_7 != 0;
        final boolean _tmpDebug;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfDebug);
        _tmpDebug = _tmp_8 != 0;
        final FocusTag _tmpTag;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfIsDeleted))) {
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final int _tmpColor;
          _tmpColor = _cursor.getInt(_cursorIndexOfColor);
          final String _tmpIcon;
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
          final boolean _tmpIs_deleted;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsDeleted);
          _tmpIs_deleted = _tmp_9 != 0;
          _tmpTag = new FocusTag(_tmpId_1,_tmpName,_tmpColor,_tmpIcon,_tmpIs_deleted);
        } else {
          _tmpTag = null;
        }
        _item = new FocusRecord(_tmpId,_tmpRemoteId,_tmpStartTime,_tmpEndTime,_tmpRecordedTime,_tmpRequestedDuration,_tmpActualDuration,_tmpMode,_tmpFinishType,_tmpBaseScore,_tmpNegativeScore,_tmpPositiveScore,_tmpScore,_tmpUsedScenes,_tmpInterruptions,_tmpCreatedAt,_tmpUpdatedAt,_tmpInfinity_mode,_tmpDebug,_tmpTag);
        _item.setDeviceId(_cursor.getString(_cursorIndexOfDeviceId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows with a non-null id. COUNT(id) skips NULL ids, unlike COUNT(*).
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(id) FROM focus_records";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY returns one row even for an empty table, holding 0 in that
      // case.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts records with non-null ids whose startTime lies in the inclusive range. Unlike the
   * summary queries below, rest mode records are included.
   */
  @Override
  public int countBetween(final long start, final long end) {
    // Example: three rows started within the bounds, one of them with a NULL id, give a count of
    // 2.
    final String _sql = "SELECT COUNT(id)FROM focus_records WHERE  `startTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns whether any row has the given id. EXISTS yields a single row holding 1 or 0, and LIMIT
   * 1 inside the subquery stops at the first match. A null id compares as NULL and gives false.
   */
  @Override
  public boolean existsById(final String id) {
    // Only the id column is compared, so the check does not depend on how any other column is
    // mapped.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM focus_records WHERE `id` = ? LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any non-zero value counts as present, the same rule used for the boolean columns.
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

  /**
   * Folds every record not in rest mode that started in the inclusive range into one StatSummary.
   * Duration is the SUM of actualDuration, count is COUNT(*), score is AVG(score), type is the
   * constant 'focus' and days is the constant -1. time, endTime and extraId are bare columns in an
   * aggregate, so SQLite takes them from one of the matching rows without saying which one.
   */
  @Override
  public StatSummary getSummaries(final long start, final long end) {
    // The column aliases type, time, duration, count, score, extraId and days are the names the
    // cursor lookups below expect. Renaming an alias breaks getColumnIndexOrThrow.
    final String _sql = "SELECT 'focus' AS `type`, `startTime` AS `time`,`endTime`,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n        `id` AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE  `mode` != 'rest' AND `startTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final StatSummary _result;
      // The query has no GROUP BY, so it returns exactly one row even when nothing matches. In
      // that case count is 0 and SUM, AVG and the bare columns are NULL.
      if(_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        // With no matching rows the NULL time is read as 0, so time and endTime come back as
        // toDate(0) and the duration as toDuration(0) rather than null. The score reads as 0 and
        // extraId as null.
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converters.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        // AVG yields a floating value even over integer inputs, and getFloat narrows it to float.
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        // In this ungrouped query extraId is the id of one matching row chosen by SQLite, or null
        // when nothing matches.
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        // StatSummary takes days before score, unlike the column order of the SELECT, so keep this
        // argument order when editing the call.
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

  /**
   * Groups the records not in rest mode in the inclusive range into one StatSummary per period.
   * The period key is startTime formatted in local time with the caller's strftime pattern and
   * returned as extraId. Each group carries its summed duration, its row count and its average
   * score, while time and endTime come from one row of the group.
   */
  @Override
  public List<StatSummary> getSummaries(final long start, final long end,
      final String timeFormat) {
    // startTime / 1000 is integer division, turning stored milliseconds into whole seconds for
    // 'unixepoch'. Example: 7200999 becomes 7200. Rows whose seconds format to the same string
    // share a group, so a pattern with only year and month puts a whole local month in one group.
    // Groups are ordered by their bare startTime, newest first.
    final String _sql = "SELECT 'focus' AS `type`, `startTime` AS `time`,`endTime`,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n       STRFTIME(?,`startTime` /1000 ,'unixepoch','localtime') AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `mode` != 'rest' AND `startTime` BETWEEN ? AND ? \n            GROUP BY `extraId` ORDER BY `startTime` DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null pattern makes STRFTIME return NULL for every row, and GROUP BY puts all NULL keys
    // together. The result is then a single group with a null extraId.
    if (timeFormat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timeFormat);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      // A grouped query returns no row when nothing matches, so an empty range yields an empty
      // list rather than a zero summary.
      final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatSummary _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converters.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        // Each group becomes one StatSummary with the same field order as in the single-summary
        // reader.
        _item = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sums actualDuration over records not in rest mode that have the given tag and started in the
   * inclusive range, then converts the total with toDuration. When nothing matches, SUM is NULL
   * and getLong reads it as 0, so the result is toDuration(0), not null. A null tagId matches
   * nothing and gives the same result.
   */
  @Override
  public Duration getDuration(final long start, final long end, final String tagId) {
    // The single result column is unnamed, so it is read by index 0 rather than by name.
    final String _sql = "SELECT SUM(`actualDuration`) FROM focus_records\n            WHERE `tag_id` == ? and  `mode` != 'rest' AND  `startTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Duration _result;
      // The aggregate returns one row, so the value comes from the first branch; null is returned
      // only if the cursor holds no row at all.
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = converters.toDuration(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Computes the same sum as getDuration without the tag filter, so untagged records count too.
   * Records in rest mode or with a NULL mode are excluded. Example: two matching records stored as
   * 1500 and 2500 give a stored total of 4000 before toDuration.
   */
  @Override
  public Duration getTotalDuration(final long start, final long end) {
    // Both bounds are inclusive, so a record starting exactly on either bound is included in the
    // sum.
    final String _sql = "SELECT SUM(`actualDuration`) FROM focus_records\n            WHERE  `mode` != 'rest' AND  `startTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Duration _result;
      if(_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        // The raw millisecond total is converted once here, rather than each record being
        // converted separately.
        _result = converters.toDuration(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a single-row summary like the two-argument getSummaries, limited to one tag id. With
   * no matching rows, including any call with a null tagId, it still returns a summary, with count
   * 0 and the NULL columns read as 0 or null.
   */
  @Override
  public StatSummary getSummaryByTag(final long start, final long end, final String tagId) {
    // extraId is again the id of one matching row chosen by SQLite, since the query has no GROUP
    // BY.
    final String _sql = "SELECT 'focus' AS `type`, `startTime` AS `time`,`endTime`,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n        `id` AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `tag_id` == ? and  `mode` != 'rest' AND `startTime` BETWEEN ? AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The tag id fills the first placeholder because tag_id == ? comes before BETWEEN in the SQL.
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final StatSummary _result;
      if(_cursor.moveToFirst()) {
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converters.toDuration(_tmp_2);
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

  /**
   * Per-period summaries like the three-argument getSummaries, restricted to one tag id. Only one
   * tag id is bound, compared with tag_id == ?, so a null tagId returns an empty list.
   */
  @Override
  public List<StatSummary> getSummariesByTags(final long start, final long end,
      final String timeFormat, final String tagId) {
    // Grouping and ordering work as in the three-argument getSummaries: one group per formatted
    // local period, newest bare startTime first.
    final String _sql = "SELECT 'focus' AS `type`, `startTime` AS `time`,`endTime`,\n        SUM(`actualDuration`) AS `duration`, COUNT(*) AS `count`, AVG(`score`) AS `score`,\n       STRFTIME(?,`startTime` /1000 ,'unixepoch','localtime') AS `extraId`, -1 AS `days` FROM focus_records\n            WHERE `tag_id` == ? and `mode` != 'rest' AND `startTime` BETWEEN ? AND ? \n            GROUP BY `extraId` ORDER BY `startTime` DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Four placeholders are filled in SQL order: the strftime pattern first because it appears in
    // the SELECT list, then the tag id, then the two bounds.
    int _argIndex = 1;
    if (timeFormat == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timeFormat);
    }
    _argIndex = 2;
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 4;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "extraId");
      final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
      final List<StatSummary> _result = new ArrayList<StatSummary>(_cursor.getCount());
      // Each grouped row becomes one StatSummary. With a null pattern every matching row falls
      // into one group, which arrives here as a single row.
      while(_cursor.moveToNext()) {
        final StatSummary _item;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Date _tmpTime;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfTime);
        _tmpTime = converters.toDate(_tmp);
        final Date _tmpEndTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = converters.toDate(_tmp_1);
        final Duration _tmpDuration;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        _tmpDuration = converters.toDuration(_tmp_2);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpScore;
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpExtraId;
        _tmpExtraId = _cursor.getString(_cursorIndexOfExtraId);
        final int _tmpDays;
        _tmpDays = _cursor.getInt(_cursorIndexOfDays);
        _item = new StatSummary(_tmpType,_tmpTime,_tmpEndTime,_tmpDuration,_tmpCount,_tmpDays,_tmpScore,_tmpExtraId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
