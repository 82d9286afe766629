/*
 * Persists UserRecord events in the user_records table through Room, turning the params map into
 * one string column with ModelConverter on write and back into a map on read. insert and delete
 * wrap their adapters in transactions. list returns the oldest rows first, up to a count, and
 * count reports how many rows exist. list and delete work as a pair: delete matches rows by ts,
 * the same value list puts in each record it returns.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ad.banner.UserRecord;

import io.moreless.tide2.converter.ModelConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UserRecordDaoImpl implements UserRecordDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<UserRecord> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<UserRecord> deleteAdapter;

    /**
     * One converter per DAO formats params in the insert binding and parses them in list, so the
     * stored string format is whatever this converter writes and reads.
     */
    private final ModelConverter converter = new ModelConverter();

    public UserRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<UserRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a clash on a unique column into replacing the existing row
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `user_records` (`uid`,`appVersion`,`ts`,`event`,`para`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserRecord value) {
                // getUserId goes to column uid and getSdkVersion to column appVersion; list maps
                // them back the same way.
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUserId());
                }
                if (value.getSdkVersion() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSdkVersion());
                }
                statement.bindLong(3, value.getTimestamp());
                if (value.getEvent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getEvent());
                }
                String _tmp;
                // If the converter returns null, the para column is stored as NULL.
                _tmp = converter.formatStringMap(value.getParams());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserRecord>(database) {
            @Override
            public String createQuery() {
                // Deletion matches on ts alone, so removing one record also removes every other
                // row with the same timestamp.
                return "DELETE FROM `user_records` WHERE `ts` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserRecord value) {
                statement.bindLong(1, value.getTimestamp());
            }
        };
    }

    @Override
    public long insert(UserRecord record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row, read inside the transaction before
            // endTransaction commits it.
            final long _result = this.insertAdapter.insertAndReturnId(record);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(List<UserRecord> record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the delete once for each list element; an empty list deletes nothing and still
            // commits an empty transaction.
            this.deleteAdapter.handleMultiple(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<UserRecord> list(int count) {
        // Ascending ts puts the oldest first; for example, with rows at ts 5, 1 and 3 and a count
        // of 2, the result holds ts 1 then 3. A count of 0 returns an empty list, and a negative
        // count means no limit in SQLite.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_records ORDER BY `ts` LIMIT ?", 1);
        _statement.bindLong(1, count);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            final int _cursorIndexOfTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ts");
            final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
            final int _cursorIndexOfPara = CursorUtil.getColumnIndexOrThrow(_cursor, "para");
            final List<UserRecord> _result = new ArrayList<UserRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpTs;
                _tmpTs = _cursor.getLong(_cursorIndexOfTs);
                final String _tmpEvent;
                _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
                final String _tmpPara;
                _tmpPara = _cursor.getString(_cursorIndexOfPara);
                final Map<String, String> _tmpPara_1 = converter.parseStringMap(_tmpPara);
                final UserRecord _item;
                // The constructor takes only ts, event and params; the user id and version are set
                // afterwards from uid and appVersion.
                _item = new UserRecord(_tmpTs, _tmpEvent, _tmpPara_1);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUserId(_tmpUid);
                final String _tmpAppVersion;
                _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                _item.setSdkVersion(_tmpAppVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM user_records", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row, so the 0 branch only covers a cursor with no rows at
            // all.
            if (_cursor.moveToFirst()) {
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
}
