/*
 * Stores and reads AppAddressData rows for the AppAddressDao interface on a Room database. Writes
 * go through one insertion adapter that binds the nine fields in a fixed column order, inside a
 * transaction. Both readers follow the same path: acquire a pooled query, bind any arguments, open
 * a cursor, map each row by column name into a new AppAddressData, then close the cursor and
 * release the query in a finally block. The BigDecimal reserve is the only field stored through a
 * converter. It becomes a string on the way in and is parsed back on the way out; every other
 * field is stored as plain text.
 */
package org.jaltato.wallet.core.storage;

import android.database.Cursor;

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

import org.jaltato.wallet.jaltato.models.AppAddressData;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppAddressDao_Impl implements AppAddressDao {
  // Database shared by every method here; transactions in the inserts and cursors in the readers
  // all run against it.
  private final RoomDatabase __db;

  // Holds the INSERT statement and its binding rules, so insert and insertAll write exactly the
  // same columns in the same way.
  private final EntityInsertionAdapter<AppAddressData> __insertionAdapterOfAppAddressData;

  // Single converter instance used by the adapter's bind and by both readers, so reserve is
  // encoded and decoded the same way everywhere.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  public AppAddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppAddressData = new EntityInsertionAdapter<AppAddressData>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row that clashes on a key or unique constraint is deleted and
        // replaced by the new one instead of failing the insert. The nine placeholders are filled
        // by position in bind, so reordering this column list requires reordering the bind indexes
        // too.
        return "INSERT OR REPLACE INTO `AppAddressData` (`mnemonicHash`,`accountName`,`uuid`,`ticker`,`tokenName`,`networkType`,`networkName`,`reserve`,`walletAddress`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AppAddressData value) {
        // Every nullable field is checked first because SupportSQLiteStatement.bindString does not
        // accept null; a null field is written as SQL NULL instead.
        if (value.getMnemonicHash() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMnemonicHash());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountName());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
        if (value.getTicker() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTicker());
        }
        if (value.getTokenName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTokenName());
        }
        if (value.getNetworkType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetworkType());
        }
        if (value.getNetworkName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetworkName());
        }
        final String _tmp;
        // The reserve is turned into text by the converter before binding. If the converter
        // returns null, the column is stored as SQL NULL, like the other fields.
        _tmp = __databaseConverters.toString(value.getReserve());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getWalletAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWalletAddress());
        }
      }
    };
  }

  @Override
  public void insert(final AppAddressData address) {
    // Checked before opening the blocking transaction, so calling this from inside a suspending
    // Room transaction fails at once rather than running there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppAddressData.insert(address);
      // Only marked successful if the adapter returned without throwing; otherwise endTransaction
      // in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AppAddressData> addresses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction. If any element throws, none of the rows are
      // kept. An empty list commits a transaction that changes nothing.
      __insertionAdapterOfAppAddressData.insert(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppAddressData> getAll() {
    final String _sql = "SELECT * FROM `AppAddressData`";
    // Takes a pooled query with zero arguments; it must be released after use, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query and returns the live cursor, with no copy into memory (false) and no
    // cancellation signal (null).
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so the order of columns returned by SELECT * does
      // not matter, and a missing column throws before any row is read.
      final int _cursorIndexOfMnemonicHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mnemonicHash");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
      final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenName");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final int _cursorIndexOfReserve = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve");
      final int _cursorIndexOfWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "walletAddress");
      // Presized to the row count so the list does not grow while rows are added.
      final List<AppAddressData> _result = new ArrayList<AppAddressData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppAddressData _item;
        final String _tmpMnemonicHash;
        // Each SQL NULL is mapped explicitly to a null field, so missing values stay null in the
        // entity instead of being read as text.
        if (_cursor.isNull(_cursorIndexOfMnemonicHash)) {
          _tmpMnemonicHash = null;
        } else {
          _tmpMnemonicHash = _cursor.getString(_cursorIndexOfMnemonicHash);
        }
        final String _tmpAccountName;
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _tmpAccountName = null;
        } else {
          _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpTicker;
        if (_cursor.isNull(_cursorIndexOfTicker)) {
          _tmpTicker = null;
        } else {
          _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
        }
        final String _tmpTokenName;
        if (_cursor.isNull(_cursorIndexOfTokenName)) {
          _tmpTokenName = null;
        } else {
          _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
        }
        final String _tmpNetworkType;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmpNetworkType = null;
        } else {
          _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
        }
        final String _tmpNetworkName;
        if (_cursor.isNull(_cursorIndexOfNetworkName)) {
          _tmpNetworkName = null;
        } else {
          _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        }
        final BigDecimal _tmpReserve;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfReserve)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfReserve);
        }
        // A NULL reserve column reaches the converter as null; whatever it returns for that case
        // becomes the entity's reserve.
        _tmpReserve = __databaseConverters.fromString(_tmp);
        final String _tmpWalletAddress;
        if (_cursor.isNull(_cursorIndexOfWalletAddress)) {
          _tmpWalletAddress = null;
        } else {
          _tmpWalletAddress = _cursor.getString(_cursorIndexOfWalletAddress);
        }
        // Arguments are passed in constructor order, which here matches the column order used by
        // the insert.
        _item = new AppAddressData(_tmpMnemonicHash,_tmpAccountName,_tmpUuid,_tmpTicker,_tmpTokenName,_tmpNetworkType,_tmpNetworkName,_tmpReserve,_tmpWalletAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws: the cursor is closed first, then the query goes back to
      // the pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppAddressData> getOtherAddressByToken(final String mnemonicHash, final String ticker,
      final String networkType, final String networkName) {
    // Finds rows for the same ticker and network that belong to a different mnemonicHash. Because
    // SQL comparisons with NULL are never true, a null argument matches no rows, and rows whose
    // own mnemonicHash is NULL are never returned. For example, with mnemonicHash "a" and ticker
    // "X", a row with hash "b" and ticker "X" matches, but a row with a NULL hash does not.
    final String _sql = "SELECT * FROM `AppAddressData` WHERE mnemonicHash != ? AND `ticker` == ? AND `networkType` == ? AND `networkName` == ?";
    // Pooled query sized for the four placeholders, which are bound below by 1-based position in
    // the same order as they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (mnemonicHash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mnemonicHash);
    }
    _argIndex = 2;
    if (ticker == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ticker);
    }
    _argIndex = 3;
    if (networkType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, networkType);
    }
    _argIndex = 4;
    if (networkName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, networkName);
    }
    __db.assertNotSuspendingTransaction();
    // Same cursor setup as getAll: no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMnemonicHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mnemonicHash");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "accountName");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTicker = CursorUtil.getColumnIndexOrThrow(_cursor, "ticker");
      final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "tokenName");
      final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
      final int _cursorIndexOfNetworkName = CursorUtil.getColumnIndexOrThrow(_cursor, "networkName");
      final int _cursorIndexOfReserve = CursorUtil.getColumnIndexOrThrow(_cursor, "reserve");
      final int _cursorIndexOfWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "walletAddress");
      final List<AppAddressData> _result = new ArrayList<AppAddressData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppAddressData _item;
        final String _tmpMnemonicHash;
        if (_cursor.isNull(_cursorIndexOfMnemonicHash)) {
          _tmpMnemonicHash = null;
        } else {
          _tmpMnemonicHash = _cursor.getString(_cursorIndexOfMnemonicHash);
        }
        final String _tmpAccountName;
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _tmpAccountName = null;
        } else {
          _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final String _tmpTicker;
        if (_cursor.isNull(_cursorIndexOfTicker)) {
          _tmpTicker = null;
        } else {
          _tmpTicker = _cursor.getString(_cursorIndexOfTicker);
        }
        final String _tmpTokenName;
        if (_cursor.isNull(_cursorIndexOfTokenName)) {
          _tmpTokenName = null;
        } else {
          _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
        }
        final String _tmpNetworkType;
        if (_cursor.isNull(_cursorIndexOfNetworkType)) {
          _tmpNetworkType = null;
        } else {
          _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
        }
        final String _tmpNetworkName;
        if (_cursor.isNull(_cursorIndexOfNetworkName)) {
          _tmpNetworkName = null;
        } else {
          _tmpNetworkName = _cursor.getString(_cursorIndexOfNetworkName);
        }
        final BigDecimal _tmpReserve;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfReserve)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfReserve);
        }
        // Reserve is decoded the same way as in getAll, so both readers return identical entities
        // for the same row.
        _tmpReserve = __databaseConverters.fromString(_tmp);
        final String _tmpWalletAddress;
        if (_cursor.isNull(_cursorIndexOfWalletAddress)) {
          _tmpWalletAddress = null;
        } else {
          _tmpWalletAddress = _cursor.getString(_cursorIndexOfWalletAddress);
        }
        _item = new AppAddressData(_tmpMnemonicHash,_tmpAccountName,_tmpUuid,_tmpTicker,_tmpTokenName,_tmpNetworkType,_tmpNetworkName,_tmpReserve,_tmpWalletAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as getAll: the cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so none of this DAO's converters has to be supplied to the database
  // builder; the one it uses is created in the field initialiser above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
