/*
 * Maps EvmMethodLabelDao calls onto SQL against one RoomDatabase. The constructor prepares two
 * statement adapters: an INSERT OR REPLACE of both columns, and a DELETE matched on methodId.
 * insert and delete each run their adapter between beginTransaction and endTransaction. getAll
 * selects the whole table through a pooled query and builds one EvmMethodLabel per cursor row.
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
 * Room-style implementation of EvmMethodLabelDao for the EvmMethodLabel table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EvmMethodLabelDao_Impl implements EvmMethodLabelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EvmMethodLabel> __insertionAdapterOfEvmMethodLabel;

  private final EntityDeletionOrUpdateAdapter<EvmMethodLabel> __deletionAdapterOfEvmMethodLabel;

  public EvmMethodLabelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds methodId to index 1 and label to index 2, in the column order of the SQL. Because of
    // OR REPLACE, inserting ("m1", "Send") while ("m1", "Old") is stored leaves the single row
    // ("m1", "Send").
    this.__insertionAdapterOfEvmMethodLabel = new EntityInsertionAdapter<EvmMethodLabel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `EvmMethodLabel` (`methodId`,`label`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmMethodLabel value) {
        if (value.getMethodId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMethodId());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
      }
    };
    // Binds only methodId, so label plays no part: deleting ("m1", "x") removes the stored "m1"
    // row whatever its label.
    this.__deletionAdapterOfEvmMethodLabel = new EntityDeletionOrUpdateAdapter<EvmMethodLabel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `EvmMethodLabel` WHERE `methodId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EvmMethodLabel value) {
        if (value.getMethodId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMethodId());
        }
      }
    };
  }

  @Override
  public void insert(final EvmMethodLabel record) {
    // Throws if this thread carries a suspending Room transaction's context without being inside
    // that transaction, so the write does not run outside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvmMethodLabel.insert(record);
      // Reached only when the insert returned normally; if the insert throws, this line is skipped
      // and endTransaction in the finally block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final EvmMethodLabel record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEvmMethodLabel.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EvmMethodLabel> getAll() {
    final String _sql = "SELECT * FROM `EvmMethodLabel`";
    // Borrowed from Room's query pool with zero bind arguments, and released in the finally block
    // only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "methodId");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      // Sized from the cursor's row count. An empty table gives an empty list, and because the SQL
      // has no ORDER BY the rows come in whatever order SQLite returns.
      final List<EvmMethodLabel> _result = new ArrayList<EvmMethodLabel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EvmMethodLabel _item;
        final String _tmpMethodId;
        if (_cursor.isNull(_cursorIndexOfMethodId)) {
          _tmpMethodId = null;
        } else {
          _tmpMethodId = _cursor.getString(_cursorIndexOfMethodId);
        }
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        _item = new EvmMethodLabel(_tmpMethodId,_tmpLabel);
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
