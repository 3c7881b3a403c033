/*
 * Maps MarketFavoritesDao calls onto SQL against one RoomDatabase for the single-column
 * FavoriteCoin table. insert and delete each run their constructor-built adapter, keyed on
 * coinUid, inside a transaction they open and end. getAll reads every row through a pooled query
 * into FavoriteCoin objects.
 */
package org.jaltato.wallet.core.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of MarketFavoritesDao for the FavoriteCoin table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MarketFavoritesDao_Impl implements MarketFavoritesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteCoin> __insertionAdapterOfFavoriteCoin;

  private final EntityDeletionOrUpdateAdapter<FavoriteCoin> __deletionAdapterOfFavoriteCoin;

  public MarketFavoritesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteCoin = new EntityInsertionAdapter<FavoriteCoin>(__db) {
      @Override
      protected String createQuery() {
        // coinUid is both the only column and the key, so OR REPLACE makes a repeated insert
        // change nothing: inserting "c1" twice leaves one "c1" row.
        return "INSERT OR REPLACE INTO `FavoriteCoin` (`coinUid`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteCoin value) {
        if (value.getCoinUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCoinUid());
        }
      }
    };
    this.__deletionAdapterOfFavoriteCoin = new EntityDeletionOrUpdateAdapter<FavoriteCoin>(__db) {
      @Override
      protected String createQuery() {
        // Binds coinUid, the only column, so a FavoriteCoin built from the uid alone finds the
        // stored row.
        return "DELETE FROM `FavoriteCoin` WHERE `coinUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteCoin value) {
        if (value.getCoinUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCoinUid());
        }
      }
    };
  }

  @Override
  public void insert(final FavoriteCoin record) {
    // Throws if this thread has a suspending Room transaction's context but is not inside that
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteCoin.insert(record);
      // Reached only when the insert returned; an exception skips this line, and endTransaction in
      // finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final FavoriteCoin record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteCoin.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteCoin> getAll() {
    final String _sql = "SELECT * FROM `FavoriteCoin`";
    // Pooled query with no bind arguments, released in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCoinUid = CursorUtil.getColumnIndexOrThrow(_cursor, "coinUid");
      // An empty table gives an empty list. With no ORDER BY, favourites come back in no
      // guaranteed order.
      final List<FavoriteCoin> _result = new ArrayList<FavoriteCoin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteCoin _item;
        final String _tmpCoinUid;
        if (_cursor.isNull(_cursorIndexOfCoinUid)) {
          _tmpCoinUid = null;
        } else {
          _tmpCoinUid = _cursor.getString(_cursorIndexOfCoinUid);
        }
        _item = new FavoriteCoin(_tmpCoinUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
