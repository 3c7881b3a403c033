/*
 * Moves SyncerState objects between Kotlin and the SyncerState table using one RoomDatabase. The
 * constructor prepares an insertion adapter and a deletion adapter, each pairing fixed SQL with
 * code that binds fields to numbered parameters. insert and delete hand the record to an adapter
 * between beginTransaction and endTransaction, while getAll builds a new SyncerState from the key
 * and value columns of each row.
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
 * Room-style implementation of SyncerStateDao for the SyncerState table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncerStateDao_Impl implements SyncerStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncerState> __insertionAdapterOfSyncerState;

  private final EntityDeletionOrUpdateAdapter<SyncerState> __deletionAdapterOfSyncerState;

  public SyncerStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncerState = new EntityInsertionAdapter<SyncerState>(__db) {
      @Override
      protected String createQuery() {
        // A second insert with an existing key overwrites it: inserting (k, 5) and then (k, 6)
        // leaves one row holding 6.
        return "INSERT OR REPLACE INTO `SyncerState` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SyncerState value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfSyncerState = new EntityDeletionOrUpdateAdapter<SyncerState>(__db) {
      @Override
      protected String createQuery() {
        // Only the key is compared, so deleting (k, 0) removes the stored row (k, 6).
        return "DELETE FROM `SyncerState` WHERE `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SyncerState value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final SyncerState record) {
    // Room rejects this blocking call when it comes from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncerState.insert(record);
      // Reached only if the insert did not throw; otherwise endTransaction discards the write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final SyncerState record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSyncerState.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SyncerState> getAll() {
    final String _sql = "SELECT * FROM `SyncerState`";
    // Pooled statement with zero arguments, handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if either column is absent from the result.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Capacity matches the row count; with no rows the method returns an empty list.
      final List<SyncerState> _result = new ArrayList<SyncerState>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncerState _item;
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item = new SyncerState(_tmpKey,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Covers both a normal return and an exception while reading rows.
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are listed, since both columns are strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
