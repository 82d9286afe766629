package io.moreless.tide2.database.dao;

import android.database.Cursor;

import io.moreless.tide2.model.SceneState;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneStateDaoImpl extends SceneStateRepository {
  private final androidx.room.lIIl_2 database;

  private final androidx.room.lI<SceneState> insertionAdapter;

  private final androidx.room.lIIII deleteAllStatement;

  private final androidx.room.lIIII deleteBySceneIdStatement;

  public SceneStateDaoImpl(androidx.room.lIIl_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.lI<SceneState>(database) {
      @Override
      public String ll() {
        // nullif(?, 0) turns an id of 0 into NULL, so a model with id 0 is inserted as a new row
        // with a database-chosen id rather than overwriting row 0. Any non-zero id replaces the
        // existing row with that key.
        return "INSERT OR REPLACE INTO `scene_states` (`id`,`sceneId`,`sceneType`,`position`,`deleted`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void llI(lIl.lIIl.I.lIl_2 stmt, SceneState value) {
        // Bound as a long with no null check; 0 here means a new row, per the nullif in the
        // insert.
        stmt.lIIIll(1, value.getId());
        if (value.getSceneId() == null) {
          stmt.llllll(2);
        } else {
          stmt.llII(2, value.getSceneId());
        }
        if (value.getSceneType() == null) {
          stmt.llllll(3);
        } else {
          stmt.llII(3, value.getSceneType());
        }
        stmt.lIIIll(4, value.getPosition());
        final int _tmp;
        // The deleted flag is stored as 1 or 0, and readers treat any non-zero value as true.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.lIIIll(5, _tmp);
      }
    };
    this.deleteAllStatement = new androidx.room.lIIII(database) {
      @Override
      public String ll() {
        // Clears every scene state regardless of type.
        final String _query = "DELETE FROM scene_states";
        return _query;
      }
    };
    this.deleteBySceneIdStatement = new androidx.room.lIIII(database) {
      @Override
      public String ll() {
        final String _query = "DELETE FROM scene_states WHERE `sceneId` = ?";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    this.database.l();
    final lIl.lIIl.I.lIl_2 _stmt = deleteAllStatement.I();
    this.database.lI();
    try {
      _stmt.llll();
      this.database.lIlII();
    } finally {
      this.database.llI();
      deleteAllStatement.lIl(_stmt);
    }
  }

  @Override
  public int getMaxIndex(final String sceneType) {
    // This counts the rows of the given type rather than taking a maximum. With positions 0, 1 and
    // 2 it returns 3, one past the highest index, but gaps left by deletions make the count and
    // the real maximum differ. A null type binds NULL, which matches no row, so the result is 0.
    final String _sql = "SELECT COUNT(*) FROM scene_states WHERE `sceneType` = ? ";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 1);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.llllll(_argIndex);
    } else {
      _statement.llII(_argIndex, sceneType);
    }
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _result;
      // COUNT always returns one row; the 0 fallback only guards against an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.llIlI();
    }
  }

  @Override
  public void deleteSceneStates(final String sceneId) {
    this.database.l();
    final lIl.lIIl.I.lIl_2 _stmt = deleteBySceneIdStatement.I();
    int _argIndex = 1;
    // A null scene id matches no rows in SQL, so that call deletes nothing.
    if (sceneId == null) {
      _stmt.llllll(_argIndex);
    } else {
      _stmt.llII(_argIndex, sceneId);
    }
    this.database.lI();
    try {
      _stmt.llll();
      this.database.lIlII();
    } finally {
      this.database.llI();
      deleteBySceneIdStatement.lIl(_stmt);
    }
  }

  @Override
  public void saveSceneStates(final List<SceneState> sceneStateList) {
    this.database.l();
    this.database.lI();
    try {
      // Saved inside one try block; the call in finally runs whether or not the insert throws. An
      // empty list writes nothing.
      insertionAdapter.lll(sceneStateList);
      this.database.lIlII();
    } finally {
      this.database.llI();
    }
  }

  @Override
  public SceneState getSceneState(final String sceneType, final String sceneId) {
    // LIMIT 1 returns at most one row even if duplicates exist; which one comes back is not
    // defined.
    final String _sql = "SELECT * FROM scene_states WHERE `sceneType` = ? AND `sceneId` = ? LIMIT 1";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 2);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.llllll(_argIndex);
    } else {
      _statement.llII(_argIndex, sceneType);
    }
    _argIndex = 2;
    if (sceneId == null) {
      _statement.llllll(_argIndex);
    } else {
      _statement.llII(_argIndex, sceneId);
    }
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
      final int _cursorIndexOfSceneId = androidx.room.lIIll.l.l(_cursor, "sceneId");
      final int _cursorIndexOfSceneType = androidx.room.lIIll.l.l(_cursor, "sceneType");
      final int _cursorIndexOfPosition = androidx.room.lIIll.l.l(_cursor, "position");
      final int _cursorIndexOfDeleted = androidx.room.lIIll.l.l(_cursor, "deleted");
      final SceneState _result;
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
        // Returns null when there is no match, including when either argument is null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.llIlI();
    }
  }

  @Override
  public List<SceneState> getSceneStates(final String sceneType) {
    // The result has no ORDER BY, so callers that need position order must sort it themselves.
    final String _sql = "SELECT * FROM scene_states WHERE `sceneType` = ?";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 1);
    int _argIndex = 1;
    if (sceneType == null) {
      _statement.llllll(_argIndex);
    } else {
      _statement.llII(_argIndex, sceneType);
    }
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
      final int _cursorIndexOfSceneId = androidx.room.lIIll.l.l(_cursor, "sceneId");
      final int _cursorIndexOfSceneType = androidx.room.lIIll.l.l(_cursor, "sceneType");
      final int _cursorIndexOfPosition = androidx.room.lIIll.l.l(_cursor, "position");
      final int _cursorIndexOfDeleted = androidx.room.lIIll.l.l(_cursor, "deleted");
      // No match gives an empty list, not null.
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
        _item = new SceneState(_tmpId,_tmpSceneId,_tmpSceneType,_tmpPosition,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.llIlI();
    }
  }
}
