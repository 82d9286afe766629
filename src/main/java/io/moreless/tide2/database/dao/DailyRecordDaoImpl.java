/*
 * Stores and looks up per-date DailyRecord rows in the daily_records table through Room. The
 * constructor builds one insert adapter whose statement binds id, date and launchCount in that
 * order. insertRecord runs that adapter inside a transaction, and get reads at most one row back
 * for a date string and rebuilds the record from its three columns.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.DailyRecord;

public final class DailyRecordDaoImpl implements DailyRecordDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<DailyRecord> insertAdapter;

    public DailyRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh record with id 0 is written without
        // an id and, when id is an integer primary key, SQLite assigns one. OR REPLACE means a row
        // that clashes on a unique column is deleted and replaced instead of the insert failing.
        this.insertAdapter = new EntityInsertionAdapter<DailyRecord>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `daily_records` (`id`,`date`,`launchCount`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DailyRecord value) {
                statement.bindLong(1, value.getId());
                if (value.getDate() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getDate());
                }
                statement.bindLong(3, value.getLaunchCount());
            }
        };
    }

    @Override
    public void insertRecord(DailyRecord record) {
        this.database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public DailyRecord get(String date) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM daily_records WHERE `date` = ? LIMIT 1", 1);
        // SQL treats `date` = NULL as never true, so a null date finds no row and get returns
        // null.
        if (date == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, date);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLaunchCount = CursorUtil.getColumnIndexOrThrow(_cursor, "launchCount");
            final DailyRecord _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                final int _tmpLaunchCount;
                _tmpLaunchCount = _cursor.getInt(_cursorIndexOfLaunchCount);
                _result = new DailyRecord(_tmpId, _tmpDate, _tmpLaunchCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
