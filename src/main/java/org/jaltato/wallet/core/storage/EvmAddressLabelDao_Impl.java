/*
 * Reads and writes address labels through a RoomDatabase. Two adapters are built once in the
 * constructor: one inserts or replaces by address, and the other deletes by address. Each write
 * runs in its own transaction. getAll reads every row back as an EvmAddressLabel by column name.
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
 * Room-style implementation of EvmAddressLabelDao for the EvmAddressLabel table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EvmAddressLabelDao_Impl implements EvmAddressLabelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EvmAddressLabel> __insertionAdapterOfEvmAddressLabel;

  private final EntityDeletionOrUpdateAdapter<EvmAddressLabel> __deletionAdapterOfEvmAddressLabel;

  public EvmAddressLabelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvmAddressLabel = new EntityInsertionAdapter<EvmAddressLabel>(__db) {
      @Override
      protected String createQuery() {
        // Because address is the whole primary key, OR REPLACE keeps one label per address.
        // Inserting ("0xab", "Pool") after ("0xab", "Router") leaves only "Pool".
        return "INSERT OR REPLACE INTO `EvmAddressLabel` (`address`,`label`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmAddressLabel value) {
        // Position 1 is the address and position 2 is the label, matching the column list. A null
        // value becomes SQL NULL.
        if (value.getAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAddress());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
      }
    };
    this.__deletionAdapterOfEvmAddressLabel = new EntityDeletionOrUpdateAdapter<EvmAddressLabel>(__db) {
      @Override
      protected String createQuery() {
        // The match is on address only, so the label held by the record passed to delete is
        // ignored.
        return "DELETE FROM `EvmAddressLabel` WHERE `address` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmAddressLabel value) {
        if (value.getAddress() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAddress());
        }
      }
    };
  }

  @Override
  public void insert(final EvmAddressLabel record) {
    // Throws if reached from inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvmAddressLabel.insert(record);
      // The commit happens only after insert succeeds. If insert throws, endTransaction rolls the
      // write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final EvmAddressLabel record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEvmAddressLabel.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EvmAddressLabel> getAll() {
    final String _sql = "SELECT * FROM `EvmAddressLabel`";
    // The statement is taken from Room's pool and is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name throws at once if either column is missing from the result.
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      // The list is presized from the row count, so an empty table gives an empty list.
      final List<EvmAddressLabel> _result = new ArrayList<EvmAddressLabel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EvmAddressLabel _item;
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item = new EvmAddressLabel(_tmpAddress,_tmpLabel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are freed even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
