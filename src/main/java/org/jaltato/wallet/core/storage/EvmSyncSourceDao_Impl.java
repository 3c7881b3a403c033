/*
 * Maps EvmSyncSourceDao calls onto SQL against one RoomDatabase. Writes go through two adapters
 * built in the constructor: an INSERT OR REPLACE of all three columns, and a DELETE matched on the
 * blockchainTypeUid and url pair. Each write runs in a transaction that its method opens and ends.
 * getAll selects the whole table through a pooled query and maps each cursor row, auth included,
 * into an EvmSyncSourceRecord.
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
 * Room-style implementation of EvmSyncSourceDao for the EvmSyncSourceRecord table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EvmSyncSourceDao_Impl implements EvmSyncSourceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EvmSyncSourceRecord> __insertionAdapterOfEvmSyncSourceRecord;

  private final EntityDeletionOrUpdateAdapter<EvmSyncSourceRecord> __deletionAdapterOfEvmSyncSourceRecord;

  public EvmSyncSourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The conflict target is the blockchainTypeUid and url pair, so inserting again changes auth:
    // ("c1", "u1", null) followed by ("c1", "u1", "k") leaves one row with auth "k", while ("c1",
    // "u2", "k") adds a second row.
    this.__insertionAdapterOfEvmSyncSourceRecord = new EntityInsertionAdapter<EvmSyncSourceRecord>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `EvmSyncSourceRecord` (`blockchainTypeUid`,`url`,`auth`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmSyncSourceRecord value) {
        if (value.getBlockchainTypeUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainTypeUid());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        // auth is nullable in the record; a null is stored as SQL NULL, and getAll turns it back
        // into null.
        if (value.getAuth() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuth());
        }
      }
    };
    this.__deletionAdapterOfEvmSyncSourceRecord = new EntityDeletionOrUpdateAdapter<EvmSyncSourceRecord>(__db) {
      @Override
      protected String createQuery() {
        // auth is not in the WHERE clause, so the record passed to delete only needs the right
        // chain uid and url; its auth may differ from the stored one.
        return "DELETE FROM `EvmSyncSourceRecord` WHERE `blockchainTypeUid` = ? AND `url` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmSyncSourceRecord value) {
        if (value.getBlockchainTypeUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainTypeUid());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
      }
    };
  }

  @Override
  public void insert(final EvmSyncSourceRecord record) {
    // Throws if this thread has a suspending Room transaction's context but is not inside that
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvmSyncSourceRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final EvmSyncSourceRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Affects at most one row, because both key columns are matched; the row count that handle
      // returns is discarded.
      __deletionAdapterOfEvmSyncSourceRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EvmSyncSourceRecord> getAll() {
    final String _sql = "SELECT * FROM `EvmSyncSourceRecord`";
    // Taken from Room's query pool with no bind arguments; it must go back to the pool only after
    // the cursor is closed, as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied and null passes no cancellation signal; the cursor stays
    // open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBlockchainTypeUid = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainTypeUid");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "auth");
      // An empty table yields an empty list rather than null. With no ORDER BY, sources for
      // different chains come back interleaved in whatever order SQLite returns them.
      final List<EvmSyncSourceRecord> _result = new ArrayList<EvmSyncSourceRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EvmSyncSourceRecord _item;
        final String _tmpBlockchainTypeUid;
        if (_cursor.isNull(_cursorIndexOfBlockchainTypeUid)) {
          _tmpBlockchainTypeUid = null;
        } else {
          _tmpBlockchainTypeUid = _cursor.getString(_cursorIndexOfBlockchainTypeUid);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpAuth;
        if (_cursor.isNull(_cursorIndexOfAuth)) {
          _tmpAuth = null;
        } else {
          _tmpAuth = _cursor.getString(_cursorIndexOfAuth);
        }
        _item = new EvmSyncSourceRecord(_tmpBlockchainTypeUid,_tmpUrl,_tmpAuth);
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
