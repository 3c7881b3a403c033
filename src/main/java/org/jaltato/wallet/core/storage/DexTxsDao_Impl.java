/*
 * Stores and reads exchange transaction records in the TxCache table, found and deleted by their
 * txId string. insert, delete and deleteAll each run in their own database transaction, while get
 * returns one mapped record or null and getAll returns every row as a list. Each row also holds an
 * int exchangerSettingId, which no statement here uses for joining or filtering. The fee, both
 * amounts and the price are BigDecimal values that travel as text through the shared
 * DatabaseConverters instance in both directions.
 */
package org.jaltato.wallet.core.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaltato.wallet.jaltato.models.exchanger.TxCache;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DexTxsDao_Impl implements DexTxsDao {
  // Every statement and query in this class runs on this database, which also opens and ends their
  // transactions.
  private final RoomDatabase __db;

  // Binds the nine TxCache fields to the insert placeholders in the same order as the column list
  // in createQuery.
  private final EntityInsertionAdapter<TxCache> __insertionAdapterOfTxCache;

  // Used both for binding BigDecimal fields as text and for turning that text back into BigDecimal
  // when reading.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DexTxsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTxCache = new EntityInsertionAdapter<TxCache>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means a record whose keys clash with an existing row overwrites that
        // row instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `TxCache` (`txId`,`exchangerSettingId`,`paymentMethod`,`clientWalletAddress`,`transactionFee`,`amountFrom`,`amountTo`,`price`,`cdt`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TxCache value) {
        // A null txId is stored as SQL NULL; such a row cannot later be found by get or delete,
        // because txId = NULL never matches in SQL.
        if (value.getTxId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTxId());
        }
        // exchangerSettingId is a primitive int and is always bound, so this column is never NULL
        // from this adapter.
        stmt.bindLong(2, value.getExchangerSettingId());
        if (value.getPaymentMethod() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaymentMethod());
        }
        if (value.getClientWalletAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientWalletAddress());
        }
        final String _tmp;
        // The fee is converted to text before binding, so its exact decimal digits are kept; a
        // null from the converter is written as NULL.
        _tmp = __databaseConverters.toString(value.getTransactionFee());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __databaseConverters.toString(value.getAmountFrom());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __databaseConverters.toString(value.getAmountTo());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __databaseConverters.toString(value.getPrice());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // cdt is a primitive long and is always bound, so get and getAll read it without a NULL
        // check.
        stmt.bindLong(9, value.getCdt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by txId only; rows are matched on exact string equality.
        final String _query = "DELETE FROM `TxCache` WHERE txId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `TxCache`";
        return _query;
      }
    };
  }

  // Runs the insert in its own transaction so that a failure leaves the table as it was.
  @Override
  public void insert(final TxCache record) {
    // Room throws if this blocking call is made from inside a suspending (coroutine) transaction
    // on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTxCache.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with this txId; if none matches, zero rows change and no error is raised.
  @Override
  public void delete(final String txId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null txId binds NULL, and since txId = NULL is never true in SQL, the call then deletes
    // nothing.
    if (txId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, txId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the shared statement even if executing or
      // committing throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every record in one statement and one transaction, leaving an empty table for getAll
  // to return as an empty list.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the row with this txId as a new TxCache, or null when nothing matches, including when
  // txId is null.
  @Override
  public TxCache get(final String txId) {
    final String _sql = "SELECT * FROM `TxCache` WHERE txId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL here makes the WHERE clause match no row, so get(null) returns null.
    if (txId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, txId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once; a missing column throws here instead of later
      // mapping the wrong data.
      final int _cursorIndexOfTxId = CursorUtil.getColumnIndexOrThrow(_cursor, "txId");
      final int _cursorIndexOfExchangerSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangerSettingId");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethod");
      final int _cursorIndexOfClientWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "clientWalletAddress");
      final int _cursorIndexOfTransactionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFee");
      final int _cursorIndexOfAmountFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "amountFrom");
      final int _cursorIndexOfAmountTo = CursorUtil.getColumnIndexOrThrow(_cursor, "amountTo");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCdt = CursorUtil.getColumnIndexOrThrow(_cursor, "cdt");
      final TxCache _result;
      // Only the first matching row is mapped; any further rows with the same txId are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpTxId;
        if (_cursor.isNull(_cursorIndexOfTxId)) {
          _tmpTxId = null;
        } else {
          _tmpTxId = _cursor.getString(_cursorIndexOfTxId);
        }
        final int _tmpExchangerSettingId;
        // Read with getInt and no NULL check, matching insert, which always binds this column.
        _tmpExchangerSettingId = _cursor.getInt(_cursorIndexOfExchangerSettingId);
        final String _tmpPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfPaymentMethod)) {
          _tmpPaymentMethod = null;
        } else {
          _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        }
        final String _tmpClientWalletAddress;
        if (_cursor.isNull(_cursorIndexOfClientWalletAddress)) {
          _tmpClientWalletAddress = null;
        } else {
          _tmpClientWalletAddress = _cursor.getString(_cursorIndexOfClientWalletAddress);
        }
        final BigDecimal _tmpTransactionFee;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTransactionFee)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTransactionFee);
        }
        // A NULL column hands null to fromString, and its result becomes the fee.
        _tmpTransactionFee = __databaseConverters.fromString(_tmp);
        final BigDecimal _tmpAmountFrom;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAmountFrom)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAmountFrom);
        }
        _tmpAmountFrom = __databaseConverters.fromString(_tmp_1);
        final BigDecimal _tmpAmountTo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAmountTo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAmountTo);
        }
        _tmpAmountTo = __databaseConverters.fromString(_tmp_2);
        final BigDecimal _tmpPrice;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPrice);
        }
        _tmpPrice = __databaseConverters.fromString(_tmp_3);
        final long _tmpCdt;
        // Read as a primitive long; insert always writes this column, so no NULL check is done.
        _tmpCdt = _cursor.getLong(_cursorIndexOfCdt);
        _result = new TxCache(_tmpTxId,_tmpExchangerSettingId,_tmpPaymentMethod,_tmpClientWalletAddress,_tmpTransactionFee,_tmpAmountFrom,_tmpAmountTo,_tmpPrice,_tmpCdt);
      } else {
        // No matching row gives a null result rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every TxCache row in the order the database returns it, with no sorting or filtering.
  @Override
  public List<TxCache> getAll() {
    final String _sql = "SELECT * FROM `TxCache`";
    // Zero arguments are requested from the pool, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTxId = CursorUtil.getColumnIndexOrThrow(_cursor, "txId");
      final int _cursorIndexOfExchangerSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangerSettingId");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethod");
      final int _cursorIndexOfClientWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "clientWalletAddress");
      final int _cursorIndexOfTransactionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFee");
      final int _cursorIndexOfAmountFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "amountFrom");
      final int _cursorIndexOfAmountTo = CursorUtil.getColumnIndexOrThrow(_cursor, "amountTo");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCdt = CursorUtil.getColumnIndexOrThrow(_cursor, "cdt");
      // The list is sized by the row count up front; an empty table gives an empty list, never
      // null.
      final List<TxCache> _result = new ArrayList<TxCache>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, including the first, is mapped once
      // by this loop.
      while(_cursor.moveToNext()) {
        final TxCache _item;
        final String _tmpTxId;
        if (_cursor.isNull(_cursorIndexOfTxId)) {
          _tmpTxId = null;
        } else {
          _tmpTxId = _cursor.getString(_cursorIndexOfTxId);
        }
        final int _tmpExchangerSettingId;
        _tmpExchangerSettingId = _cursor.getInt(_cursorIndexOfExchangerSettingId);
        final String _tmpPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfPaymentMethod)) {
          _tmpPaymentMethod = null;
        } else {
          _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        }
        final String _tmpClientWalletAddress;
        if (_cursor.isNull(_cursorIndexOfClientWalletAddress)) {
          _tmpClientWalletAddress = null;
        } else {
          _tmpClientWalletAddress = _cursor.getString(_cursorIndexOfClientWalletAddress);
        }
        final BigDecimal _tmpTransactionFee;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTransactionFee)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTransactionFee);
        }
        _tmpTransactionFee = __databaseConverters.fromString(_tmp);
        final BigDecimal _tmpAmountFrom;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAmountFrom)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAmountFrom);
        }
        _tmpAmountFrom = __databaseConverters.fromString(_tmp_1);
        final BigDecimal _tmpAmountTo;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfAmountTo)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfAmountTo);
        }
        _tmpAmountTo = __databaseConverters.fromString(_tmp_2);
        final BigDecimal _tmpPrice;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPrice);
        }
        _tmpPrice = __databaseConverters.fromString(_tmp_3);
        final long _tmpCdt;
        _tmpCdt = _cursor.getLong(_cursorIndexOfCdt);
        // Each row becomes a new TxCache built with the same field order and null handling as get.
        _item = new TxCache(_tmpTxId,_tmpExchangerSettingId,_tmpPaymentMethod,_tmpClientWalletAddress,_tmpTransactionFee,_tmpAmountFrom,_tmpAmountTo,_tmpPrice,_tmpCdt);
        _result.add(_item);
      }
      // The list is returned only after all rows are read, and the cursor is closed before the
      // caller receives it.
      return _result;
    } finally {
      // Closing here on every path ensures an exception during mapping does not leave the cursor
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  // The converter is created in this class with new, so Room needs no converters from outside and
  // the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
