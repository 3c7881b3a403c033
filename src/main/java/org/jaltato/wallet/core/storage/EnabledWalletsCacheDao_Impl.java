/*
 * Runs the EnabledWalletCache reads and writes against SQLite through a RoomDatabase. The
 * constructor builds two statement adapters once: one writes a full row, and the other deletes by
 * the two key columns. insert and delete each wrap their adapter call in begin, mark successful
 * and end, so an exception thrown mid-write rolls it back. getAll runs a plain select, maps each
 * cursor row by column name and turns the balance texts back into BigDecimal through the converter
 * field.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of EnabledWalletsCacheDao for the EnabledWalletCache table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EnabledWalletsCacheDao_Impl implements EnabledWalletsCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledWalletCache> __insertionAdapterOfEnabledWalletCache;

  private final EntityDeletionOrUpdateAdapter<EnabledWalletCache> __deletionAdapterOfEnabledWalletCache;

  // BigDecimal columns are stored as text through this converter; reads use the same one.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  public EnabledWalletsCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnabledWalletCache = new EntityInsertionAdapter<EnabledWalletCache>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, any row already holding the same tokenQueryId and accountId is removed
        // and this one is written instead. For example, two inserts for one token and account
        // leave a single row with the later balances.
        return "INSERT OR REPLACE INTO `EnabledWalletCache` (`tokenQueryId`,`accountId`,`balance`,`balanceLocked`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EnabledWalletCache value) {
        // Each ? is filled by position in the column order above, from 1 tokenQueryId to 4
        // balanceLocked. A null value is bound as SQL NULL.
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
        final String _tmp;
        // The balance is bound as the converter's text; if the converter returns null, NULL is
        // bound.
        _tmp = __databaseConverters.toString(value.getBalance());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __databaseConverters.toString(value.getBalanceLocked());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfEnabledWalletCache = new EntityDeletionOrUpdateAdapter<EnabledWalletCache>(__db) {
      @Override
      protected String createQuery() {
        // Only the primary-key columns are bound, so the balances in the record passed to delete
        // play no part in choosing the row.
        return "DELETE FROM `EnabledWalletCache` WHERE `tokenQueryId` = ? AND `accountId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EnabledWalletCache value) {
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
  public void insert(final EnabledWalletCache record) {
    // Room check that this blocking call is not made inside a coroutine-based transaction; it
    // throws there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEnabledWalletCache.insert(record);
      // Marking success before endTransaction commits the write. If insert throws, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final EnabledWalletCache record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnabledWalletCache.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EnabledWalletCache> getAll() {
    final String _sql = "SELECT * FROM `EnabledWalletCache`";
    // The statement is taken from Room's shared pool with no arguments, and the finally block
    // hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as the query returns it, without copying, and null passes no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a table missing any of the four throws here before any row
      // is read.
      final int _cursorIndexOfTokenQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenQueryId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfBalanceLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "balanceLocked");
      // The list is sized to the row count up front; an empty table gives an empty list, not null.
      final List<EnabledWalletCache> _result = new ArrayList<EnabledWalletCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EnabledWalletCache _item;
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
        final BigDecimal _tmpBalance;
        final String _tmp;
        // A NULL balance reaches the converter as null, and the converter decides what that
        // becomes.
        if (_cursor.isNull(_cursorIndexOfBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBalance);
        }
        _tmpBalance = __databaseConverters.fromString(_tmp);
        final BigDecimal _tmpBalanceLocked;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfBalanceLocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfBalanceLocked);
        }
        _tmpBalanceLocked = __databaseConverters.fromString(_tmp_1);
        _item = new EnabledWalletCache(_tmpTokenQueryId,_tmpAccountId,_tmpBalance,_tmpBalanceLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a lookup or a conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
