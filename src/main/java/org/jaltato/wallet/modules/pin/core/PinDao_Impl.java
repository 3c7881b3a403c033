/*
 * Maps Pin records to SQL on one RoomDatabase. The constructor builds an insert adapter and a
 * delete adapter, and the two write methods run them inside begin, setTransactionSuccessful and
 * end. getAll reads each row through a cursor into a new Pin. The level column is the key the
 * delete matches, and passcode may be NULL both ways.
 */
package org.jaltato.wallet.modules.pin.core;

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

import org.jaltato.wallet.core.storage.Pin;

/**
 * Room-style implementation of PinDao for the Pin table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PinDao_Impl implements PinDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Pin> __insertionAdapterOfPin;

  private final EntityDeletionOrUpdateAdapter<Pin> __deletionAdapterOfPin;

  public PinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPin = new EntityInsertionAdapter<Pin>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE overwrites the row with the same level: inserting level 1 twice leaves one
        // row holding the second passcode.
        return "INSERT OR REPLACE INTO `Pin` (`level`,`passcode`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Pin value) {
        stmt.bindLong(1, value.getLevel());
        // bindString does not take null, so a null passcode is bound as SQL NULL.
        if (value.getPasscode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPasscode());
        }
      }
    };
    this.__deletionAdapterOfPin = new EntityDeletionOrUpdateAdapter<Pin>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `Pin` WHERE `level` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Pin value) {
        // Only level is bound, so the stored passcode does not need to match for the row to go.
        stmt.bindLong(1, value.getLevel());
      }
    };
  }

  @Override
  public void insert(final Pin record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPin.insert(record);
      // Marking success is what commits. If insert throws, this line is skipped and endTransaction
      // rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final Pin record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPin.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Pin> getAll() {
    final String _sql = "SELECT * FROM `Pin`";
    // A pooled query with no arguments; release in the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both indexes are looked up once, and a missing column throws before any row is read.
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfPasscode = CursorUtil.getColumnIndexOrThrow(_cursor, "passcode");
      // An empty table yields an empty list, never null.
      final List<Pin> _result = new ArrayList<Pin>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Pin _item;
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpPasscode;
        if (_cursor.isNull(_cursorIndexOfPasscode)) {
          _tmpPasscode = null;
        } else {
          _tmpPasscode = _cursor.getString(_cursorIndexOfPasscode);
        }
        _item = new Pin(_tmpLevel,_tmpPasscode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: the columns are a plain int and text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
