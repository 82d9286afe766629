/*
 * Stores and reads DailyPic rows in the dailypics table through a Room database. Writes go through
 * two statement adapters that bind each field by position, turning the content map and watermark
 * into strings and updatedAt into epoch millis. Reads bind a date formatted by DateFormatter, walk
 * the cursor and rebuild DailyPic objects with the same converter. Every write runs inside its own
 * transaction, and every query closes its cursor and releases its pooled statement in a finally
 * block, so callers need no cleanup.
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

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.util.date.DateFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class DailyPicRoomDao extends DailyPicDao {
    /**
     * Database that every query and transaction in this DAO runs against; both adapters below are
     * built on it as well.
     */
    private final RoomDatabase db;

    /**
     * Prepared INSERT OR REPLACE shared by insert and insertAll; its bind step turns one DailyPic
     * into the six column values.
     */
    private final EntityInsertionAdapter<DailyPic> insertionAdapter;

    /**
     * Prepared update used by update(); it finds the target row by its date column.
     */
    private final EntityDeletionOrUpdateAdapter<DailyPic> updateAdapter;

    /**
     * Turns Date arguments into the string bound for the date column in queries. Inserts bind
     * DailyPic.getDate() unchanged, so a lookup matches only when stored dates use the same text
     * format that formatDate produces.
     */
    private final DateFormatter dateFormatter = new DateFormatter();

    /**
     * Writes pass content through formatDailyPics, watermark through formatWatermark and updatedAt
     * through toMillis; reads pass the stored values back through parseDailyPics, parseWatermark
     * and toDate.
     */
    private final ModelConverter converters = new ModelConverter();

    public DailyPicRoomDao(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<DailyPic>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any existing row that conflicts on a primary-key or
                // unique constraint before inserting, so saving a pic again overwrites it instead
                // of throwing. The column order here fixes bind positions 1 to 6 below.
                return "INSERT OR REPLACE INTO `dailypics` (`date`,`content`,`picUrl`,`updatedAt`,`likeCount`,`watermark`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DailyPic value) {
                // Bind indexes start at 1 and follow the column list above; a null date is bound
                // as SQL NULL rather than passed to bindString.
                if (value.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDate());
                }
                String _tmp;
                // The whole content map is stored in one text column; a null result from the
                // converter becomes SQL NULL.
                _tmp = converters.formatDailyPics(value.getContent());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getPicUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPicUrl());
                }
                // updatedAt and likeCount are bound as integers with no null branch, unlike the
                // text columns.
                statement.bindLong(4, converters.toMillis(value.getUpdatedAt()));
                statement.bindLong(5, value.getLikeCount());
                String _tmp_1;
                _tmp_1 = converters.formatWatermark(value.getWatermark());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DailyPic>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT undoes only this statement and raises an error on a constraint
                // conflict. The row is found by date, so an object whose date matches no stored
                // row changes nothing.
                return "UPDATE OR ABORT `dailypics` SET `date` = ?,`content` = ?,`picUrl` = ?,`updatedAt` = ?,`likeCount` = ?,`watermark` = ? WHERE `date` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DailyPic value) {
                if (value.getDate() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getDate());
                }
                String _tmp;
                _tmp = converters.formatDailyPics(value.getContent());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getPicUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPicUrl());
                }
                statement.bindLong(4, converters.toMillis(value.getUpdatedAt()));
                statement.bindLong(5, value.getLikeCount());
                String _tmp_1;
                _tmp_1 = converters.formatWatermark(value.getWatermark());
                if (_tmp_1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_1);
                }
                // Position 7 is the WHERE key and receives the same date as position 1, so update
                // rewrites the key to its current value and can never move a row to another date.
                if (value.getDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDate());
                }
            }
        };
    }

    /**
     * Returns the row whose date text equals the formatted argument, or null when none matches. If
     * formatDate yields null the parameter is bound as NULL, and because `date = NULL` is never
     * true in SQL the result is then null as well.
     */
    @Override
    public DailyPic getByDate(Date date) {
        final String query = "SELECT * FROM dailypics WHERE `date` = ? LIMIT 1";
        // acquire hands out a pooled statement sized for one argument; release() in the finally
        // block gives it back.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 1);
        String _tmp;
        _tmp = dateFormatter.formatDate(date);
        if (_tmp == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, _tmp);
        }
        // Fails fast if a coroutine-based transaction is active, since this is a blocking read.
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read;
            // getColumnIndexOrThrow throws if the result lacks a column.
            final int dateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int contentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int picUrlIdx = CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            final int updatedAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int likeCountIdx = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            final int watermarkIdx = CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            final DailyPic result;
            // LIMIT 1 leaves at most one row; an empty cursor makes moveToFirst false and the
            // method returns null.
            if (cursor.moveToFirst()) {
                final String tmpDate = cursor.getString(dateIdx);
                final Map<String, DailyPic.Content> tmpContent = converters.parseDailyPics(cursor.getString(contentIdx));
                final String tmpPicUrl = cursor.getString(picUrlIdx);
                // updatedAt is stored as epoch millis, so it is read with getLong and turned back
                // into a Date.
                final Date tmpUpdatedAt = converters.toDate(cursor.getLong(updatedAtIdx)) ;
                final long tmpLikeCount = cursor.getLong(likeCountIdx);
                final DailyPic.Watermark _tmpWatermark = converters.parseWatermark(cursor.getString(watermarkIdx));
                result = new DailyPic(tmpDate, tmpContent, tmpPicUrl, tmpUpdatedAt, tmpLikeCount, _tmpWatermark);
            } else {
                result = null;
            }
            return result;
        } finally {
            // The cursor is closed and the statement returned to the pool on both return paths and
            // when reading throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * All pics are written in one transaction: setTransactionSuccessful is reached only if every
     * insert succeeds, so endTransaction either commits the whole batch or rolls all of it back.
     * An empty collection runs no inserts.
     */
    @Override
    public void insertAll(final Collection<DailyPic> dailyPics) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(dailyPics);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Varargs form of insertAll with the same all-or-nothing transaction; calling it with no
     * arguments writes nothing.
     */
    @Override
    public void insert(final DailyPic... dailyPics) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(dailyPics);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public DailyPic getNearest(Date date) {
        // This compares formatted date strings, so "<=" follows text order. That equals calendar
        // order only for a fixed-width, most-significant-first format such as yyyy-MM-dd. Rows are
        // ordered by `date` descending, so the closest qualifying row is returned.
        final String query = "SELECT * FROM dailypics WHERE `date` <= ? ORDER BY `date` DESC LIMIT 1";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 1);
        String _tmp;
        _tmp = dateFormatter.formatDate(date);
        if (_tmp == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, _tmp);
        }
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            final int dateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int contentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int picUrlIdx = CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            final int updatedAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int likeCountIdx = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            final int watermarkIdx = CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            final DailyPic result;
            // No stored date at or before the argument leaves the cursor empty and the method
            // returns null. Example: with rows for the 3rd and the 7th, asking for the 5th returns
            // the 3rd's row, while asking for the 2nd returns null.
            if (cursor.moveToFirst()) {
                final String tmpDate = cursor.getString(dateIdx);
                final Map<String, DailyPic.Content> tmpContent = converters.parseDailyPics(cursor.getString(contentIdx));
                final String tmpPicUrl = cursor.getString(picUrlIdx);
                final Date tmpUpdatedAt = converters.toDate(cursor.getLong(updatedAtIdx)) ;
                final long tmpLikeCount = cursor.getLong(likeCountIdx);
                final DailyPic.Watermark _tmpWatermark = converters.parseWatermark(cursor.getString(watermarkIdx));
                result = new DailyPic(tmpDate, tmpContent, tmpPicUrl, tmpUpdatedAt, tmpLikeCount, _tmpWatermark);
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
     * Returns every row whose date text lies between the two formatted bounds, inclusive at both
     * ends and compared as strings like getNearest. Without ORDER BY, the list order is whatever
     * SQLite returns. A start later than end, or either bound formatted as null, matches nothing
     * and yields an empty list, never null.
     */
    @Override
    public List<DailyPic> getBetween(Date start, Date end) {
        final String query = "SELECT * FROM dailypics WHERE `date` BETWEEN ? AND ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 2);
        String _tmp;
        _tmp = dateFormatter.formatDate(start);
        if (_tmp == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, _tmp);
        }
        String _tmp_1;
        _tmp_1 = dateFormatter.formatDate(end);
        if (_tmp_1 == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, _tmp_1);
        }
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            final int dateIdx = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int contentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int picUrlIdx = CursorUtil.getColumnIndexOrThrow(cursor, "picUrl");
            final int updatedAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int likeCountIdx = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            final int watermarkIdx = CursorUtil.getColumnIndexOrThrow(cursor, "watermark");
            // Presized to the row count. A fresh cursor sits before the first row, so the
            // moveToNext loop starts reading at row one.
            final List<DailyPic> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final DailyPic item;
                final String tmpDate = cursor.getString(dateIdx);
                final Map<String, DailyPic.Content> tmpContent = converters.parseDailyPics(cursor.getString(contentIdx));
                final String tmpPicUrl = cursor.getString(picUrlIdx);
                final Date tmpUpdatedAt = converters.toDate(cursor.getLong(updatedAtIdx)) ;
                final long tmpLikeCount = cursor.getLong(likeCountIdx);
                final DailyPic.Watermark _tmpWatermark = converters.parseWatermark(cursor.getString(watermarkIdx));
                item = new DailyPic(tmpDate, tmpContent, tmpPicUrl, tmpUpdatedAt, tmpLikeCount, _tmpWatermark);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Updates the one row matched by date inside a transaction. The affected-row count from handle
     * is discarded, so a missing row goes unnoticed by the caller.
     */
    @Override
    public void update(final DailyPic dailyPic) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(dailyPic);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
