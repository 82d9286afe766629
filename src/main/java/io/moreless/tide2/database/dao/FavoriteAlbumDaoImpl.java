/*
 * Stores the ids of favourite albums in `favorite_album` through Room, with a bulk insert and a
 * full clear. The constructor prepares an insert adapter that replaces conflicting rows and a
 * shared delete-all statement. Both public methods run inside a transaction that commits only when
 * the statement finishes without throwing.
 */
package io.moreless.tide2.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.moreless.tide2.model.FavoriteAlbum;

import java.util.Collection;

public final class FavoriteAlbumDaoImpl extends FavoriteAlbumDao {
  private final RoomDatabase __db;

  /**
   * Binds only album_id; because the statement is INSERT OR REPLACE, re-adding an album that
   * conflicts on a key overwrites the row instead of failing.
   */
  private final EntityInsertionAdapter<FavoriteAlbum> __insertionAdapterOfFavoriteAlbum;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteAlbumDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteAlbum = new EntityInsertionAdapter<FavoriteAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite_album` (`album_id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteAlbum value) {
        // A null id is bound as SQL NULL rather than passed to bindString.
        if (value.getAlbum_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbum_id());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<FavoriteAlbum>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite_album` WHERE `album_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteAlbum value) {
        if (value.getAlbum_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbum_id());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<FavoriteAlbum>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `favorite_album` SET `album_id` = ? WHERE `album_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteAlbum value) {
        if (value.getAlbum_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAlbum_id());
        }
        if (value.getAlbum_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlbum_id());
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("DELETE FROM `favorite_album` WHERE `album_id`= ?");
        return _sql.toString();
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sql = new StringBuilder();
        _sql.append("DELETE FROM `favorite_album`");
        return _sql.toString();
      }
    };
  }

  @Override
  public long[] insertAll(final Collection<FavoriteAlbum> collection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfFavoriteAlbum.insertAndReturnIdsArray(collection);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and released after it ends in finally,
    // so the shared instance is free for the next call even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
