package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.model.FocusTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style data access for focus_tag rows, with is_deleted stored as an integer flag.
 */
public final class FocusTagDaoImpl extends FocusTagRepository {
  private final androidx.room.lIIl_2 database;

  private final androidx.room.lI<FocusTag> insertionAdapter;

  private final androidx.room.l<FocusTag> updateAdapter;

  private final androidx.room.lIIII deleteAllAdapter;

  public FocusTagDaoImpl(androidx.room.lIIl_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.lI<FocusTag>(database) {
      @Override
      public String ll() {
        // A tag whose id already exists replaces that row in full instead of failing.
        return "INSERT OR REPLACE INTO `focus_tag` (`id`,`name`,`color`,`icon`,`is_deleted`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void llI(lIl.lIIl.I.lIl_2 stmt, FocusTag value) {
        if (value.getId() == null) {
          stmt.llllll(1);
        } else {
          stmt.llII(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.llllll(2);
        } else {
          stmt.llII(2, value.getName());
        }
        stmt.lIIIll(3, value.getColor());
        if (value.getIcon() == null) {
          stmt.llllll(4);
        } else {
          stmt.llII(4, value.getIcon());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and reading treats any nonzero value as true.
        _tmp = value.is_deleted() ? 1 : 0;
        stmt.lIIIll(5, _tmp);
      }
    };
    this.updateAdapter = new androidx.room.l<FocusTag>(database) {
      @Override
      public String ll() {
        // Column 6 is the WHERE id. Because it takes the same id as column 1, an update never
        // changes a tag's id. If no row has that id, nothing is written.
        return "UPDATE OR ABORT `focus_tag` SET `id` = ?,`name` = ?,`color` = ?,`icon` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void llI(lIl.lIIl.I.lIl_2 stmt, FocusTag value) {
        if (value.getId() == null) {
          stmt.llllll(1);
        } else {
          stmt.llII(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.llllll(2);
        } else {
          stmt.llII(2, value.getName());
        }
        stmt.lIIIll(3, value.getColor());
        if (value.getIcon() == null) {
          stmt.llllll(4);
        } else {
          stmt.llII(4, value.getIcon());
        }
        final int _tmp;
        _tmp = value.is_deleted() ? 1 : 0;
        stmt.lIIIll(5, _tmp);
        if (value.getId() == null) {
          stmt.llllll(6);
        } else {
          stmt.llII(6, value.getId());
        }
      }
    };
    // These two delete statements are built but never kept in a field, so no method here uses
    // them.
    new androidx.room.lIIII(database) {
      @Override
      public String ll() {
        return "DELETE FROM `focus_tag` WHERE `id`= ?";
      }
    };
    new androidx.room.lIIII(database) {
      @Override
      public String ll() {
        return "DELETE FROM `focus_tag` WHERE `name` = '' ";
      }
    };
    // Removes every tag, including rows flagged as deleted.
    this.deleteAllAdapter = new androidx.room.lIIII(database) {
      @Override
      public String ll() {
        return "DELETE FROM focus_tag";
      }
    };
  }

  @Override
  public long insertTag(FocusTag focusTag) {
    database.l();
    database.lI();
    try {
      // Returns the row id of the inserted or replaced tag.
      long _result = insertionAdapter.lIlI(focusTag);
      database.lIlII();
      return _result;
    } finally {
      database.llI();
    }
  }

  @Override
  public long[] insertTags(Collection<FocusTag> collection) {
    database.l();
    database.lI();
    try {
      // One row id per tag, in the collection's iteration order, all in one transaction.
      long[] _result = insertionAdapter.lIll(collection);
      database.lIlII();
      return _result;
    } finally {
      database.llI();
    }
  }

  @Override
  public void updateTag(FocusTag focusTag) {
    database.l();
    database.lI();
    try {
      updateAdapter.lll(focusTag);
      database.lIlII();
    } finally {
      database.llI();
    }
  }

  @Override
  public void clearTags() {
    database.l();
    // The borrowed statement is returned to the adapter after the transaction ends, whether it
    // succeeded or not.
    final lIl.lIIl.I.lIl_2 stmt = deleteAllAdapter.I();
    database.lI();
    try {
      stmt.llll();
      database.lIlII();
    } finally {
      database.llI();
      deleteAllAdapter.lIl(stmt);
    }
  }

  @Override
  public LiveData<List<FocusTag>> observeAllTags() {
    final String _sql = "SELECT * FROM `focus_tag` ";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 0);
    // Emits a new list every time focus_tag changes; deleted-flagged tags are included.
    return database.lIII().ll(new String[]{"focus_tag"}, false, new Callable<List<FocusTag>>() {
      @Override
      public List<FocusTag> call() throws Exception {
        final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.lIIll.l.l(_cursor, "name");
          final int _cursorIndexOfColor = androidx.room.lIIll.l.l(_cursor, "color");
          final int _cursorIndexOfIcon = androidx.room.lIIll.l.l(_cursor, "icon");
          final int _cursorIndexOf_deleted = androidx.room.lIIll.l.l(_cursor, "is_deleted");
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
        _statement.llIlI();
      }
    });
  }

  @Override
  public List<FocusTag> getTags() {
    // Runs immediately on the caller's thread and returns all tags, including ones flagged as
    // deleted.
    final String _sql = "SELECT * FROM `focus_tag`";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 0);
    database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.lIIll.l.l(_cursor, "name");
      final int _cursorIndexOfColor = androidx.room.lIIll.l.l(_cursor, "color");
      final int _cursorIndexOfIcon = androidx.room.lIIll.l.l(_cursor, "icon");
      final int _cursorIndexOf_deleted = androidx.room.lIIll.l.l(_cursor, "is_deleted");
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
      _statement.llIlI();
    }
  }

  @Override
  public boolean hasTag(String id) {
    // EXISTS always gives a single 0 or 1 row; a null id binds NULL and yields false.
    final String _sql = "SELECT EXISTS(SELECT * FROM `focus_tag` WHERE `id` = ?)";
    final androidx.room.llII_2 _statement = androidx.room.llII_2.lIlI(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.llllll(_argIndex);
    } else {
      _statement.llII(_argIndex, id);
    }
    database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final boolean _result;
      // The empty-cursor branch falls back to false.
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
      _statement.llIlI();
    }
  }
}
