/*
 * Stores and reads Reminder rows in the SQLite table reminders through Room. Each of the nine
 * columns maps to one Reminder field: ModelConverter turns the time of day, the repeat array and
 * the lastShown date into text or numbers, and the two flags are stored as 1 or 0. Writes go
 * through insert, update and delete adapters or shared statements, each inside its own
 * transaction, so a thrown error rolls the change back. Reads bind arguments to a pooled query,
 * find the column indexes once, build a Reminder per row, then close the cursor and return the
 * query to the pool.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ReminderDao against a single RoomDatabase. The adapters and shared statements are
 * built once in the constructor and reused by every later call, so their SQL and bind order must
 * stay in step with the column list the readers expect.
 */
public final class ReminderDaoImpl extends ReminderDao {
  /**
   * Every transaction, query and adapter in this class runs against this database.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole Reminder with the INSERT OR ABORT statement and its nine-column bind order.
   */
  private final EntityInsertionAdapter<Reminder> insertAdapter;

  /**
   * Removes a row by rowId alone; the other fields of the passed Reminder are never read.
   */
  private final EntityDeletionOrUpdateAdapter<Reminder> deleteAdapter;

  /**
   * Rewrites all nine columns of the row whose rowId matches the passed Reminder.
   */
  private final EntityDeletionOrUpdateAdapter<Reminder> updateAdapter;

  /**
   * Compiled once and reused; callers must acquire it and release it in a finally block so the
   * next call can take it again.
   */
  private final SharedSQLiteStatement deletePresetsStatement;

  private final SharedSQLiteStatement deleteDeletedStatement;

  /**
   * Shared by updateTime. It carries two placeholders, which are rebound on every acquire.
   */
  private final SharedSQLiteStatement updateLastShownStatement;

  /**
   * One converter instance serves both writing and reading, so text written by formatTimeOfDay or
   * formatIntArray must parse back through parseTimeOfDay or parseIntArray for a row to
   * round-trip.
   */
  private final ModelConverter converters = new ModelConverter();

  public ReminderDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL and passes any other value through. For
        // example, 0 is stored as NULL, which an auto-assigned integer key replaces with a fresh
        // id, while 42 is stored as 42. OR ABORT makes a key or constraint conflict throw instead
        // of overwriting.
        return "INSERT OR ABORT INTO `reminders` (`rowId`,`type`,`time`,`repeat`,`description`,`enabled`,`presetId`,`deleted`,`lastShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Reminder value) {
        // The raw rowId is bound here; the 0-to-NULL mapping happens in the SQL, not in Java.
        stmt.bindLong(1, value.getRowId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final String _tmp;
        // The time is stored as the converter's text form. A null from the converter becomes SQL
        // NULL, so the string null never reaches the column.
        _tmp = converters.formatTimeOfDay(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // The whole repeat array is packed into one string column, with null again stored as SQL
        // NULL.
        _tmp_1 = converters.formatIntArray(value.getRepeat());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        final int _tmp_2;
        // The flag is stored as 1 or 0, because SQLite has no boolean type.
        _tmp_2 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.getPresetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPresetId());
        }
        final int _tmp_3;
        _tmp_3 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        // lastShown is stored as the long from toMillis, through the same converter the read path
        // reverses with toDate.
        stmt.bindLong(9, converters.toMillis(value.getLastShown()));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // Matching on rowId alone means a Reminder whose rowId matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `reminders` WHERE `rowId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Reminder value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // rowId is both set and matched, so the SET clause writes the key back to the same value.
        // Every other column is overwritten from the passed object, not merged.
        return "UPDATE OR ABORT `reminders` SET `rowId` = ?,`type` = ?,`time` = ?,`repeat` = ?,`description` = ?,`enabled` = ?,`presetId` = ?,`deleted` = ?,`lastShown` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Reminder value) {
        // Parameters 1 to 9 follow the same order and conversions as the insert binding above.
        stmt.bindLong(1, value.getRowId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final String _tmp;
        _tmp = converters.formatTimeOfDay(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.formatIntArray(value.getRepeat());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        final int _tmp_2;
        _tmp_2 = value.getEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.getPresetId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPresetId());
        }
        final int _tmp_3;
        _tmp_3 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        stmt.bindLong(9, converters.toMillis(value.getLastShown()));
        // Parameter 10 feeds the WHERE clause. If no row has this rowId, zero rows change and no
        // error is raised.
        stmt.bindLong(10, value.getRowId());
      }
    };
    this.deletePresetsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // NOT NULL used as a postfix test works like IS NOT NULL, so this removes every row that
        // has a preset id, whatever its deleted flag.
        final String _query = "DELETE FROM `reminders` WHERE `presetId` NOT NULL";
        return _query;
      }
    };
    this.deleteDeletedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes a row only when its deleted flag is nonzero and it has no preset id. For
        // example, a row with deleted=1 and presetId set is kept, while deleted=1 with a NULL
        // presetId is removed.
        final String _query = "DELETE FROM `reminders` WHERE `deleted` AND `presetId` IS NULL";
        return _query;
      }
    };
    this.updateLastShownStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only lastShown, leaving every other column of the row as it was.
        final String _query = "UPDATE `reminders` SET `lastShown` = ? WHERE `rowId` = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room throws here if the call runs inside one of its suspending transactions from a thread
    // that does not own it.
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and handed back in the finally block,
    // so it is always released even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteDeletedStatement.acquire();
    database.beginTransaction();
    try {
      // The count of deleted rows is returned by this call but not used.
      _stmt.executeUpdateDelete();
      // Marks the transaction for commit. If executeUpdateDelete throws, this line is skipped and
      // endTransaction rolls the deletion back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released only after the transaction has ended, so the statement is never reused while
      // still in use.
      deleteDeletedStatement.release(_stmt);
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deletePresetsStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deletePresetsStatement.release(_stmt);
    }
  }

  @Override
  public void delete(Reminder reminder) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Binds the rowId and runs the DELETE; the affected-row count it returns is dropped.
      deleteAdapter.handle(reminder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Reminder getByPresetId(String presetId) {
    final String _sql = "SELECT * FROM `reminders` WHERE `type` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Because NULL = NULL is not true in SQL, such a call
    // matches no row and returns null.
    if (presetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, presetId);
    }
    database.assertNotSuspendingTransaction();
    // The false argument asks for no copy of the cursor and no cancellation signal, so the cursor
    // must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up once, before reading. A missing column throws instead of
      // returning -1, so a schema that lacks one of these names fails here.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final Reminder _result;
      // moveToFirst is false on an empty result, which is how a missing row turns into a null
      // return.
      if(_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final TimeOfDay _tmpTime;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTime);
        // The stored text is parsed back with the same converter that wrote it; a NULL column
        // arrives here as a null string.
        _tmpTime = converters.parseTimeOfDay(_tmp);
        final int[] _tmpRepeat;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = converters.parseIntArray(_tmp_1);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero value reads as true, not just the 1 that the writers store.
        _tmpEnabled = _tmp_2 != 0;
        final String _tmpPresetId;
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        final Date _tmpLastShown;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfLastShown);
        // Reverses the toMillis conversion used when binding lastShown.
        _tmpLastShown = converters.toDate(_tmp_4);
        // The constructor arguments follow the column order of the INSERT statement.
        _result = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query returns to the pool, on both the success and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reminder> getAll() {
    // Keeps only rows that are both enabled and not deleted, ordered by the stored time text. A
    // row with enabled=0 and deleted=0 is left out here but still appears in getAllLive. The order
    // follows clock order only as far as the converter's text sorts that way.
    final String _sql = "SELECT * FROM `reminders` WHERE `enabled` AND NOT `deleted` ORDER BY `time`";
    // Pooled query with zero bind arguments. It must be released after use so the pool can hand it
    // out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      // Sized from the row count, so the list never grows while rows are added.
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row and an empty
      // result yields an empty list, not null.
      while(_cursor.moveToNext()) {
        final Reminder _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final TimeOfDay _tmpTime;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTime);
        _tmpTime = converters.parseTimeOfDay(_tmp);
        final int[] _tmpRepeat;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = converters.parseIntArray(_tmp_1);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_2 != 0;
        final String _tmpPresetId;
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        final Date _tmpLastShown;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfLastShown);
        _tmpLastShown = converters.toDate(_tmp_4);
        _item = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Reminder getById(long id) {
    // The LIMIT 1 and rowId match give at most one Reminder; an id with no row returns null.
    final String _sql = "SELECT * FROM `reminders` WHERE `rowId` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final Reminder _result;
      if(_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final TimeOfDay _tmpTime;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTime);
        _tmpTime = converters.parseTimeOfDay(_tmp);
        final int[] _tmpRepeat;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = converters.parseIntArray(_tmp_1);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_2 != 0;
        final String _tmpPresetId;
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        final Date _tmpLastShown;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfLastShown);
        _tmpLastShown = converters.toDate(_tmp_4);
        _result = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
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
  public LiveData<List<Reminder>> getAllLive() {
    // Unlike getAll, disabled reminders are included here; only rows flagged deleted are filtered
    // out.
    final String _sql = "SELECT * FROM `reminders` WHERE NOT `deleted` ORDER BY `time`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the reminders table. The false flag runs the callable outside a
    // transaction, and the callable is re-run each time Room's invalidation tracker reports a
    // change to that table while the LiveData is observed.
    return database.getInvalidationTracker().createLiveData(new String[]{"reminders"}, false, new Callable<List<Reminder>>() {
      @Override
      public List<Reminder> call() throws Exception {
        // The callable queries with the one statement bound above, so every re-run sees the same
        // SQL without rebinding.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Reminder _item;
            final long _tmpRowId;
            _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final TimeOfDay _tmpTime;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTime);
            _tmpTime = converters.parseTimeOfDay(_tmp);
            final int[] _tmpRepeat;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRepeat);
            _tmpRepeat = converters.parseIntArray(_tmp_1);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp_2 != 0;
            final String _tmpPresetId;
            _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
            final boolean _tmpDeleted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_3 != 0;
            final Date _tmpLastShown;
            final long _tmp_4;
            _tmp_4 = _cursor.getLong(_cursorIndexOfLastShown);
            _tmpLastShown = converters.toDate(_tmp_4);
            _item = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays acquired so later
          // re-runs can use it.
          _cursor.close();
        }
      }

      // The shared query is released only when this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Reminder> getAllSorted() {
    // Returns every row that has a preset id, including disabled and deleted ones.
    final String _sql = "SELECT * FROM `reminders` WHERE `presetId` NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final TimeOfDay _tmpTime;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfTime);
        _tmpTime = converters.parseTimeOfDay(_tmp);
        final int[] _tmpRepeat;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = converters.parseIntArray(_tmp_1);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_2 != 0;
        final String _tmpPresetId;
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        final boolean _tmpDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        final Date _tmpLastShown;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfLastShown);
        _tmpLastShown = converters.toDate(_tmp_4);
        _item = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Reminder findReminder(String type, TimeOfDay time) {
    final String _sql = "SELECT * FROM `reminders` WHERE `type` = ? AND `time` = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null type binds SQL NULL, which matches nothing, so the method then returns null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    final String _tmp;
    // The time is turned into text with the same formatter used when writing, so the match is an
    // exact comparison of stored text. Two times with the same formatted text count as equal.
    _tmp = converters.formatTimeOfDay(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfLastShown = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShown");
      final Reminder _result;
      if(_cursor.moveToFirst()) {
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final TimeOfDay _tmpTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfTime);
        _tmpTime = converters.parseTimeOfDay(_tmp_1);
        final int[] _tmpRepeat;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = converters.parseIntArray(_tmp_2);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_3 != 0;
        final String _tmpPresetId;
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        final boolean _tmpDeleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_4 != 0;
        final Date _tmpLastShown;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfLastShown);
        _tmpLastShown = converters.toDate(_tmp_5);
        _result = new Reminder(_tmpRowId,_tmpType,_tmpTime,_tmpRepeat,_tmpDescription,_tmpEnabled,_tmpPresetId,_tmpDeleted,_tmpLastShown);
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
  public void insert(Reminder reminder) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs the OR ABORT insert. A conflict throws before setTransactionSuccessful, so
      // endTransaction rolls the insert back and the exception reaches the caller.
      insertAdapter.insert(reminder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateTime(long rowId, Date lastShown) {
    database.assertNotSuspendingTransaction();
    // Both arguments are bound before the transaction opens; only the execution and the commit
    // happen inside it.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateLastShownStatement.acquire();
    int _argIndex = 1;
    // Uses the same millisecond conversion as the insert and update bindings, so the stored form
    // is unchanged.
    _stmt.bindLong(_argIndex, converters.toMillis(lastShown));
    _argIndex = 2;
    _stmt.bindLong(_argIndex, rowId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLastShownStatement.release(_stmt);
    }
  }

  @Override
  public void update(Reminder reminder) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Uses the full-row UPDATE above, so every column is taken from the passed Reminder, matched
      // by its rowId.
      updateAdapter.handle(reminder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void replaceAll(Collection<Reminder> reminders) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Each reminder goes through the same OR ABORT insert inside one transaction. If the second
      // of three conflicts, the exception skips the commit and endTransaction rolls back the first
      // as well, leaving none of them stored.
      insertAdapter.insert(reminders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
