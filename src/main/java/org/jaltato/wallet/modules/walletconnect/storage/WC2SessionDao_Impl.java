/*
 * Implements WC2SessionDao over a RoomDatabase, with its SQL held as string literals. Two
 * adapters, built once in the constructor, bind a session's accountId and topic for insert and
 * delete. getAll maps a cursor back into sessions. Each write calls beginTransaction, runs the
 * statement, marks success and ends in finally. An exception therefore skips
 * setTransactionSuccessful, and endTransaction then rolls the write back.
 */
package org.jaltato.wallet.modules.walletconnect.storage;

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

import org.jaltato.wallet.core.storage.WalletConnectV2Session;

/**
 * Room-style implementation of WC2SessionDao for the WalletConnectV2Session table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WC2SessionDao_Impl implements WC2SessionDao {
  // The database that every call runs against and that both adapters were built on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WalletConnectV2Session> __insertionAdapterOfWalletConnectV2Session;

  private final EntityDeletionOrUpdateAdapter<WalletConnectV2Session> __deletionAdapterOfWalletConnectV2Session;

  public WC2SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletConnectV2Session = new EntityInsertionAdapter<WalletConnectV2Session>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that a conflict with a unique or primary key constraint replaces the
        // old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `WalletConnectV2Session` (`accountId`,`topic`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WalletConnectV2Session value) {
        // Parameters are 1-based and follow the column order in the SQL: 1 is accountId and 2 is
        // topic. A null field is bound as SQL NULL instead of passing null to bindString.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopic());
        }
      }
    };
    this.__deletionAdapterOfWalletConnectV2Session = new EntityDeletionOrUpdateAdapter<WalletConnectV2Session>(__db) {
      @Override
      protected String createQuery() {
        // Both columns must match. Deleting one account's session therefore leaves a row with the
        // same topic under another account.
        return "DELETE FROM `WalletConnectV2Session` WHERE `accountId` = ? AND `topic` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WalletConnectV2Session value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getTopic() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopic());
        }
      }
    };
  }

  @Override
  public void insert(final WalletConnectV2Session record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWalletConnectV2Session.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final WalletConnectV2Session record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the record and runs the DELETE. The number of rows it affected is not passed
      // back to the caller.
      __deletionAdapterOfWalletConnectV2Session.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WalletConnectV2Session> getAll() {
    final String _sql = "SELECT * FROM `WalletConnectV2Session`";
    // The query takes no arguments, hence 0. The statement object comes from a shared pool and is
    // handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal are requested.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter. A missing column throws.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "topic");
      // getCount sizes the list up front. An empty table yields an empty list, not null.
      final List<WalletConnectV2Session> _result = new ArrayList<WalletConnectV2Session>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WalletConnectV2Session _item;
        final String _tmpAccountId;
        // A SQL NULL in either column becomes a null String in the session.
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpTopic;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpTopic = null;
        } else {
          _tmpTopic = _cursor.getString(_cursorIndexOfTopic);
        }
        // The constructor takes accountId first, then topic, which is the same order as the binds
        // above.
        _item = new WalletConnectV2Session(_tmpAccountId,_tmpTopic);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Because this runs in finally, the cursor is closed and the statement released even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because both columns are plain strings and need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
