/*
 * Maps ProFeaturesSessionKey records to SQL on one RoomDatabase. The constructor builds an insert
 * adapter that binds all four text columns and a delete adapter that binds only nftName and
 * accountId, the pair that identifies a row. insert and delete each run their adapter inside a
 * transaction that commits only once setTransactionSuccessful is reached. getAll turns each cursor
 * row into a new record, and every column may be NULL in both directions.
 */
package org.jaltato.wallet.modules.profeatures.storage;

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

import org.jaltato.wallet.core.storage.ProFeaturesSessionKey;

/**
 * Room-style implementation of ProFeaturesDao for the ProFeaturesSessionKey table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProFeaturesDao_Impl implements ProFeaturesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProFeaturesSessionKey> __insertionAdapterOfProFeaturesSessionKey;

  private final EntityDeletionOrUpdateAdapter<ProFeaturesSessionKey> __deletionAdapterOfProFeaturesSessionKey;

  public ProFeaturesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProFeaturesSessionKey = new EntityInsertionAdapter<ProFeaturesSessionKey>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE keys on nftName and accountId: inserting (n, a, addr1, k1) and then (n, a,
        // addr2, k2) leaves one row with addr2 and k2.
        return "INSERT OR REPLACE INTO `ProFeaturesSessionKey` (`nftName`,`accountId`,`address`,`key`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ProFeaturesSessionKey value) {
        // Each of the four values is checked separately because bindString does not take null; a
        // null is stored as SQL NULL.
        if (value.getNftName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNftName());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
      }
    };
    this.__deletionAdapterOfProFeaturesSessionKey = new EntityDeletionOrUpdateAdapter<ProFeaturesSessionKey>(__db) {
      @Override
      protected String createQuery() {
        // Both key columns must match. In SQL, NULL = NULL is not true, so a record with a null
        // nftName or accountId deletes no row.
        return "DELETE FROM `ProFeaturesSessionKey` WHERE `nftName` = ? AND `accountId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ProFeaturesSessionKey value) {
        // Binds in the WHERE order: nftName first, accountId second.
        if (value.getNftName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNftName());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
      }
    };
  }

  @Override
  public void insert(final ProFeaturesSessionKey record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProFeaturesSessionKey.insert(record);
      // Only this call makes endTransaction commit. An exception from the adapter skips it, and
      // the insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final ProFeaturesSessionKey record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one record inside the same commit-or-roll-back pattern as
      // insert.
      __deletionAdapterOfProFeaturesSessionKey.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ProFeaturesSessionKey> getAll() {
    final String _sql = "SELECT * FROM `ProFeaturesSessionKey`";
    // A pooled query with no arguments, returned to the pool by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop, and a missing column throws before any
      // row is read.
      final int _cursorIndexOfNftName = CursorUtil.getColumnIndexOrThrow(_cursor, "nftName");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      // An empty table gives an empty list, never null.
      final List<ProFeaturesSessionKey> _result = new ArrayList<ProFeaturesSessionKey>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProFeaturesSessionKey _item;
        final String _tmpNftName;
        if (_cursor.isNull(_cursorIndexOfNftName)) {
          _tmpNftName = null;
        } else {
          _tmpNftName = _cursor.getString(_cursorIndexOfNftName);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        // Constructor arguments follow the same order as the INSERT columns: nftName, accountId,
        // address, key.
        _item = new ProFeaturesSessionKey(_tmpNftName,_tmpAccountId,_tmpAddress,_tmpKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: all four columns are plain text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
