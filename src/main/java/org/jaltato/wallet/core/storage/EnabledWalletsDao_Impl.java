/*
 * Reads and writes the EnabledWallet table through a RoomDatabase. The constructor prepares an
 * insert-or-replace adapter for all six columns and a delete adapter bound only to tokenQueryId
 * and accountId. insert and delete run inside their own begin, success and end transaction, so a
 * failed write is rolled back. getAll selects every row and rebuilds each EnabledWallet, keeping
 * NULL columns as null rather than letting them read as empty or zero.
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
 * Room-style implementation of EnabledWalletsDao for the EnabledWallet table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EnabledWalletsDao_Impl implements EnabledWalletsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledWallet> __insertionAdapterOfEnabledWallet;

  private final EntityDeletionOrUpdateAdapter<EnabledWallet> __deletionAdapterOfEnabledWallet;

  public EnabledWalletsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnabledWallet = new EntityInsertionAdapter<EnabledWallet>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE swaps out any row with the same tokenQueryId and accountId. Saving ("eth",
        // "acc1", order 3) over ("eth", "acc1", order 1) leaves one row with order 3.
        return "INSERT OR REPLACE INTO `EnabledWallet` (`tokenQueryId`,`accountId`,`walletOrder`,`coinName`,`coinCode`,`coinDecimals`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EnabledWallet value) {
        // Parameters are bound by position in the column list above, from 1 tokenQueryId to 6
        // coinDecimals. A null value becomes SQL NULL.
        if (value.getTokenQueryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTokenQueryId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        // walletOrder and coinDecimals are Ints bound as 64-bit integers. A null value is stored
        // as NULL, so a missing order stays distinct from order 0.
        if (value.getWalletOrder() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getWalletOrder());
        }
        if (value.getCoinName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoinName());
        }
        if (value.getCoinCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoinCode());
        }
        if (value.getCoinDecimals() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCoinDecimals());
        }
      }
    };
    this.__deletionAdapterOfEnabledWallet = new EntityDeletionOrUpdateAdapter<EnabledWallet>(__db) {
      @Override
      protected String createQuery() {
        // Only the key columns are bound, so order and coin details in the record passed to delete
        // do not affect which row is removed.
        return "DELETE FROM `EnabledWallet` WHERE `tokenQueryId` = ? AND `accountId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EnabledWallet value) {
        if (value.getTokenQueryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTokenQueryId());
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
  public void insert(final EnabledWallet record) {
    // Throws when called from inside a coroutine-based Room transaction, where this blocking call
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEnabledWallet.insert(record);
      // Committed only if insert returned normally. An exception skips this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final EnabledWallet record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnabledWallet.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EnabledWallet> getAll() {
    final String _sql = "SELECT * FROM `EnabledWallet`";
    // A pooled statement with no arguments, released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cursor copy is requested, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfTokenQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenQueryId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfWalletOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "walletOrder");
      final int _cursorIndexOfCoinName = CursorUtil.getColumnIndexOrThrow(_cursor, "coinName");
      final int _cursorIndexOfCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "coinCode");
      final int _cursorIndexOfCoinDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "coinDecimals");
      // The list is presized from the row count; an empty table returns an empty list.
      final List<EnabledWallet> _result = new ArrayList<EnabledWallet>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EnabledWallet _item;
        final String _tmpTokenQueryId;
        if (_cursor.isNull(_cursorIndexOfTokenQueryId)) {
          _tmpTokenQueryId = null;
        } else {
          _tmpTokenQueryId = _cursor.getString(_cursorIndexOfTokenQueryId);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final Integer _tmpWalletOrder;
        // The isNull check matters for the Integer columns: getInt on a NULL cell yields 0, so
        // without it a wallet with no order would come back as order 0.
        if (_cursor.isNull(_cursorIndexOfWalletOrder)) {
          _tmpWalletOrder = null;
        } else {
          _tmpWalletOrder = _cursor.getInt(_cursorIndexOfWalletOrder);
        }
        final String _tmpCoinName;
        if (_cursor.isNull(_cursorIndexOfCoinName)) {
          _tmpCoinName = null;
        } else {
          _tmpCoinName = _cursor.getString(_cursorIndexOfCoinName);
        }
        final String _tmpCoinCode;
        if (_cursor.isNull(_cursorIndexOfCoinCode)) {
          _tmpCoinCode = null;
        } else {
          _tmpCoinCode = _cursor.getString(_cursorIndexOfCoinCode);
        }
        final Integer _tmpCoinDecimals;
        // Same rule as walletOrder: a NULL coinDecimals comes back as null, not 0.
        if (_cursor.isNull(_cursorIndexOfCoinDecimals)) {
          _tmpCoinDecimals = null;
        } else {
          _tmpCoinDecimals = _cursor.getInt(_cursorIndexOfCoinDecimals);
        }
        // Arguments are in the data class order: token, account, order, name, code, decimals.
        _item = new EnabledWallet(_tmpTokenQueryId,_tmpAccountId,_tmpWalletOrder,_tmpCoinName,_tmpCoinCode,_tmpCoinDecimals);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a column lookup throws, so the cursor and the pooled statement are never left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
