/*
 * Persists per-splash display records, each holding an id, a show count and the last show time, in
 * the splash_records table. Inserts replace any conflicting row, updates match on splashId,
 * deleteAll clears the table through one reusable statement, and findById reads a single record
 * back. ModelConverter turns lastShowAt into epoch millis and back. Each write runs in its own
 * transaction, and the read closes its cursor and releases its pooled query.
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

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.SplashRecord;

import java.util.Date;

@SuppressWarnings("unchecked")
public final class SplashRecordRoomDao extends SplashDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<SplashRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SplashRecord> updateAdapter;

    /**
     * One compiled DELETE reused across deleteAll calls; acquire and release lend it out and take
     * it back.
     */
    private final SharedSQLiteStatement deleteQuery;

    /**
     * Turns lastShowAt into epoch millis on write and back into a Date on read.
     */
    private final ModelConverter converters = new ModelConverter();

    public SplashRecordRoomDao(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<SplashRecord>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row that conflicts on a primary-key or unique
                // constraint, so inserting a record again replaces its count and time instead of
                // failing.
                return "INSERT OR REPLACE INTO `splash_records` (`splashId`,`showCount`,`lastShowAt`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SplashRecord value) {
                if (value.getSplashId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getSplashId());
                }
                // showCount is an int widened to long for binding; lastShowAt is bound as epoch
                // millis.
                statement.bindLong(2, (long) value.getShowCount());
                statement.bindLong(3, converters.toMillis(value.getLastShowAt()));
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SplashRecord>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `splash_records` SET `splashId` = ?,`showCount` = ?,`lastShowAt` = ? WHERE `splashId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SplashRecord value) {
                if (value.getSplashId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getSplashId());
                }
                statement.bindLong(2, (long) value.getShowCount());
                statement.bindLong(3, converters.toMillis(value.getLastShowAt()));
                // Position 4 is the WHERE key and repeats splashId, so update never changes the id
                // itself.
                if (value.getSplashId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSplashId());
                }
            }
        };
        this.deleteQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause this removes every record, resetting all show counts and
                // last-show times at once.
                String query = "DELETE FROM `splash_records`";
                return query;
            }
        };
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is taken before the transaction starts and released in finally after
        // endTransaction, so it goes back even if the delete throws.
        final SupportSQLiteStatement stmt = deleteQuery.acquire();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteQuery.release(stmt);
        }
    }

    /**
     * Returns the record for splashId, or null if there is none. A null id is bound as NULL, which
     * `=` never matches, so that case also returns null.
     */
    @Override
    public SplashRecord findById(String splashId) {
        final String query = "SELECT * FROM `splash_records` WHERE `splashId` = ? LIMIT 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 1);
        if (splashId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, splashId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            final int splashIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "splashId");
            final int showCountIdx = CursorUtil.getColumnIndexOrThrow(cursor, "showCount");
            final int lastShowAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "lastShowAt");
            final SplashRecord result;
            if (cursor.moveToFirst()) {
                final String tmpSplashId = cursor.getString(splashIdIdx);
                // showCount is read with getInt to match the int constructor argument.
                final int tmpShowCount = cursor.getInt(showCountIdx);
                final Date tmpLastShowAt = converters.toDate(cursor.getLong(lastShowAtIdx)) ;
                result = new SplashRecord(tmpSplashId, tmpShowCount, tmpLastShowAt);
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Single-record insert in its own transaction; if it throws, setTransactionSuccessful is
     * skipped and endTransaction rolls it back.
     */
    @Override
    public void insert(final SplashRecord splash) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(splash);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites the count and last-show time of the row with the same splashId. If no row has that
     * id, nothing is written and no error is raised.
     */
    @Override
    public void update(final SplashRecord record) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(record);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
