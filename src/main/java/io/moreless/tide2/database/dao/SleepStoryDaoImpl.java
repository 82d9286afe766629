/*
 * Stores and reads sleep story records in the sleepstory_records table of a Room database,
 * flattening each record, its nested Data and Data's SleepStoryResource into eighteen columns of
 * one row. The constructor builds the statement adapters once. insert and insertAll bind records
 * through them inside a transaction, getRecords runs a paged query and rebuilds the nested objects
 * from the cursor, and deleteAll reuses one shared DELETE statement. Dates, the localized album
 * name and the language list pass through ModelConverter in matching pairs, so changing a column's
 * format means changing every bind method and getRecords together.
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

import io.moreless.tide2.content.SleepStoryResource;
import io.moreless.tide2.converter.ModelConverter;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.sync.SleepStoryRecord;
import io.moreless.tide2.model.sync.SleepStoryRecord.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SleepStoryDaoImpl implements SleepStoryDao {
    /**
     * Database that every statement and query here runs against; each write method wraps its work
     * in this database's transaction so a failure rolls the whole call back.
     */
    private final RoomDatabase __db;

    /**
     * Adapter behind single inserts; its INSERT OR ABORT makes a constraint conflict fail the
     * statement instead of touching the stored row.
     */
    private final EntityInsertionAdapter<SleepStoryRecord> __insertionAdapterOfSleepStoryRecord;

    /**
     * Adapter behind insertAll; it binds exactly like the insertion adapter, but its INSERT OR
     * REPLACE removes a stored row that conflicts on a unique key and writes the new one in its
     * place.
     */
    private final EntityInsertionAdapter<SleepStoryRecord> __upsertionAdapterOfSleepStoryRecord;

    /**
     * One parameterless DELETE statement, lent out by acquire and handed back by release so
     * repeated deleteAll calls reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Converter shared by every adapter and by getRecords; its toMillis/toDate,
     * formatLocalizedString/parseLocalizedString and joinStrings/splitStrings pairs decide how the
     * non-primitive fields are stored and read back.
     */
    private final ModelConverter __converters = new ModelConverter();

    /**
     * Builds each adapter once against the given database so every later call reuses the same SQL
     * text and bind logic.
     */
    public SleepStoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSleepStoryRecord = new EntityInsertionAdapter<SleepStoryRecord>(__db) {
            // Fills the eighteen placeholders in exactly the order of the column list in
            // createQuery; positions and columns must change together, or values land in the wrong
            // columns.
            @Override
            public void bind(SupportSQLiteStatement statement, SleepStoryRecord value) {
                // createdAt and updatedAt are bound through toMillis with no null check, unlike
                // the string fields below.
                statement.bindLong(1, __converters.toMillis(value.getCreatedAt()));
                statement.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
                // A null string binds SQL NULL rather than being skipped, so every branch sets all
                // 18 slots on each call.
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                if (value.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocalId());
                }
                if (value.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getClientPlatform());
                }
                if (value.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getClientVersion());
                }
                if (value.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDeviceId());
                }
                // Data is embedded in the same row: its own fields fill columns 8 to 12 and its
                // resource's fields fill 13 to 18.
                final Data _tmpData = value.getData();
                if (_tmpData != null) {
                    if (_tmpData.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpData.getAlbumId());
                    }
                    final int _tmp_2;
                    // SQLite has no boolean type, so completed is stored as 1 or 0, and getRecords
                    // reads any non-zero value back as true.
                    _tmp_2 = _tmpData.getCompleted() ? 1 : 0;
                    statement.bindLong(9, _tmp_2);
                    // startedAt and endedAt become epoch milliseconds, which getRecords turns back
                    // into Dates with toDate.
                    statement.bindLong(10, __converters.toMillis(_tmpData.getStartedAt()));
                    statement.bindLong(11, __converters.toMillis(_tmpData.getEndedAt()));
                    final String _tmp_5;
                    // The LocalizedString album name is flattened to one text value; if the
                    // converter returns null, the column gets NULL.
                    _tmp_5 = __converters.formatLocalizedString(_tmpData.getAlbumName());
                    if (_tmp_5 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmp_5);
                    }
                    // SleepStoryResource is nested one level deeper inside Data, so it gets its
                    // own null check and its own all-NULL fallback.
                    final SleepStoryResource _tmpResource = _tmpData.getResource();
                    if (_tmpResource != null) {
                        // duration is a primitive, so it is bound as a number whenever the
                        // resource exists.
                        statement.bindLong(13, _tmpResource.getDuration());
                        final String _tmp_6;
                        // The language list is joined into a single text column; getRecords splits
                        // it back with splitStrings.
                        _tmp_6 = __converters.joinStrings(_tmpResource.getLanguages());
                        if (_tmp_6 == null) {
                            statement.bindNull(14);
                        } else {
                            statement.bindString(14, _tmp_6);
                        }
                        if (_tmpResource.getHash() == null) {
                            statement.bindNull(15);
                        } else {
                            statement.bindString(15, _tmpResource.getHash());
                        }
                        if (_tmpResource.getHashKey() == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, _tmpResource.getHashKey());
                        }
                        if (_tmpResource.getGuid() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, _tmpResource.getGuid());
                        }
                        if (_tmpResource.getTrialAudio() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, _tmpResource.getTrialAudio());
                        }
                    } else {
                        // With no resource, columns 13 to 18 all become NULL, which is the exact
                        // pattern getRecords checks for to rebuild a null resource.
                        statement.bindNull(13);
                        statement.bindNull(14);
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                    }
                } else {
                    // With no Data, columns 8 to 18 all become NULL, the pattern getRecords maps
                    // back to a null Data. A present Data never produces this pattern, because
                    // completed is always bound as 0 or 1.
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                }
            }

            @Override
            public String createQuery() {
                // The column list fixes the placeholder order that bind must follow. OR ABORT
                // makes a constraint conflict fail this insert, and the transaction in insert then
                // rolls it back.
                return "INSERT OR ABORT INTO `sleepstory_records` (`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`completed`,`startedAt`,`endedAt`,`albumName`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`,`resource_guid`,`resource_trial_audio`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Same binding as the insertion adapter, with only the conflict clause in createQuery
        // differing; a column change must be copied into this bind, the insertion bind and the
        // update bind.
        this.__upsertionAdapterOfSleepStoryRecord = new EntityInsertionAdapter<SleepStoryRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SleepStoryRecord value) {
                statement.bindLong(1, __converters.toMillis(value.getCreatedAt()));
                statement.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                if (value.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocalId());
                }
                if (value.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getClientPlatform());
                }
                if (value.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getClientVersion());
                }
                if (value.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDeviceId());
                }
                final Data _tmpData = value.getData();
                if (_tmpData != null) {
                    if (_tmpData.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpData.getAlbumId());
                    }
                    final int _tmp_2;
                    _tmp_2 = _tmpData.getCompleted() ? 1 : 0;
                    statement.bindLong(9, _tmp_2);
                    statement.bindLong(10, __converters.toMillis(_tmpData.getStartedAt()));
                    statement.bindLong(11, __converters.toMillis(_tmpData.getEndedAt()));
                    final String _tmp_5;
                    _tmp_5 = __converters.formatLocalizedString(_tmpData.getAlbumName());
                    if (_tmp_5 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmp_5);
                    }
                    final SleepStoryResource _tmpResource = _tmpData.getResource();
                    if (_tmpResource != null) {
                        statement.bindLong(13, _tmpResource.getDuration());
                        final String _tmp_6;
                        _tmp_6 = __converters.joinStrings(_tmpResource.getLanguages());
                        if (_tmp_6 == null) {
                            statement.bindNull(14);
                        } else {
                            statement.bindString(14, _tmp_6);
                        }
                        if (_tmpResource.getHash() == null) {
                            statement.bindNull(15);
                        } else {
                            statement.bindString(15, _tmpResource.getHash());
                        }
                        if (_tmpResource.getHashKey() == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, _tmpResource.getHashKey());
                        }
                        if (_tmpResource.getGuid() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, _tmpResource.getGuid());
                        }
                        if (_tmpResource.getTrialAudio() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, _tmpResource.getTrialAudio());
                        }
                    } else {
                        statement.bindNull(13);
                        statement.bindNull(14);
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                    }
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row whose unique key matches a stored row takes that row's
                // place, so writing the same records again overwrites them instead of failing.
                return "INSERT OR REPLACE INTO `sleepstory_records` (`createdAt`,`updatedAt`,`id`,`localId`,`clientPlatform`,`clientVersion`,`deviceId`,`albumId`,`completed`,`startedAt`,`endedAt`,`albumName`,`resource_duration`,`resource_languages`,`resource_hash`,`resource_hashKey`,`resource_guid`,`resource_trial_audio`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Update adapter, built but not kept in a field.
        new EntityDeletionOrUpdateAdapter<SleepStoryRecord>(__db) {
            // Binds the same 18 SET values as the inserts, then binds the record's localId a
            // second time into slot 19 for the WHERE clause.
            @Override
            public void bind(SupportSQLiteStatement statement, SleepStoryRecord value) {
                statement.bindLong(1, __converters.toMillis(value.getCreatedAt()));
                statement.bindLong(2, __converters.toMillis(value.getUpdatedAt()));
                if (value.getId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getId());
                }
                if (value.getLocalId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocalId());
                }
                if (value.getClientPlatform() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getClientPlatform());
                }
                if (value.getClientVersion() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getClientVersion());
                }
                if (value.getDeviceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDeviceId());
                }
                final Data _tmpData = value.getData();
                if (_tmpData != null) {
                    if (_tmpData.getAlbumId() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpData.getAlbumId());
                    }
                    final int _tmp_2;
                    _tmp_2 = _tmpData.getCompleted() ? 1 : 0;
                    statement.bindLong(9, _tmp_2);
                    statement.bindLong(10, __converters.toMillis(_tmpData.getStartedAt()));
                    statement.bindLong(11, __converters.toMillis(_tmpData.getEndedAt()));
                    final String _tmp_5;
                    _tmp_5 = __converters.formatLocalizedString(_tmpData.getAlbumName());
                    if (_tmp_5 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmp_5);
                    }
                    final SleepStoryResource _tmpResource = _tmpData.getResource();
                    if (_tmpResource != null) {
                        statement.bindLong(13, _tmpResource.getDuration());
                        final String _tmp_6;
                        _tmp_6 = __converters.joinStrings(_tmpResource.getLanguages());
                        if (_tmp_6 == null) {
                            statement.bindNull(14);
                        } else {
                            statement.bindString(14, _tmp_6);
                        }
                        if (_tmpResource.getHash() == null) {
                            statement.bindNull(15);
                        } else {
                            statement.bindString(15, _tmpResource.getHash());
                        }
                        if (_tmpResource.getHashKey() == null) {
                            statement.bindNull(16);
                        } else {
                            statement.bindString(16, _tmpResource.getHashKey());
                        }
                        if (_tmpResource.getGuid() == null) {
                            statement.bindNull(17);
                        } else {
                            statement.bindString(17, _tmpResource.getGuid());
                        }
                        if (_tmpResource.getTrialAudio() == null) {
                            statement.bindNull(18);
                        } else {
                            statement.bindString(18, _tmpResource.getTrialAudio());
                        }
                    } else {
                        statement.bindNull(13);
                        statement.bindNull(14);
                        statement.bindNull(15);
                        statement.bindNull(16);
                        statement.bindNull(17);
                        statement.bindNull(18);
                    }
                } else {
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                }
                // Slot 19 is the WHERE localId key. A null localId binds NULL, and because NULL =
                // NULL is not true in SQL, the update then matches no row.
                if (value.getLocalId() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getLocalId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `sleepstory_records` SET `createdAt` = ?,`updatedAt` = ?,`id` = ?,`localId` = ?,`clientPlatform` = ?,`clientVersion` = ?,`deviceId` = ?,`albumId` = ?,`completed` = ?,`startedAt` = ?,`endedAt` = ?,`albumName` = ?,`resource_duration` = ?,`resource_languages` = ?,`resource_hash` = ?,`resource_hashKey` = ?,`resource_guid` = ?,`resource_trial_audio` = ? WHERE `localId` = ?";
            }
        };
        // Shared DELETE with no parameters, so one compiled statement serves every deleteAll call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM sleepstory_records";
                return _query;
            }
        };
    }

    /**
     * Writes one record in its own transaction; a constraint conflict throws out of the adapter
     * before setTransactionSuccessful is reached, so endTransaction rolls the write back.
     */
    @Override
    public void insert(final SleepStoryRecord record) {
        // Throws if called from inside a suspending Room transaction, which must not be mixed with
        // this blocking call.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSleepStoryRecord.insert(record);
            // Marks the transaction for commit; this line runs only if the insert returned
            // normally.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction whether or not the insert threw, committing only if it was
            // marked successful, so no path leaves it open.
            __db.endTransaction();
        }
    }

    /**
     * Returns one page of records that have no id, newest startedAt first. For example, limit 20
     * and offset 40 skip the 40 newest such rows and return the next 20, or fewer near the end.
     */
    @Override
    public List<SleepStoryRecord> getRecords(final int limit, final int offset) {
        // IFNULL turns a NULL id into empty text, so the filter keeps rows whose id is NULL or
        // empty and drops every row with a non-empty id.
        final String _sql = "SELECT * FROM `sleepstory_records` WHERE  IFNULL(`id`, '') = '' ORDER BY `startedAt` DESC LIMIT ? OFFSET ?";
        final int _argCount = 2;
        // The query object comes from Room's pool and must be released, which the finally block
        // does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // limit and offset fill placeholders 1 and 2 in the order they appear in the SQL; swapping
        // them would page by the wrong numbers.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        __db.assertNotSuspendingTransaction();
        // Runs with no cursor copy and no cancellation signal; the cursor stays open until the
        // finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so a missing column
            // throws here rather than partway through reading.
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
            final int _cursorIndexOfClientPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPlatform");
            final int _cursorIndexOfClientVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "clientVersion");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_duration");
            final int _cursorIndexOfLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_languages");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hash");
            final int _cursorIndexOfHashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_hashKey");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_guid");
            final int _cursorIndexOfTrialAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_trial_audio");
            // Sized to the row count, which can be zero; an empty page yields an empty list, not
            // null.
            final List<SleepStoryRecord> _result = new ArrayList<SleepStoryRecord>(_cursor.getCount());
            // The cursor starts before the first row, so each pass reads exactly one row and an
            // empty result never enters the loop body.
            while (_cursor.moveToNext()) {
                final SleepStoryRecord _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpLocalId;
                _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                final String _tmpClientPlatform;
                _tmpClientPlatform = _cursor.getString(_cursorIndexOfClientPlatform);
                final String _tmpClientVersion;
                _tmpClientVersion = _cursor.getString(_cursorIndexOfClientVersion);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final Data _tmpData;
                // Data is null only when all eleven of its columns are NULL, which mirrors how
                // bind writes a null Data; any single non-null column creates a Data.
                if (_cursor.isNull(_cursorIndexOfAlbumId) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfStartedAt) && _cursor.isNull(_cursorIndexOfEndedAt) && _cursor.isNull(_cursorIndexOfAlbumName) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfLanguages) && _cursor.isNull(_cursorIndexOfHash) && _cursor.isNull(_cursorIndexOfHashKey) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfTrialAudio)) {
                    _tmpData = null;
                } else {
                    final String _tmpAlbumId;
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                    final boolean _tmpCompleted;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                    // Non-zero means true, matching the 1 or 0 that bind writes.
                    _tmpCompleted = _tmp != 0;
                    final Date _tmpStartedAt;
                    final long _tmp_1;
                    _tmp_1 = _cursor.getLong(_cursorIndexOfStartedAt);
                    // Stored epoch milliseconds become a Date again through toDate, the reverse of
                    // the toMillis used when binding.
                    _tmpStartedAt = __converters.toDate(_tmp_1);
                    final Date _tmpEndedAt;
                    final long _tmp_2;
                    _tmp_2 = _cursor.getLong(_cursorIndexOfEndedAt);
                    _tmpEndedAt = __converters.toDate(_tmp_2);
                    final LocalizedString _tmpAlbumName;
                    final String _tmp_3;
                    _tmp_3 = _cursor.getString(_cursorIndexOfAlbumName);
                    // The album name text is parsed back into a LocalizedString, reversing
                    // formatLocalizedString in bind.
                    _tmpAlbumName = __converters.parseLocalizedString(_tmp_3);
                    final SleepStoryResource _tmpResource;
                    // The resource is null only when all six resource columns are NULL, which
                    // mirrors the bind branch for a missing resource.
                    if (_cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfLanguages) && _cursor.isNull(_cursorIndexOfHash) && _cursor.isNull(_cursorIndexOfHashKey) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfTrialAudio)) {
                        _tmpResource = null;
                    } else {
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        final List<String> _tmpLanguages;
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfLanguages);
                        // The languages text is split back into a list, reversing joinStrings.
                        _tmpLanguages = __converters.splitStrings(_tmp_4);
                        final String _tmpHash;
                        _tmpHash = _cursor.getString(_cursorIndexOfHash);
                        final String _tmpHashKey;
                        _tmpHashKey = _cursor.getString(_cursorIndexOfHashKey);
                        final String _tmpGuid;
                        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
                        final String _tmpTrial;
                        _tmpTrial = _cursor.getString(_cursorIndexOfTrialAudio);
                        _tmpResource = new SleepStoryResource(_tmpDuration, _tmpLanguages, _tmpHash, _tmpHashKey, _tmpGuid, _tmpTrial);
                    }
                    // Data's constructor takes the resource second, before completed and the
                    // dates, which differs from the column order; check the argument order when
                    // adding fields.
                    _tmpData = new Data(_tmpAlbumId, _tmpResource, _tmpCompleted, _tmpStartedAt, _tmpEndedAt, _tmpAlbumName);
                }
                // The record constructor takes neither timestamp, so createdAt and updatedAt are
                // set afterwards through setters.
                _item = new SleepStoryRecord(_tmpId, _tmpLocalId, _tmpClientPlatform, _tmpClientVersion, _tmpDeviceId, _tmpData);
                final Date _tmpCreatedAt;
                final long _tmp_5;
                _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __converters.toDate(_tmp_5);
                _item.setCreatedAt(_tmpCreatedAt);
                final Date _tmpUpdatedAt;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                _tmpUpdatedAt = __converters.toDate(_tmp_6);
                _item.setUpdatedAt(_tmpUpdatedAt);
                _result.add(_item);
            }
            // The list is complete before the finally block runs, so closing the cursor and
            // releasing the query leave the returned objects intact.
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row of the table in one transaction; there is no filter on id, so records with
     * and without an id both go.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released only after it ends,
        // so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows this returns is not used here; an empty table just deletes
            // zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Writes the whole collection in one transaction, so if any bind or write throws, none of the
     * records stay stored; rows that conflict on a key are replaced rather than rejected.
     */
    @Override
    public void insertAll(final Collection<SleepStoryRecord> breatheRecords) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the replace statement once per element in iteration order, so if the collection
            // holds two records with the same key, the later one wins.
            __upsertionAdapterOfSleepStoryRecord.insert(breatheRecords);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
