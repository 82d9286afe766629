/*
 * Keeps a history of played scenes in the recent_scenes table, keyed by recentId and grouped by a
 * type string, through Room. The constructor prepares an insert adapter, an update adapter and a
 * shared delete statement once. Each write method wraps one of them in a transaction, while the
 * two list queries map every returned row to a RecentScene in cursor order. getRecentScenes sorts
 * by playTimestamp with the newest first, and getScenesOfType returns its matches unsorted.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.RecentScene;

import java.util.ArrayList;
import java.util.List;

public final class RecentSceneDaoImpl implements RecentSceneDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<RecentScene> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<RecentScene> updateAdapter;

    /**
     * This statement is compiled once and reused: deleteScene acquires it on each call and must
     * release it when done, so the next call can take the same statement again.
     */
    private final SharedSQLiteStatement deleteStatement;

    public RecentSceneDaoImpl(RoomDatabase database) {
        this.database = database;
        // OR REPLACE lets inserting a scene whose recentId is already stored overwrite that row
        // instead of failing, when recentId is unique. Null string fields are bound as SQL NULL,
        // and playTimestamp is always bound as a long.
        this.insertAdapter = new EntityInsertionAdapter<RecentScene>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recent_scenes` (`recentId`,`sceneId`,`type`,`playTimestamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentScene value) {
                if (value.getRecentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getRecentId());
                }
                if (value.getSceneId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSceneId());
                }
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                statement.bindLong(4, value.getPlayTimestamp());
            }
        };
        // Delete adapter; built but never stored.
        new EntityDeletionOrUpdateAdapter<RecentScene>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recent_scenes` WHERE `recentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentScene value) {
                if (value.getRecentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getRecentId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentScene>(database) {
            @Override
            public String createQuery() {
                // recentId is bound twice, in slot 1 as the new value and in slot 5 in the WHERE,
                // both from the same field. An update therefore never changes a row's key and only
                // rewrites sceneId, type and playTimestamp. OR ABORT makes a constraint failure
                // abort the statement.
                return "UPDATE OR ABORT `recent_scenes` SET `recentId` = ?,`sceneId` = ?,`type` = ?,`playTimestamp` = ? WHERE `recentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentScene value) {
                if (value.getRecentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getRecentId());
                }
                if (value.getSceneId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSceneId());
                }
                if (value.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getType());
                }
                statement.bindLong(4, value.getPlayTimestamp());
                // A null recentId binds NULL here, and `recentId` = NULL matches nothing, so such
                // an update changes no rows.
                if (value.getRecentId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRecentId());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM recent_scenes WHERE `recentId` = ?";
            }
        };
    }

    @Override
    public void deleteScene(String recentId) {
        this.database.assertNotSuspendingTransaction();
        // Binding happens before the transaction opens. The statement is released only in the
        // finally, after endTransaction, so it is returned even when the delete throws.
        SupportSQLiteStatement stmt = this.deleteStatement.acquire();
        // A null id binds NULL, which matches no row, so the delete removes nothing.
        if (recentId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, recentId);
        }
        this.database.beginTransaction();
        try {
            // Deletes every row with this recentId; the number of affected rows is not passed back
            // to the caller.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(stmt);
        }
    }

    @Override
    public List<RecentScene> getRecentScenes(String type) {
        // DESC on playTimestamp puts the most recently played scene first; for example, timestamps
        // 100, 300 and 200 come back as 300, 200, 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_scenes WHERE `type` = ? ORDER BY playTimestamp DESC",
                1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing from the result, so a table
            // lacking any of these four columns fails before any row is read.
            final int _cursorIndexOfRecentId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
            final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "playTimestamp");
            // The list is sized to the row count so it does not grow while filling; zero rows
            // yield an empty list rather than null.
            final List<RecentScene> _result = new ArrayList<RecentScene>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpRecentId;
                _tmpRecentId = _cursor.getString(_cursorIndexOfRecentId);
                final String _tmpSceneId;
                _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final long _tmpPlayTimestamp;
                _tmpPlayTimestamp = _cursor.getLong(_cursorIndexOfPlayTimestamp);
                final RecentScene _item;
                _item = new RecentScene(_tmpRecentId, _tmpSceneId, _tmpType, _tmpPlayTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released on every exit, including a throw while
            // reading columns.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertScene(RecentScene scene) {
        this.database.assertNotSuspendingTransaction();
        // A throw from the adapter skips setTransactionSuccessful, so endTransaction rolls the
        // write back; the same pattern guards updateScene and deleteScene.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(scene);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<RecentScene> getScenesOfType(String recentId) {
        // The parameter holds the scene type, matched against the type column; an empty list
        // means no match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_scenes WHERE `type` = ? ", 1);
        // Without an ORDER BY, rows come back in whatever order SQLite scans them, unlike
        // getRecentScenes.
        if (recentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, recentId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfRecentId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
            final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfPlayTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "playTimestamp");
            final List<RecentScene> _result = new ArrayList<RecentScene>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpRecentId;
                _tmpRecentId = _cursor.getString(_cursorIndexOfRecentId);
                final String _tmpSceneId;
                _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final long _tmpPlayTimestamp;
                _tmpPlayTimestamp = _cursor.getLong(_cursorIndexOfPlayTimestamp);
                final RecentScene _item;
                _item = new RecentScene(_tmpRecentId, _tmpSceneId, _tmpType, _tmpPlayTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateScene(RecentScene scene) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of updated rows, which is dropped here, so updating a
            // scene that is not stored completes silently with no change.
            this.updateAdapter.handle(scene);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
