package io.moreless.tide2.database.dao;

import android.database.Cursor;

import androidx.room.lI;
import androidx.room.lIIII;
import androidx.room.lIIl_2;
import androidx.room.llII_2;
import androidx.room.lIIll.lII_2;

import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Data access for the splashes table and for reading splash_records rows. Each read binds its
 * arguments, runs the query, and maps every row back through the same ModelConverter the writer
 * used. A value only survives a round trip if its converter pair is symmetric.
 */
public final class SplashDaoImpl extends SplashSelector {
  private final lIIl_2 database;

  /**
   * One converter instance is shared by the insert adapter and all readers, so column encodings
   * stay consistent between writes and reads.
   */
  private final ModelConverter __converters = new ModelConverter();

  /**
   * Bound in column order 1 to 14. The column list in the SQL and the bind indexes must change
   * together, or values land in the wrong columns.
   */
  private final lI<Splash> splashInsertAdapter;

  private final lIIII splashDeleteStatement;

  public SplashDaoImpl(final lIIl_2 database) {
    this.database = database;
    this.splashInsertAdapter = new lI<Splash>(database) {
      @Override
      public String ll() {
        // OR REPLACE makes a row with an existing id overwrite the stored one. Inserting the same
        // splash twice therefore keeps one row, not two.
        return "INSERT OR REPLACE INTO `splashes` (`id`,`resource`,`startTime`,`endTime`,`cronLocal`,`showDuration`,`maxShowCount`,`minInterval`,`canSkip`,`vipVisible`,`link`,`regions`,`versions`,`androidChannel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void llI(lIl.lIIl.I.lIl_2 stmt, Splash value) {
        // A null id or a nullable converted string is bound as SQL NULL. Passing null to the
        // string binder is never attempted here.
        if (value.getId() == null) {
          stmt.llllll(1);
        } else {
          stmt.llII(1, value.getId());
        }
        final String _tmp = __converters.resourceToString(value.getResource());
        if (_tmp == null) {
          stmt.llllll(2);
        } else {
          stmt.llII(2, _tmp);
        }
        // Start and end times are bound as longs with no null branch, so the converter result must
        // be a primitive or non-null value for every splash.
        stmt.lIIIll(3, __converters.dateToTimestamp(value.getStartTime()));
        stmt.lIIIll(4, __converters.dateToTimestamp(value.getEndTime()));
        final String _tmp_1 = __converters.cronToString(value.getCronLocal());
        if (_tmp_1 == null) {
          stmt.llllll(5);
        } else {
          stmt.llII(5, _tmp_1);
        }
        stmt.lIIIll(6, __converters.durationToLong(value.getShowDuration()));
        stmt.lIIIll(7, value.getMaxShowCount());
        stmt.lIIIll(8, __converters.durationToLong(value.getMinInterval()));
        // Booleans are stored as 1 or 0. The readers map any nonzero value back to true.
        final int _tmp_2 = value.getCanSkip() ? 1 : 0;
        stmt.lIIIll(9, _tmp_2);
        final int _tmp_3 = value.getVipVisible() ? 1 : 0;
        stmt.lIIIll(10, _tmp_3);
        if (value.getLink() == null) {
          stmt.llllll(11);
        } else {
          stmt.llII(11, value.getLink());
        }
        // Regions and androidChannel share the list converter. A change to its format affects both
        // columns.
        final String _tmp_4 = __converters.listToString(value.getRegions());
        if (_tmp_4 == null) {
          stmt.llllll(12);
        } else {
          stmt.llII(12, _tmp_4);
        }
        final String _tmp_5 = __converters.versionsToString(value.getVersions());
        if (_tmp_5 == null) {
          stmt.llllll(13);
        } else {
          stmt.llII(13, _tmp_5);
        }
        final String _tmp_6 = __converters.listToString(value.getAndroidChannel());
        if (_tmp_6 == null) {
          stmt.llllll(14);
        } else {
          stmt.llII(14, _tmp_6);
        }
      }
    };
    // Clears the whole table. No WHERE clause is applied.
    this.splashDeleteStatement = new lIIII(database) {
      @Override
      public String ll() {
        final String _query = "DELETE FROM `splashes`";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // The database is checked before the statement is acquired. The delete then runs inside a
    // transaction that commits only if execution succeeds.
    database.l();
    final lIl.lIIl.I.lIl_2 _stmt = this.splashDeleteStatement.I();
    database.lI();
    try {
      _stmt.llll();
      database.lIlII();
    } finally {
      // The transaction is ended and the statement returned even when the delete throws, so a
      // failure leaves no open transaction or leaked statement.
      database.llI();
      splashDeleteStatement.lIl(_stmt);
    }
  }

  @Override
  public void insertSplashes(final Collection<Splash> splashes) {
    // The whole collection is written in one transaction, so either every splash is stored or, on
    // failure, none is. An empty collection commits nothing.
    this.database.l();
    this.database.lI();
    try {
      this.splashInsertAdapter.lll(splashes);
      this.database.lIlII();
    } finally {
      this.database.llI();
    }
  }

  @Override
  public List<Splash> loadSplashes(final Date now) {
    // BETWEEN is inclusive at both ends. A splash whose startTime or endTime equals now is
    // returned.
    final String _sql = "SELECT * FROM `splashes` WHERE ? BETWEEN `startTime` AND `endTime`";
    final llII_2 _statement = llII_2.lIlI(_sql, 1);
    int _argIndex = 1;
    // now goes through the same timestamp converter as the stored times, so the comparison uses
    // one unit.
    _statement.lIIIll(_argIndex, __converters.dateToTimestamp(now));
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
      final int _cursorIndexOfResource = androidx.room.lIIll.l.l(_cursor, "resource");
      final int _cursorIndexOfStartTime = androidx.room.lIIll.l.l(_cursor, "startTime");
      final int _cursorIndexOfEndTime = androidx.room.lIIll.l.l(_cursor, "endTime");
      final int _cursorIndexOfCronLocal = androidx.room.lIIll.l.l(_cursor, "cronLocal");
      final int _cursorIndexOfShowDuration = androidx.room.lIIll.l.l(_cursor, "showDuration");
      final int _cursorIndexOfMaxShowCount = androidx.room.lIIll.l.l(_cursor, "maxShowCount");
      final int _cursorIndexOfMinInterval = androidx.room.lIIll.l.l(_cursor, "minInterval");
      final int _cursorIndexOfCanSkip = androidx.room.lIIll.l.l(_cursor, "canSkip");
      final int _cursorIndexOfVipVisible = androidx.room.lIIll.l.l(_cursor, "vipVisible");
      final int _cursorIndexOfLink = androidx.room.lIIll.l.l(_cursor, "link");
      final int _cursorIndexOfRegions = androidx.room.lIIll.l.l(_cursor, "regions");
      final int _cursorIndexOfVersions = androidx.room.lIIll.l.l(_cursor, "versions");
      final int _cursorIndexOfAndroidChannel = androidx.room.lIIll.l.l(_cursor, "androidChannel");
      // The capacity equals the row count, so the list never grows while rows are added.
      final List<Splash> _result = new ArrayList<Splash>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Splash.Resource _tmpResource;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfResource);
        _tmpResource = __converters.stringToResource(_tmp);
        final Date _tmpStartTime;
        final long _tmp_1;
        // getLong returns 0 for a NULL column, so a missing time reads back as timestamp 0 rather
        // than null.
        _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = __converters.timestampToDate(_tmp_1);
        final Date _tmpEndTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.timestampToDate(_tmp_2);
        final io.moreless.tide2.model.CronExpression _tmpCronLocal;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCronLocal);
        _tmpCronLocal = __converters.stringToCron(_tmp_3);
        final Duration _tmpShowDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfShowDuration);
        _tmpShowDuration = __converters.longToDuration(_tmp_4);
        final int _tmpMaxShowCount;
        _tmpMaxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        final Duration _tmpMinInterval;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfMinInterval);
        _tmpMinInterval = __converters.longToDuration(_tmp_5);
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
        _tmpRegions = __converters.stringToList(_tmp_8);
        final Splash.Versions _tmpVersions;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfVersions);
        _tmpVersions = __converters.stringToVersions(_tmp_9);
        final List<String> _tmpAndroidChannel;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfAndroidChannel);
        _tmpAndroidChannel = __converters.stringToList(_tmp_10);
        _result.add(new Splash(_tmpId,_tmpResource,_tmpStartTime,_tmpEndTime,_tmpCronLocal,_tmpShowDuration,_tmpMaxShowCount,_tmpMinInterval,_tmpCanSkip,_tmpVipVisible,_tmpLink,_tmpRegions,_tmpVersions,_tmpAndroidChannel));
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, so the cursor and query statement are always
      // released.
      _cursor.close();
      _statement.llIlI();
    }
  }

  /**
   * Returns records whose splashId is in the given list. Ids with no record are simply absent, and
   * duplicate ids do not duplicate rows.
   */
  @Override
  public List<SplashRecord> loadRecords(final List<String> id) {
    final StringBuilder _stringBuilder = lII_2.l();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM `splash_records` WHERE `splashId` IN(");
    final int _inputSize = id.size();
    // Appends one placeholder per id. For example, 3 ids give "IN(?,?,?)", and the loop below
    // binds indexes 1 to 3.
    lII_2.I(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholder count, or the bind loop would overrun or leave
    // slots unbound.
    final int _argCount = 0 + _inputSize;
    final llII_2 _statement = llII_2.lIlI(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : id) {
      // A null id is bound as NULL. IN never matches NULL in SQL, so it adds no rows.
      if (_item == null) {
        _statement.llllll(_argIndex);
      } else {
        _statement.llII(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfSplashId = androidx.room.lIIll.l.l(_cursor, "splashId");
      final int _cursorIndexOfShowCount = androidx.room.lIIll.l.l(_cursor, "showCount");
      final int _cursorIndexOfLastShowAt = androidx.room.lIIll.l.l(_cursor, "lastShowAt");
      final List<SplashRecord> _result = new ArrayList<SplashRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpSplashId;
        _tmpSplashId = _cursor.getString(_cursorIndexOfSplashId);
        final int _tmpShowCount;
        _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
        final Date _tmpLastShowAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfLastShowAt);
        _tmpLastShowAt = __converters.timestampToDate(_tmp);
        _result.add(new SplashRecord(_tmpSplashId,_tmpShowCount,_tmpLastShowAt));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.llIlI();
    }
  }

  @Override
  public List<Splash> getAllSplashes() {
    final String _sql = "SELECT * FROM `splashes`";
    final llII_2 _statement = llII_2.lIlI(_sql, 0);
    this.database.l();
    final Cursor _cursor = androidx.room.lIIll.lI.l(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.lIIll.l.l(_cursor, "id");
      final int _cursorIndexOfResource = androidx.room.lIIll.l.l(_cursor, "resource");
      final int _cursorIndexOfStartTime = androidx.room.lIIll.l.l(_cursor, "startTime");
      final int _cursorIndexOfEndTime = androidx.room.lIIll.l.l(_cursor, "endTime");
      final int _cursorIndexOfCronLocal = androidx.room.lIIll.l.l(_cursor, "cronLocal");
      final int _cursorIndexOfShowDuration = androidx.room.lIIll.l.l(_cursor, "showDuration");
      final int _cursorIndexOfMaxShowCount = androidx.room.lIIll.l.l(_cursor, "maxShowCount");
      final int _cursorIndexOfMinInterval = androidx.room.lIIll.l.l(_cursor, "minInterval");
      final int _cursorIndexOfCanSkip = androidx.room.lIIll.l.l(_cursor, "canSkip");
      final int _cursorIndexOfVipVisible = androidx.room.lIIll.l.l(_cursor, "vipVisible");
      final int _cursorIndexOfLink = androidx.room.lIIll.l.l(_cursor, "link");
      final int _cursorIndexOfRegions = androidx.room.lIIll.l.l(_cursor, "regions");
      final int _cursorIndexOfVersions = androidx.room.lIIll.l.l(_cursor, "versions");
      final int _cursorIndexOfAndroidChannel = androidx.room.lIIll.l.l(_cursor, "androidChannel");
      final List<Splash> _result = new ArrayList<Splash>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Splash.Resource _tmpResource;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfResource);
        _tmpResource = __converters.stringToResource(_tmp);
        final Date _tmpStartTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
        _tmpStartTime = __converters.timestampToDate(_tmp_1);
        final Date _tmpEndTime;
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfEndTime);
        _tmpEndTime = __converters.timestampToDate(_tmp_2);
        final io.moreless.tide2.model.CronExpression _tmpCronLocal;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCronLocal);
        _tmpCronLocal = __converters.stringToCron(_tmp_3);
        final Duration _tmpShowDuration;
        final long _tmp_4;
        _tmp_4 = _cursor.getLong(_cursorIndexOfShowDuration);
        _tmpShowDuration = __converters.longToDuration(_tmp_4);
        final int _tmpMaxShowCount;
        _tmpMaxShowCount = _cursor.getInt(_cursorIndexOfMaxShowCount);
        final Duration _tmpMinInterval;
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfMinInterval);
        _tmpMinInterval = __converters.longToDuration(_tmp_5);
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
        _tmpRegions = __converters.stringToList(_tmp_8);
        final Splash.Versions _tmpVersions;
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfVersions);
        _tmpVersions = __converters.stringToVersions(_tmp_9);
        final List<String> _tmpAndroidChannel;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfAndroidChannel);
        _tmpAndroidChannel = __converters.stringToList(_tmp_10);
        _result.add(new Splash(_tmpId,_tmpResource,_tmpStartTime,_tmpEndTime,_tmpCronLocal,_tmpShowDuration,_tmpMaxShowCount,_tmpMinInterval,_tmpCanSkip,_tmpVipVisible,_tmpLink,_tmpRegions,_tmpVersions,_tmpAndroidChannel));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.llIlI();
    }
  }
}
