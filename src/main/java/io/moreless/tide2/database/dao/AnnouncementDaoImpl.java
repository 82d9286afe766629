/*
 * Keeps announcements in the Room table `announcements` and reads them back as Announcement
 * objects, implementing the abstract methods of AnnouncementFilter. Writes go through an insertion
 * adapter and two reusable shared statements, and each write runs in its own transaction. Every
 * read turns the row's columns back into objects through the same ModelConverter that wrote them.
 * listExploreUnread returns LiveData whose query runs again whenever the table is invalidated. The
 * other reads run once and return a plain list.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.Announcement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnouncementDaoImpl extends AnnouncementFilter {
  // Room database that compiles every statement here and supplies the transaction wrapped around
  // each write.
  private final androidx.room.RoomDatabase database;

  // Binds one Announcement to the 16 placeholders of the insert statement; insertAll hands it a
  // whole collection.
  private final androidx.room.EntityInsertionAdapter<Announcement> insertionAdapter;

  // Compiled statement reused across calls; each use must pair acquire with release so the next
  // caller can take it.
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  // Same acquire/release rule as deleteAllStatement; the statement has two placeholders, the read
  // flag first and the id second.
  private final androidx.room.SharedSQLiteStatement markReadStatement;

  // One converter serves both directions, so whatever text formatAnnouncements, formatIntArray and
  // joinStrings produce must be readable by parseAnnouncements, parseIntArray and splitStrings in
  // the read methods.
  private final ModelConverter converters = new ModelConverter();

  // Only builds the adapter and statement objects; no SQL runs until a method is called.
  public AnnouncementDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Announcement>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting an id already present replaces the old row as a whole,
        // read flag included: a stored row with read = 1, re-inserted from an object whose
        // getRead() is false, comes back unread.
        return "INSERT OR REPLACE INTO `announcements` (`id`,`content`,`validFrom`,`validTo`,`platforms`,`androidVersions`,`regions`,`androidChannels`,`vipStatus`,`loginStatus`,`updatedAt`,`createdAt`,`showDialog`,`dialog_show_page`,`read`,`received_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Announcement value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final String _tmp;
        // The content map is stored as one text value; a null string from the converter is stored
        // as NULL.
        _tmp = converters.formatAnnouncements(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // The four date columns and received_at are bound as longs through toMillis, with no null
        // branch, unlike the text columns.
        stmt.bindLong(3, converters.toMillis(value.getValidFrom()));
        stmt.bindLong(4, converters.toMillis(value.getValidTo()));
        final String _tmp_1;
        // platforms and vipStatus are int arrays stored as text through formatIntArray; the
        // string-list columns that follow use joinStrings instead.
        _tmp_1 = converters.formatIntArray(value.getPlatforms());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = converters.joinStrings(value.getAndroidVersions());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = converters.joinStrings(value.getRegions());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = converters.joinStrings(value.getAndroidChannels());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = converters.formatIntArray(value.getVipStatus());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        // loginStatus is stored as its raw int.
        stmt.bindLong(10, value.getLoginStatus());
        stmt.bindLong(11, converters.toMillis(value.getUpdatedAt()));
        stmt.bindLong(12, converters.toMillis(value.getCreatedAt()));
        final int _tmp_6;
        // SQLite has no boolean type, so showDialog and read are stored as 1 or 0; the readers map
        // any nonzero value back to true.
        _tmp_6 = value.getShowDialog() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final String _tmp_7;
        _tmp_7 = value.getDialog_show_page();
        if (_tmp_7 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_7);
        }
        final int _tmp_8;
        _tmp_8 = value.getRead() ? 1 : 0;
        stmt.bindLong(15, _tmp_8);
        stmt.bindLong(16, converters.toMillis(value.getReceivedAt()));
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row with no filter.
        final String _query = "DELETE FROM `announcements`";
        return _query;
      }
    };
    this.markReadStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE `announcements` SET `read` = ? WHERE `id` = ?";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    // Refuses to run inside a suspending transaction, then deletes all rows in a transaction of
    // its own.
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
      // rolls back; the statement is released in either case.
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void insertAll(final Collection<Announcement> announcementList) {
    // The whole collection goes into one transaction, so either every row is written or, on
    // failure, none is; an empty collection commits an empty transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(announcementList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Announcement>> listExploreUnread(final Date date) {
    final String _sql = "SELECT * FROM `announcements` WHERE `read` = 0 AND `dialog_show_page` = 'explore' AND ? BETWEEN `validFrom` AND `validTo`";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The date is bound once, here, so every later run of the LiveData query still filters by this
    // date rather than by the time of that run.
    _statement.bindLong(_argIndex, this.converters.toMillis(date));
    // Watches the `announcements` table; after insertAll, clear or markShown change it, the
    // callable runs again and the LiveData emits a fresh list. The false flag means the query is
    // not run inside a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"announcements"}, false, new Callable<List<Announcement>>() {
      @Override
      public List<Announcement> call() throws Exception {
        // A new cursor is opened on each run, over the statement that is kept for all runs.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, not by position, so their order in the table does not
          // matter; a missing column throws.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfValidFrom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
          final int _cursorIndexOfValidTo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
          final int _cursorIndexOfPlatforms = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "platforms");
          final int _cursorIndexOfAndroidVersions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidVersions");
          final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
          final int _cursorIndexOfAndroidChannels = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidChannels");
          final int _cursorIndexOfVipStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipStatus");
          final int _cursorIndexOfLoginStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loginStatus");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfShowDialog = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showDialog");
          final int _cursorIndexOfDialog_show_page = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dialog_show_page");
          final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfReceivedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
          // Sized to the row count up front; zero matching rows gives an empty list, never null.
          final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Announcement _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Map<String, Announcement.Content> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            // Content text is turned back into a map keyed by string, the reverse of
            // formatAnnouncements in bind.
            _tmpContent = converters.parseAnnouncements(_tmp);
            final Date _tmpValidFrom;
            final long _tmp_1;
            _tmp_1 = _cursor.getLong(_cursorIndexOfValidFrom);
            _tmpValidFrom = converters.toDate(_tmp_1);
            final Date _tmpValidTo;
            final long _tmp_2;
            _tmp_2 = _cursor.getLong(_cursorIndexOfValidTo);
            _tmpValidTo = converters.toDate(_tmp_2);
            final int[] _tmpPlatforms;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfPlatforms);
            _tmpPlatforms = converters.parseIntArray(_tmp_3);
            final List<String> _tmpAndroidVersions;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfAndroidVersions);
            _tmpAndroidVersions = converters.splitStrings(_tmp_4);
            final List<String> _tmpRegions;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfRegions);
            _tmpRegions = converters.splitStrings(_tmp_5);
            final List<String> _tmpAndroidChannels;
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfAndroidChannels);
            _tmpAndroidChannels = converters.splitStrings(_tmp_6);
            final int[] _tmpVipStatus;
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfVipStatus);
            _tmpVipStatus = converters.parseIntArray(_tmp_7);
            final int _tmpLoginStatus;
            _tmpLoginStatus = _cursor.getInt(_cursorIndexOfLoginStatus);
            final Date _tmpUpdatedAt;
            final long _tmp_8;
            _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _tmpUpdatedAt = converters.toDate(_tmp_8);
            final Date _tmpCreatedAt;
            final long _tmp_9;
            _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = converters.toDate(_tmp_9);
            final boolean _tmpShowDialog;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfShowDialog);
            // Any nonzero showDialog value is read as true.
            _tmpShowDialog = _tmp_10 != 0;
            final String _tmpDialog_show_page;
            _tmpDialog_show_page = _cursor.getString(_cursorIndexOfDialog_show_page);
            final boolean _tmpRead;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp_11 != 0;
            final Date _tmpReceivedAt;
            final long _tmp_12;
            _tmp_12 = _cursor.getLong(_cursorIndexOfReceivedAt);
            _tmpReceivedAt = converters.toDate(_tmp_12);
            // Arguments must follow the constructor's parameter order, which here matches the
            // column order used by the insert.
            _item = new Announcement(_tmpId,_tmpContent,_tmpValidFrom,_tmpValidTo,_tmpPlatforms,_tmpAndroidVersions,_tmpRegions,_tmpAndroidChannels,_tmpVipStatus,_tmpLoginStatus,_tmpUpdatedAt,_tmpCreatedAt,_tmpShowDialog,_tmpDialog_show_page,_tmpRead,_tmpReceivedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays bound because later runs
          // reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query statement is released only when the callable object is finalized, since
        // every re-run of the LiveData needs it.
        _statement.release();
      }
    });
  }

  @Override
  public void markShown(final String id, final boolean read) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = markReadStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = read ? 1 : 0;
    // Index 1 is the SET value and index 2 the WHERE id, matching the order of the placeholders in
    // markReadStatement.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // Binding happens before the transaction opens; only the update itself runs inside it.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      markReadStatement.release(_stmt);
    }
  }

  @Override
  public List<Announcement> listAll() {
    final String _sql = "SELECT * FROM `announcements`";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfValidFrom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfPlatforms = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "platforms");
      final int _cursorIndexOfAndroidVersions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidVersions");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfAndroidChannels = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidChannels");
      final int _cursorIndexOfVipStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipStatus");
      final int _cursorIndexOfLoginStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loginStatus");
      final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfShowDialog = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showDialog");
      final int _cursorIndexOfDialogShowPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dialog_show_page");
      final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfReceivedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
      final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Announcement _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Map<String, Announcement.Content> _tmpContent;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _tmpContent = converters.parseAnnouncements(_tmp);
        final Date _tmpValidFrom;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfValidFrom);
        _tmpValidFrom = converters.toDate(_tmp_1);
        final Date _tmpValidTo;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfValidTo);
        _tmpValidTo = converters.toDate(_tmp_2);
        final int[] _tmpPlatforms;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfPlatforms);
        _tmpPlatforms = converters.parseIntArray(_tmp_3);
        final List<String> _tmpAndroidVersions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfAndroidVersions);
        _tmpAndroidVersions = converters.splitStrings(_tmp_4);
        final List<String> _tmpRegions;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRegions);
        _tmpRegions = converters.splitStrings(_tmp_5);
        final List<String> _tmpAndroidChannels;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAndroidChannels);
        _tmpAndroidChannels = converters.splitStrings(_tmp_6);
        final int[] _tmpVipStatus;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfVipStatus);
        _tmpVipStatus = converters.parseIntArray(_tmp_7);
        final int _tmpLoginStatus;
        _tmpLoginStatus = _cursor.getInt(_cursorIndexOfLoginStatus);
        final Date _tmpUpdatedAt;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = converters.toDate(_tmp_8);
        final Date _tmpCreatedAt;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = converters.toDate(_tmp_9);
        final boolean _tmpShowDialog;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfShowDialog);
        _tmpShowDialog = _tmp_10 != 0;
        final String _tmpDialog_show_page;
        _tmpDialog_show_page = _cursor.getString(_cursorIndexOfDialogShowPage);
        final boolean _tmpRead;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_11 != 0;
        final Date _tmpReceivedAt;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfReceivedAt);
        _tmpReceivedAt = converters.toDate(_tmp_12);
        _item = new Announcement(_tmpId,_tmpContent,_tmpValidFrom,_tmpValidTo,_tmpPlatforms,_tmpAndroidVersions,_tmpRegions,_tmpAndroidChannels,_tmpVipStatus,_tmpLoginStatus,_tmpUpdatedAt,_tmpCreatedAt,_tmpShowDialog,_tmpDialog_show_page,_tmpRead,_tmpReceivedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is not shared with a LiveData, so it is released as soon as the cursor is
      // closed.
      _statement.release();
    }
  }

  @Override
  public List<Announcement> listUnread(final Date date) {
    // Same inclusive window test as listExploreUnread but without the page filter. With rows valid
    // from 500 and from 100, both covering the date, the row from 100 comes first.
    final String _sql = "SELECT * FROM `announcements` WHERE `read` = 0 AND ? BETWEEN `validFrom` AND `validTo` ORDER BY `validFrom`";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, this.converters.toMillis(date));
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfValidFrom = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfPlatforms = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "platforms");
      final int _cursorIndexOfAndroidVersions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidVersions");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfAndroidChannels = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidChannels");
      final int _cursorIndexOfVipStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipStatus");
      final int _cursorIndexOfLoginStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loginStatus");
      final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfShowDialog = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showDialog");
      final int _cursorIndexOfDialogShowPage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dialog_show_page");
      final int _cursorIndexOfRead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfReceivedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
      final List<Announcement> _result = new ArrayList<Announcement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Announcement _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Map<String, Announcement.Content> _tmpContent;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _tmpContent = converters.parseAnnouncements(_tmp);
        final Date _tmpValidFrom;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfValidFrom);
        _tmpValidFrom = converters.toDate(_tmp_1);
        final Date _tmpValidTo;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfValidTo);
        _tmpValidTo = converters.toDate(_tmp_2);
        final int[] _tmpPlatforms;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfPlatforms);
        _tmpPlatforms = converters.parseIntArray(_tmp_3);
        final List<String> _tmpAndroidVersions;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfAndroidVersions);
        _tmpAndroidVersions = converters.splitStrings(_tmp_4);
        final List<String> _tmpRegions;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRegions);
        _tmpRegions = converters.splitStrings(_tmp_5);
        final List<String> _tmpAndroidChannels;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAndroidChannels);
        _tmpAndroidChannels = converters.splitStrings(_tmp_6);
        final int[] _tmpVipStatus;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfVipStatus);
        _tmpVipStatus = converters.parseIntArray(_tmp_7);
        final int _tmpLoginStatus;
        _tmpLoginStatus = _cursor.getInt(_cursorIndexOfLoginStatus);
        final Date _tmpUpdatedAt;
        final long _tmp_8;
        _tmp_8 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = converters.toDate(_tmp_8);
        final Date _tmpCreatedAt;
        final long _tmp_9;
        _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = converters.toDate(_tmp_9);
        final boolean _tmpShowDialog;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfShowDialog);
        _tmpShowDialog = _tmp_10 != 0;
        final String _tmpDialog_show_page;
        _tmpDialog_show_page = _cursor.getString(_cursorIndexOfDialogShowPage);
        final boolean _tmpRead;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_11 != 0;
        final Date _tmpReceivedAt;
        final long _tmp_12;
        _tmp_12 = _cursor.getLong(_cursorIndexOfReceivedAt);
        _tmpReceivedAt = converters.toDate(_tmp_12);
        _item = new Announcement(_tmpId,_tmpContent,_tmpValidFrom,_tmpValidTo,_tmpPlatforms,_tmpAndroidVersions,_tmpRegions,_tmpAndroidChannels,_tmpVipStatus,_tmpLoginStatus,_tmpUpdatedAt,_tmpCreatedAt,_tmpShowDialog,_tmpDialog_show_page,_tmpRead,_tmpReceivedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
