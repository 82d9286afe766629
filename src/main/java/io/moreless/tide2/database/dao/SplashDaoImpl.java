/*
 * Implements splash storage on a Room database, writing Splash objects into the splashes table and
 * reading SplashRecord rows from splash_records. Writes go through an insertion adapter and a
 * shared delete statement, both built once in the constructor, and each write runs inside its own
 * transaction. Reads acquire a pooled query, bind arguments, walk a cursor and rebuild objects,
 * then close and release in a finally block. Dates, durations, cron expressions, resources,
 * versions and string lists all pass through one ModelConverter, so a change to one direction of a
 * conversion there must be matched by the other.
 */
package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Concrete subclass of SplashSelector; its five overrides are the only public operations and all
 * use the shared database field.
 */
public final class SplashDaoImpl extends SplashSelector {
  /**
   * Database used by every method for transactions and queries, and the one the adapter and delete
   * statement are bound to.
   */
  private final RoomDatabase database;

  /**
   * Single converter shared by binding and reading, so each field is written and parsed by the
   * same instance.
   */
  private final ModelConverter __converters = new ModelConverter();

  /**
   * Reused for every insertSplashes call; it binds one Splash per executed row.
   */
  private final EntityInsertionAdapter<Splash> splashInsertAdapter;

  /**
   * Shared delete-all statement; each acquire must be paired with a release so the compiled
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement splashDeleteStatement;

  public SplashDaoImpl(final RoomDatabase database) {
    this.database = database;
    // The adapter executes the INSERT once per Splash, calling bind to fill the fourteen
    // placeholders.
    this.splashInsertAdapter = new EntityInsertionAdapter<Splash>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing key or unique constraint replace
        // it rather than abort the batch; the column order here fixes the placeholder indexes used
        // in bind.
        return "INSERT OR REPLACE INTO `splashes` (`id`,`resource`,`startTime`,`endTime`,`cronLocal`,`showDuration`,`maxShowCount`,`minInterval`,`canSkip`,`vipVisible`,`link`,`regions`,`versions`,`androidChannel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Splash value) {
        // A null id is bound as SQL NULL rather than being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The resource is serialized to a string by the converter, and a null result is stored as
        // NULL.
        final String _tmp = __converters.formatResource(value.getResource());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // Dates are stored as the long the converter produces, so the BETWEEN filter in
        // loadSplashes compares them numerically.
        stmt.bindLong(3, __converters.toMillis(value.getStartTime()));
        stmt.bindLong(4, __converters.toMillis(value.getEndTime()));
        final String _tmp_1 = __converters.formatCron(value.getCronLocal());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Durations also become longs; showDuration and minInterval are read back with toDuration.
        stmt.bindLong(6, __converters.durationToMillis(value.getShowDuration()));
        stmt.bindLong(7, value.getMaxShowCount());
        stmt.bindLong(8, __converters.durationToMillis(value.getMinInterval()));
        // Booleans are stored as 1 or 0, and reads treat any nonzero value as true.
        final int _tmp_2 = value.getCanSkip() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.getVipVisible() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        if (value.getLink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLink());
        }
        // Regions, and likewise channels, are joined into one string column and split back by
        // splitStrings on load.
        final String _tmp_4 = __converters.joinStrings(value.getRegions());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __converters.formatVersions(value.getVersions());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        final String _tmp_6 = __converters.joinStrings(value.getAndroidChannel());
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_6);
        }
      }
    };
    // The delete takes no arguments, so a single compiled instance can be shared across calls.
    this.splashDeleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `splashes`";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Fails fast if called inside a suspending transaction, which blocking calls like this one do
    // not support.
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.splashDeleteStatement.acquire();
    // The delete runs in a transaction, so either every row is removed or, if it throws, none is.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when setTransactionSuccessful was reached; the statement is
      // released afterwards in every case so the next deleteAll can acquire it again.
      database.endTransaction();
      splashDeleteStatement.release(_stmt);
    }
  }

  @Override
  public void insertSplashes(final Collection<Splash> splashes) {
    this.database.assertNotSuspendingTransaction();
    // One transaction covers the whole collection: if any insert throws, setTransactionSuccessful
    // is skipped and every row from this call is rolled back.
    this.database.beginTransaction();
    try {
      // Elements are inserted in iteration order, so when two of them conflict on a key, the later
      // one is the row that remains.
      this.splashInsertAdapter.insert(splashes);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Splash> loadSplashes(final Date now) {
    // BETWEEN is inclusive at both ends: if now converts to 1500, a row with startTime 1000 and
    // endTime 1500 matches, while one with startTime 1501 does not.
    final String _sql = "SELECT * FROM `splashes` WHERE ? BETWEEN `startTime` AND `endTime`";
    // Acquires a pooled query with one argument slot; it goes back to the pool in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __converters.toMillis(now));
    this.database.assertNotSuspendingTransaction();
    // The false flag asks for no copied cursor, and null passes no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved by name once before the loop; a missing column throws here, so
      // a schema change fails loudly instead of filling the wrong field.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCronLocal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cronLocal");
      final int _cursorIndexOfShowDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showDuration");
      final int _cursorIndexOfMaxShowCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfMinInterval = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minInterval");
      final int _cursorIndexOfCanSkip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canSkip");
      final int _cursorIndexOfVipVisible = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipVisible");
      final int _cursorIndexOfLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfVersions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "versions");
      final int _cursorIndexOfAndroidChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidChannel");
      // Sized to the row count so the list does not grow while filling.
      final List<Splash> _result = new ArrayList<Splash>(_cursor.getCount());
      // Each row reverses the conversions in bind: strings are parsed back, longs become dates or
      // durations, and 1 or 0 become booleans.
      while(_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Splash.Resource _tmpResource;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfResource);
        _tmpResource = __converters.parseResource(_tmp);
        final Date _tmpStartTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = __converters.toDate(_tmp_1);
        final Date _tmpEndTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.toDate(_tmp_2);
        final io.moreless.tide2.model.CronExpression _tmpCronLocal;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCronLocal);
        _tmpCronLocal = __converters.parseCron(_tmp_3);
        final Duration _tmpShowDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfShowDuration);
        _tmpShowDuration = __converters.toDuration(_tmp_4);
        final int _tmpMaxShowCount;
        _tmpMaxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        final Duration _tmpMinInterval;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfMinInterval);
        _tmpMinInterval = __converters.toDuration(_tmp_5);
        final boolean _tmpCanSkip;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCanSkip);
        // Any nonzero stored value reads as true, matching the 1 or 0 written in bind.
        _tmpCanSkip = _tmp_6 != 0;
        final boolean _tmpVipVisible;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfVipVisible);
        _tmpVipVisible = _tmp_7 != 0;
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final List<String> _tmpRegions;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfRegions);
        _tmpRegions = __converters.splitStrings(_tmp_8);
        final Splash.Versions _tmpVersions;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfVersions);
        _tmpVersions = __converters.parseVersions(_tmp_9);
        final List<String> _tmpAndroidChannel;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfAndroidChannel);
        _tmpAndroidChannel = __converters.splitStrings(_tmp_10);
        // Constructor arguments follow the same field order as the insert column list.
        _result.add(new Splash(_tmpId,_tmpResource,_tmpStartTime,_tmpEndTime,_tmpCronLocal,_tmpShowDuration,_tmpMaxShowCount,_tmpMinInterval,_tmpCanSkip,_tmpVipVisible,_tmpLink,_tmpRegions,_tmpVersions,_tmpAndroidChannel));
      }
      return _result;
    } finally {
      // Both steps run even if a converter throws, so neither the cursor nor the pooled query is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SplashRecord> loadRecords(final List<String> id) {
    // The SQL is built per call because the number of IN placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM `splash_records` WHERE `splashId` IN(");
    final int _inputSize = id.size();
    // For a list of three ids this yields IN(?,?,?), and the argument count below becomes 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Placeholders are filled in list order starting at 1; a null element binds NULL, which equals
    // no splashId, so it matches no row.
    for (String _item : id) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfSplashId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "splashId");
      final int _cursorIndexOfShowCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showCount");
      final int _cursorIndexOfLastShowAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastShowAt");
      // A splash with no record row adds no entry, so the result can be shorter than the id list,
      // and without ORDER BY its order is not guaranteed.
      final List<SplashRecord> _result = new ArrayList<SplashRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpSplashId;
        _tmpSplashId = _cursor.getString(_cursorIndexOfSplashId);
        final int _tmpShowCount;
        _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
        final Date _tmpLastShowAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfLastShowAt);
        // lastShowAt is stored as a long and turned back into a Date by the same converter used
        // for splash times.
        _tmpLastShowAt = __converters.toDate(_tmp);
        _result.add(new SplashRecord(_tmpSplashId,_tmpShowCount,_tmpLastShowAt));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Splash> getAllSplashes() {
    // Unlike loadSplashes, no time window is applied, so splashes whose window has passed or not
    // yet begun are returned too.
    final String _sql = "SELECT * FROM `splashes`";
    // Zero argument slots, since this query binds nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfResource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
      final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCronLocal = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cronLocal");
      final int _cursorIndexOfShowDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "showDuration");
      final int _cursorIndexOfMaxShowCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxShowCount");
      final int _cursorIndexOfMinInterval = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minInterval");
      final int _cursorIndexOfCanSkip = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canSkip");
      final int _cursorIndexOfVipVisible = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vipVisible");
      final int _cursorIndexOfLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfRegions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "regions");
      final int _cursorIndexOfVersions = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "versions");
      final int _cursorIndexOfAndroidChannel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "androidChannel");
      final List<Splash> _result = new ArrayList<Splash>(_cursor.getCount());
      // Row mapping is identical to loadSplashes, so a new column has to be added to both loops
      // and to bind.
      while(_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Splash.Resource _tmpResource;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfResource);
        _tmpResource = __converters.parseResource(_tmp);
        final Date _tmpStartTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = __converters.toDate(_tmp_1);
        final Date _tmpEndTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.toDate(_tmp_2);
        final io.moreless.tide2.model.CronExpression _tmpCronLocal;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCronLocal);
        _tmpCronLocal = __converters.parseCron(_tmp_3);
        final Duration _tmpShowDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfShowDuration);
        _tmpShowDuration = __converters.toDuration(_tmp_4);
        final int _tmpMaxShowCount;
        _tmpMaxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        final Duration _tmpMinInterval;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfMinInterval);
        _tmpMinInterval = __converters.toDuration(_tmp_5);
        final boolean _tmpCanSkip;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCanSkip);
        _tmpCanSkip = _tmp_6 != 0;
        final boolean _tmpVipVisible;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfVipVisible);
        _tmpVipVisible = _tmp_7 != 0;
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final List<String> _tmpRegions;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfRegions);
        _tmpRegions = __converters.splitStrings(_tmp_8);
        final Splash.Versions _tmpVersions;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfVersions);
        _tmpVersions = __converters.parseVersions(_tmp_9);
        final List<String> _tmpAndroidChannel;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfAndroidChannel);
        _tmpAndroidChannel = __converters.splitStrings(_tmp_10);
        _result.add(new Splash(_tmpId,_tmpResource,_tmpStartTime,_tmpEndTime,_tmpCronLocal,_tmpShowDuration,_tmpMaxShowCount,_tmpMinInterval,_tmpCanSkip,_tmpVipVisible,_tmpLink,_tmpRegions,_tmpVersions,_tmpAndroidChannel));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
