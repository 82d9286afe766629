/*
 * Reads and writes focus tags in the focus_tag table through Room. Each write runs in its own
 * transaction, and a failed step rolls back because endTransaction runs in finally before
 * setTransactionSuccessful is reached. The prepared statements are built once in the constructor
 * and shared by every call. The read methods map each cursor row to a FocusTag. observeAllTags
 * returns LiveData that reruns its query when the table changes, while listTags and hasTag query
 * once on the calling thread.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.FocusTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class FocusTagDaoImpl extends FocusTagRepository {
  private final androidx.room.RoomDatabase database;

  /**
   * Binds a FocusTag's five columns in table order, and insertTag and insertTags both use it.
   */
  private final androidx.room.EntityInsertionAdapter<FocusTag> insertionAdapter;

  /**
   * Rewrites every column of the row matched by id, and updateTag uses it.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<FocusTag> updateAdapter;

  /**
   * A pooled statement that clearTags acquires and must release after use.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllAdapter;

  public FocusTagDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<FocusTag>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a tag whose id is already stored replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `focus_tag` (`id`,`name`,`color`,`icon`,`is_deleted`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FocusTag value) {
        // Nullable strings must be bound with bindNull, because bindString does not take a null
        // value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getColor());
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers turn any nonzero value back into true.
        _tmp = value.is_deleted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<FocusTag>(database) {
      @Override
      public String createQuery() {
        // The sixth parameter is the WHERE key, taken from the same getId as the first, so the id
        // never changes, and a tag whose id is not stored updates no row.
        return "UPDATE OR ABORT `focus_tag` SET `id` = ?,`name` = ?,`color` = ?,`icon` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FocusTag value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getColor());
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        final int _tmp;
        _tmp = value.is_deleted() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Binds the id a second time for the WHERE clause.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
    new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `focus_tag` WHERE `id`= ?";
      }
    };
    new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `focus_tag` WHERE `name` = '' ";
      }
    };
    this.deleteAllAdapter = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM focus_tag";
      }
    };
  }

  @Override
  public long insertTag(FocusTag focusTag) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the new SQLite rowid, which differs from the tag's string id.
      long _result = insertionAdapter.insertAndReturnId(focusTag);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long[] insertTags(Collection<FocusTag> collection) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The returned rowids follow the collection's iteration order, and all rows commit or roll
      // back together.
      long[] _result = insertionAdapter.insertAndReturnIdsArray(collection);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateTag(FocusTag focusTag) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded, so a missing tag goes
      // unnoticed.
      updateAdapter.handle(focusTag);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clearTags() {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it returns to the pool even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllAdapter.release(stmt);
    }
  }

  @Override
  public LiveData<List<FocusTag>> observeAllTags() {
    final String _sql = "SELECT * FROM `focus_tag` ";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query outside a transaction, and the query reruns whenever the
    // focus_tag table is invalidated while the LiveData is observed.
    return database.getInvalidationTracker().createLiveData(new String[]{"focus_tag"}, false, new Callable<List<FocusTag>>() {
      @Override
      public List<FocusTag> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOf_deleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
          // The row count presizes the list, so an empty table yields an empty list rather than
          // null.
          final List<FocusTag> _result = new ArrayList<FocusTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FocusTag _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final boolean _tmp_deleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOf_deleted);
            _tmp_deleted = _tmp != 0;
            _item = new FocusTag(_tmpId,_tmpName,_tmpColor,_tmpIcon,_tmp_deleted);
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
  public List<FocusTag> listTags() {
    final String _sql = "SELECT * FROM `focus_tag`";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOf_deleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final List<FocusTag> _result = new ArrayList<FocusTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FocusTag _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final boolean _tmp_deleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOf_deleted);
        _tmp_deleted = _tmp != 0;
        _item = new FocusTag(_tmpId,_tmpName,_tmpColor,_tmpIcon,_tmp_deleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the observed query, this one-shot statement is released as soon as the cursor is
      // closed.
      _statement.release();
    }
  }

  @Override
  public boolean hasTag(String id) {
    // EXISTS always yields one row holding 0 or 1, so a null id matches nothing and returns false.
    final String _sql = "SELECT EXISTS(SELECT * FROM `focus_tag` WHERE `id` = ?)";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final boolean _result;
      // The moveToFirst check guards an empty cursor, which gives false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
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
}
