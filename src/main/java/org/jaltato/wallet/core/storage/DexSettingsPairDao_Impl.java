/*
 * Keeps exchanger setting records in the ExchangerSettingCache table, looked up and removed by
 * their int id. insert writes a whole record, replacing any row it conflicts with, while update
 * and updateActive each flip one flag on an existing row (errorCalculate to 1, active to 0)
 * without touching other columns. get reads one row back into an ExchangerSettingCache, or null
 * when nothing matches. Every write runs in its own database transaction, and the four BigDecimal
 * fields go through the shared DatabaseConverters instance as strings on the way in and back out.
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
import java.util.Collections;
import java.util.List;

import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DexSettingsPairDao_Impl implements DexSettingsPairDao {
  // All statements and queries in this class run against this one database, which also owns the
  // transactions they open.
  private final RoomDatabase __db;

  // Binds each of the 18 record fields to one placeholder of the insert statement, so field order
  // here must match the column list in createQuery.
  private final EntityInsertionAdapter<ExchangerSettingCache> __insertionAdapterOfExchangerSettingCache;

  // One converter instance serves both directions: toString when binding BigDecimal fields and
  // fromString when reading them back in get.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  // Each SharedSQLiteStatement compiles its SQL once and hands out the same statement on acquire,
  // so callers must release it after use or later calls pay to compile a new one.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateActive;

  // All statements are only built here; none touches the database until a DAO method acquires and
  // runs it.
  public DexSettingsPairDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExchangerSettingCache = new EntityInsertionAdapter<ExchangerSettingCache>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key
        // constraint and writes the new one, so inserting a record again overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `ExchangerSettingCache` (`id`,`active`,`fromTicker`,`fromNetworkType`,`paymentMethod`,`toTicker`,`toNetworkType`,`slippage`,`transactionFee`,`walletAddress`,`price`,`currencyAggregator`,`exchangersPolicy`,`minimumExchangeAmountCoin1`,`maximumExchangeAmountCoin1`,`timeToPay`,`priceAdjustment`,`errorCalculate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ExchangerSettingCache value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; get turns any nonzero
        // value back into true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getFromTicker() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFromTicker());
        }
        if (value.getFromNetworkType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFromNetworkType());
        }
        if (value.getPaymentMethod() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPaymentMethod());
        }
        if (value.getToTicker() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getToTicker());
        }
        if (value.getToNetworkType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToNetworkType());
        }
        // slippage is a nullable Double, so a missing value becomes SQL NULL rather than 0.0, and
        // get restores it as null.
        if (value.getSlippage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getSlippage());
        }
        final String _tmp_1;
        // The BigDecimal fee is stored as text, which keeps its digits exactly instead of rounding
        // them through a double; a null result from the converter is stored as NULL.
        _tmp_1 = __databaseConverters.toString(value.getTransactionFee());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getWalletAddress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWalletAddress());
        }
        final String _tmp_2;
        _tmp_2 = __databaseConverters.toString(value.getPrice());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getCurrencyAggregator() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCurrencyAggregator());
        }
        if (value.getExchangersPolicy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExchangersPolicy());
        }
        final String _tmp_3;
        _tmp_3 = __databaseConverters.toString(value.getMinimumExchangeAmountCoin1());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __databaseConverters.toString(value.getMaximumExchangeAmountCoin1());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        // timeToPay is a nullable Long, written as NULL when absent and read back as null by get.
        if (value.getTimeToPay() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTimeToPay());
        }
        // priceAdjustment is a primitive double and is always bound, so this column never receives
        // NULL from this adapter.
        stmt.bindDouble(17, value.getPriceAdjustment());
        final int _tmp_5;
        _tmp_5 = value.getErrorCalculate() ? 1 : 0;
        stmt.bindLong(18, _tmp_5);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `ExchangerSettingCache` WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `ExchangerSettingCache`";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only errorCalculate to 1; in this class the flag can be cleared again only by
        // re-inserting the whole record through insert.
        final String _query = "UPDATE `ExchangerSettingCache` SET `errorCalculate` = 1 WHERE `id` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only active to 0; nothing here sets it back to 1 except an insert of a record whose
        // active is true.
        final String _query = "UPDATE `ExchangerSettingCache` SET `active` = 0 WHERE `id` = ?";
        return _query;
      }
    };
  }

  // Wraps the single insert in a transaction so that a failure partway through leaves the table
  // unchanged.
  @Override
  public void insert(final ExchangerSettingCache record) {
    // Room throws here if the calling thread is inside a suspending (coroutine) transaction, since
    // a blocking call would bypass that transaction's connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfExchangerSettingCache.insert(record);
      // Only marking success before endTransaction commits; if insert throws, this is skipped and
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches; an id that is not in the table changes zero rows and raises
  // no error.
  @Override
  public void delete(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The id is bound before the try, so the outer finally still returns the statement if the
    // transaction later fails.
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally hands the shared statement back even when
      // executeUpdateDelete throws, so the next call can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Empties the whole table in one statement and one transaction; calling it on an empty table is
  // harmless.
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

  // Marks the row with this id by setting errorCalculate to 1; an unknown id matches no row and
  // nothing changes.
  @Override
  public void update(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  // Turns off the active flag for this id, leaving every other column as it was.
  @Override
  public void updateActive(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActive.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateActive.release(_stmt);
    }
  }

  // Returns the row with this id mapped to a new ExchangerSettingCache, or null when no row
  // matches.
  @Override
  public ExchangerSettingCache get(final int id) {
    final String _sql = "SELECT * FROM `ExchangerSettingCache` WHERE id = ?";
    // The query is taken from Room's shared pool with room for one argument and must be released
    // in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before reading; a missing column throws at
      // this point instead of giving a wrong value later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfFromTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTicker");
      final int _cursorIndexOfFromNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "fromNetworkType");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethod");
      final int _cursorIndexOfToTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "toTicker");
      final int _cursorIndexOfToNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "toNetworkType");
      final int _cursorIndexOfSlippage = CursorUtil.getColumnIndexOrThrow(_cursor, "slippage");
      final int _cursorIndexOfTransactionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionFee");
      final int _cursorIndexOfWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "walletAddress");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrencyAggregator = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyAggregator");
      final int _cursorIndexOfExchangersPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "exchangersPolicy");
      final int _cursorIndexOfMinimumExchangeAmountCoin1 = CursorUtil.getColumnIndexOrThrow(_cursor, "minimumExchangeAmountCoin1");
      final int _cursorIndexOfMaximumExchangeAmountCoin1 = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumExchangeAmountCoin1");
      final int _cursorIndexOfTimeToPay = CursorUtil.getColumnIndexOrThrow(_cursor, "timeToPay");
      final int _cursorIndexOfPriceAdjustment = CursorUtil.getColumnIndexOrThrow(_cursor, "priceAdjustment");
      final int _cursorIndexOfErrorCalculate = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCalculate");
      final ExchangerSettingCache _result;
      // Only the first row is read; if more than one row shared an id, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Matches the insert adapter's encoding: for example a stored 1 reads as true and 0 as
        // false.
        _tmpActive = _tmp != 0;
        final String _tmpFromTicker;
        if (_cursor.isNull(_cursorIndexOfFromTicker)) {
          _tmpFromTicker = null;
        } else {
          _tmpFromTicker = _cursor.getString(_cursorIndexOfFromTicker);
        }
        final String _tmpFromNetworkType;
        if (_cursor.isNull(_cursorIndexOfFromNetworkType)) {
          _tmpFromNetworkType = null;
        } else {
          _tmpFromNetworkType = _cursor.getString(_cursorIndexOfFromNetworkType);
        }
        final String _tmpPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfPaymentMethod)) {
          _tmpPaymentMethod = null;
        } else {
          _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        }
        final String _tmpToTicker;
        if (_cursor.isNull(_cursorIndexOfToTicker)) {
          _tmpToTicker = null;
        } else {
          _tmpToTicker = _cursor.getString(_cursorIndexOfToTicker);
        }
        final String _tmpToNetworkType;
        if (_cursor.isNull(_cursorIndexOfToNetworkType)) {
          _tmpToNetworkType = null;
        } else {
          _tmpToNetworkType = _cursor.getString(_cursorIndexOfToNetworkType);
        }
        final Double _tmpSlippage;
        if (_cursor.isNull(_cursorIndexOfSlippage)) {
          _tmpSlippage = null;
        } else {
          _tmpSlippage = _cursor.getDouble(_cursorIndexOfSlippage);
        }
        final BigDecimal _tmpTransactionFee;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionFee)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTransactionFee);
        }
        // A NULL column passes null to fromString, and whatever it returns becomes the fee.
        _tmpTransactionFee = __databaseConverters.fromString(_tmp_1);
        final String _tmpWalletAddress;
        if (_cursor.isNull(_cursorIndexOfWalletAddress)) {
          _tmpWalletAddress = null;
        } else {
          _tmpWalletAddress = _cursor.getString(_cursorIndexOfWalletAddress);
        }
        final BigDecimal _tmpPrice;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPrice);
        }
        _tmpPrice = __databaseConverters.fromString(_tmp_2);
        final String _tmpCurrencyAggregator;
        if (_cursor.isNull(_cursorIndexOfCurrencyAggregator)) {
          _tmpCurrencyAggregator = null;
        } else {
          _tmpCurrencyAggregator = _cursor.getString(_cursorIndexOfCurrencyAggregator);
        }
        final String _tmpExchangersPolicy;
        if (_cursor.isNull(_cursorIndexOfExchangersPolicy)) {
          _tmpExchangersPolicy = null;
        } else {
          _tmpExchangersPolicy = _cursor.getString(_cursorIndexOfExchangersPolicy);
        }
        final BigDecimal _tmpMinimumExchangeAmountCoin1;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfMinimumExchangeAmountCoin1)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfMinimumExchangeAmountCoin1);
        }
        _tmpMinimumExchangeAmountCoin1 = __databaseConverters.fromString(_tmp_3);
        final BigDecimal _tmpMaximumExchangeAmountCoin1;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMaximumExchangeAmountCoin1)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMaximumExchangeAmountCoin1);
        }
        _tmpMaximumExchangeAmountCoin1 = __databaseConverters.fromString(_tmp_4);
        final Long _tmpTimeToPay;
        if (_cursor.isNull(_cursorIndexOfTimeToPay)) {
          _tmpTimeToPay = null;
        } else {
          _tmpTimeToPay = _cursor.getLong(_cursorIndexOfTimeToPay);
        }
        final double _tmpPriceAdjustment;
        // Read without a NULL check, matching insert, which always binds a value for this column.
        _tmpPriceAdjustment = _cursor.getDouble(_cursorIndexOfPriceAdjustment);
        final boolean _tmpErrorCalculate;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfErrorCalculate);
        _tmpErrorCalculate = _tmp_5 != 0;
        _result = new ExchangerSettingCache(_tmpId,_tmpActive,_tmpFromTicker,_tmpFromNetworkType,_tmpPaymentMethod,_tmpToTicker,_tmpToNetworkType,_tmpSlippage,_tmpTransactionFee,_tmpWalletAddress,_tmpPrice,_tmpCurrencyAggregator,_tmpExchangersPolicy,_tmpMinimumExchangeAmountCoin1,_tmpMaximumExchangeAmountCoin1,_tmpTimeToPay,_tmpPriceAdjustment,_tmpErrorCalculate);
      } else {
        // An empty cursor means no matching id, which callers see as a null result rather than an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned on every path, including when the
      // mapping above throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The converter is created directly in this class, so nothing has to be supplied from outside
  // and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
