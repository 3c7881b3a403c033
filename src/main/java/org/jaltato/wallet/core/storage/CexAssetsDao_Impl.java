/*
 * Converts CexAssetRaw objects to and from rows of their table by hand. The constructor builds an
 * insertion and a deletion adapter that bind a record's fields to statement parameters; insert and
 * delete pass the record to them inside a transaction, and getAll copies each cursor row into a
 * new record. Balances go through DatabaseConverters in both directions and booleans through 1 and
 * 0, so a record read back carries the same numeric values that were written.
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
 * Room-style implementation of CexAssetsDao for the CexAssetRaw table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CexAssetsDao_Impl implements CexAssetsDao {
  private final RoomDatabase __db;

  // Built once and reused, so every insert runs the same compiled INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<CexAssetRaw> __insertionAdapterOfCexAssetRaw;

  private final EntityDeletionOrUpdateAdapter<CexAssetRaw> __deletionAdapterOfCexAssetRaw;

  // BigDecimal columns are stored as text through this converter; reads use the same one.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  public CexAssetsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCexAssetRaw = new EntityInsertionAdapter<CexAssetRaw>(__db) {
      @Override
      protected String createQuery() {
        // The primary key is the (id, accountId) pair: one asset id under two accounts is two
        // rows, while inserting it again under the same account replaces the stored row whole,
        // balances included.
        return "INSERT OR REPLACE INTO `CexAssetRaw` (`id`,`accountId`,`name`,`freeBalance`,`lockedBalance`,`depositEnabled`,`withdrawEnabled`,`depositNetworks`,`withdrawNetworks`,`coinUid`,`decimals`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter indexes 1 to 11 in bind follow the column order in createQuery, and the
      // constructor call in getAll follows the same order.
      @Override
      protected void bind(SupportSQLiteStatement stmt, CexAssetRaw value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        // Balances are bound as plain decimal text: a balance of 1E+3 is written as "1000" and
        // 0.50 as "0.50", keeping its two decimal places.
        _tmp = __databaseConverters.toString(value.getFreeBalance());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __databaseConverters.toString(value.getLockedBalance());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final int _tmp_2;
        // SQLite has no boolean type, so the flags are stored as the integers 1 and 0.
        _tmp_2 = value.getDepositEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getWithdrawEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getDepositNetworks() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDepositNetworks());
        }
        if (value.getWithdrawNetworks() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWithdrawNetworks());
        }
        if (value.getCoinUid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCoinUid());
        }
        // decimals is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(11, value.getDecimals());
      }
    };
    this.__deletionAdapterOfCexAssetRaw = new EntityDeletionOrUpdateAdapter<CexAssetRaw>(__db) {
      @Override
      protected String createQuery() {
        // Only id and accountId are matched, so a record with stale balances or flags still
        // deletes the stored row.
        return "DELETE FROM `CexAssetRaw` WHERE `id` = ? AND `accountId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CexAssetRaw value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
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
  public void insert(final CexAssetRaw record) {
    __db.assertNotSuspendingTransaction();
    // On an exception setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCexAssetRaw.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final CexAssetRaw record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows returned by handle is dropped.
      __deletionAdapterOfCexAssetRaw.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CexAssetRaw> getAll() {
    final String _sql = "SELECT * FROM `CexAssetRaw`";
    // A pooled query with no arguments; it is released in the finally block so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indexes are resolved by name before the loop; a missing column throws before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFreeBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "freeBalance");
      final int _cursorIndexOfLockedBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "lockedBalance");
      final int _cursorIndexOfDepositEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "depositEnabled");
      final int _cursorIndexOfWithdrawEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawEnabled");
      final int _cursorIndexOfDepositNetworks = CursorUtil.getColumnIndexOrThrow(_cursor, "depositNetworks");
      final int _cursorIndexOfWithdrawNetworks = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawNetworks");
      final int _cursorIndexOfCoinUid = CursorUtil.getColumnIndexOrThrow(_cursor, "coinUid");
      final int _cursorIndexOfDecimals = CursorUtil.getColumnIndexOrThrow(_cursor, "decimals");
      // Sized to the row count; an empty table gives an empty list.
      final List<CexAssetRaw> _result = new ArrayList<CexAssetRaw>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CexAssetRaw _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final BigDecimal _tmpFreeBalance;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFreeBalance)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFreeBalance);
        }
        // NULL text converts to a null BigDecimal; "0.50" reads back with scale 2, while a balance
        // written from 1E+3 reads back as 1000, equal by compareTo though not by equals.
        _tmpFreeBalance = __databaseConverters.fromString(_tmp);
        final BigDecimal _tmpLockedBalance;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLockedBalance)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLockedBalance);
        }
        _tmpLockedBalance = __databaseConverters.fromString(_tmp_1);
        final boolean _tmpDepositEnabled;
        final int _tmp_2;
        // Any nonzero integer reads as true, so a stored 2 would also count as enabled.
        _tmp_2 = _cursor.getInt(_cursorIndexOfDepositEnabled);
        _tmpDepositEnabled = _tmp_2 != 0;
        final boolean _tmpWithdrawEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWithdrawEnabled);
        _tmpWithdrawEnabled = _tmp_3 != 0;
        final String _tmpDepositNetworks;
        if (_cursor.isNull(_cursorIndexOfDepositNetworks)) {
          _tmpDepositNetworks = null;
        } else {
          _tmpDepositNetworks = _cursor.getString(_cursorIndexOfDepositNetworks);
        }
        final String _tmpWithdrawNetworks;
        if (_cursor.isNull(_cursorIndexOfWithdrawNetworks)) {
          _tmpWithdrawNetworks = null;
        } else {
          _tmpWithdrawNetworks = _cursor.getString(_cursorIndexOfWithdrawNetworks);
        }
        final String _tmpCoinUid;
        if (_cursor.isNull(_cursorIndexOfCoinUid)) {
          _tmpCoinUid = null;
        } else {
          _tmpCoinUid = _cursor.getString(_cursorIndexOfCoinUid);
        }
        final int _tmpDecimals;
        // decimals is read with getInt and has no null branch because the field is a primitive
        // int.
        _tmpDecimals = _cursor.getInt(_cursorIndexOfDecimals);
        // The constructor arguments follow the entity's declaration order, not the cursor's column
        // order.
        _item = new CexAssetRaw(_tmpId,_tmpAccountId,_tmpName,_tmpFreeBalance,_tmpLockedBalance,_tmpDepositEnabled,_tmpWithdrawEnabled,_tmpDepositNetworks,_tmpWithdrawNetworks,_tmpCoinUid,_tmpDecimals);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups run even when converting a row throws, for example on balance text that
      // BigDecimal cannot parse.
      _cursor.close();
      _statement.release();
    }
  }

  // No provided type converters are required; the one used here is built in place as a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
