/*
 * Keeps SceneState rows in the Room table scene_states and reads them back, implementing the
 * abstract methods of SceneStateRepository. Three kinds of write run in their own transaction
 * each: a list insert, a delete of every row and a delete by scene id. Reads look rows up by scene
 * type, alone or together with scene id, and build SceneState objects from the five columns.
 * getMaxIndex reports the highest stored position for a type.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import io.moreless.tide2.model.SceneState;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneStateDaoImpl extends SceneStateRepository {
  // Room database that compiles these statements and opens the transaction around each write.
  private final androidx.room.RoomDatabase database;

  // Binds one SceneState to the five placeholders of the insert; saveSceneStates gives it a whole
  // list.
  private final androidx.room.EntityInsertionAdapter<SceneState> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  // Reusable delete statement with one placeholder, the scene id; used with acquire/release like
  // deleteAllStatement.
  private final androidx.room.SharedSQLiteStatement deleteBySceneIdStatement;

  public SceneStateDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<SceneState>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL rather than 0, so an object whose id is still 0 is
        // not written as row 0. OR REPLACE lets a row that clashes with an existing one on a
        // unique key replace it.
        return "INSERT OR REPLACE INTO `scene_states` (`id`,`sceneId`,`sceneType`,`position`,`deleted`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SceneState value) {
        // The id is bound even when it is 0; the nullif in the statement turns that 0 into NULL.
        stmt.bindLong(1, value.getId());
        if (value.getSceneId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSceneId());
        }
        if (value.getSceneType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSceneType());
        }
        stmt.bindLong(4, value.getPosition());
        final int _tmp;
        _tmp = value.getDeleted() ? 1 : 0;
        // deleted is stored as 1 or 0, and the readers map any nonzero value back to true.
        stmt.bindLong(5, _tmp);
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_states";
        return _query;
      }
    };
    this.deleteBySceneIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scene_states WHERE `sceneId` = ?";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int getMaxIndex(final String sceneType) {
    // As the @Query on SceneStateRepository.getMaxIndex, this returns the highest position of the
    // given type. With no matching row (or a null type, which binds NULL) MAX is NULL, read as 0;
    // callers check for rows first.
    final String _sql = "SELECT MAX(`position`) FROM scene_states WHERE `sceneType` = ? ";
    // The statement is taken from Room's pool of query objects and handed back in the finally
    // block.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneType);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // The aggregate always returns one row; the 0 fallback only guards against an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released only after the cursor is closed, so the pooled statement is never reused while
      // still being read.
      _statement.release();
    }
  }

  @Override
  public void deleteSceneStates(final String sceneId) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteBySceneIdStatement.acquire();
    int _argIndex = 1;
    if (sceneId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteBySceneIdStatement.release(_stmt);
    }
  }

  @Override
  public void saveSceneStates(final List<SceneState> sceneStateList) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(sceneStateList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public SceneState getSceneState(final String sceneType, final String sceneId) {
    final String _sql = "SELECT * FROM scene_states WHERE `sceneType` = ? AND `sceneId` = ? LIMIT 1";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneType);
    }
    _argIndex = 2;
    if (sceneId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSceneId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
      final int _cursorIndexOfSceneType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneType");
      final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final SceneState _result;
      // Only the first row is read, so exactly one object or null comes back.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpSceneId;
        _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
        final String _tmpSceneType;
        _tmpSceneType = _cursor.getString(_cursorIndexOfSceneType);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        _result = new SceneState(_tmpId,_tmpSceneId,_tmpSceneType,_tmpPosition,_tmpDeleted);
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
  public List<SceneState> getSceneStates(final String sceneType) {
    final String _sql = "SELECT * FROM scene_states WHERE `sceneType` = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sceneType);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSceneId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
      final int _cursorIndexOfSceneType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sceneType");
      final int _cursorIndexOfPosition = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDeleted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      // Presized to the cursor's row count before the rows are read.
      final List<SceneState> _result = new ArrayList<SceneState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneState _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpSceneId;
        _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
        final String _tmpSceneType;
        _tmpSceneType = _cursor.getString(_cursorIndexOfSceneType);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp != 0;
        // Constructor arguments follow the column order id, sceneId, sceneType, position, deleted,
        // the same order the insert binds them in.
        _item = new SceneState(_tmpId,_tmpSceneId,_tmpSceneType,_tmpPosition,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
