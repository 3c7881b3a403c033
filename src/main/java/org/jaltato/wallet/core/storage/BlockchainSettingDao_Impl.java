/*
 * Converts BlockchainSettingRecord objects to and from rows of their table by hand. The
 * constructor builds one insertion and one deletion adapter, each binding a record's fields to the
 * parameters of its SQL statement, and insert and delete hand the record to them inside a
 * transaction. getAll runs a pooled query and copies each cursor row into a new record.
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
 * Room-style implementation of BlockchainSettingDao for the BlockchainSettingRecord table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockchainSettingDao_Impl implements BlockchainSettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlockchainSettingRecord> __insertionAdapterOfBlockchainSettingRecord;

  private final EntityDeletionOrUpdateAdapter<BlockchainSettingRecord> __deletionAdapterOfBlockchainSettingRecord;

  public BlockchainSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter indexes 1 to 3 in bind follow the column order written in createQuery, so the two
    // must change together.
    this.__insertionAdapterOfBlockchainSettingRecord = new EntityInsertionAdapter<BlockchainSettingRecord>(__db) {
      @Override
      protected String createQuery() {
        // Inserting ("eth", "mode", "b") over a stored ("eth", "mode", "a") leaves one row with
        // value "b", because the blockchainUid and key pair is the primary key.
        return "INSERT OR REPLACE INTO `BlockchainSettingRecord` (`blockchainUid`,`key`,`value`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BlockchainSettingRecord value) {
        if (value.getBlockchainUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainUid());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfBlockchainSettingRecord = new EntityDeletionOrUpdateAdapter<BlockchainSettingRecord>(__db) {
      @Override
      protected String createQuery() {
        // Only the two key columns are matched, so a record carrying an outdated value still
        // deletes the stored setting.
        return "DELETE FROM `BlockchainSettingRecord` WHERE `blockchainUid` = ? AND `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BlockchainSettingRecord value) {
        if (value.getBlockchainUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainUid());
        }
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final BlockchainSettingRecord record) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockchainSettingRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final BlockchainSettingRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is dropped, so callers cannot tell whether a
      // row was removed.
      __deletionAdapterOfBlockchainSettingRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BlockchainSettingRecord> getAll() {
    final String _sql = "SELECT * FROM `BlockchainSettingRecord`";
    // A zero-argument query taken from Room's statement pool; the finally block releases it for
    // reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop, and a missing column throws before any
      // row is read.
      final int _cursorIndexOfBlockchainUid = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainUid");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // The list is sized to the row count up front; an empty table yields an empty list, not
      // null.
      final List<BlockchainSettingRecord> _result = new ArrayList<BlockchainSettingRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BlockchainSettingRecord _item;
        final String _tmpBlockchainUid;
        if (_cursor.isNull(_cursorIndexOfBlockchainUid)) {
          _tmpBlockchainUid = null;
        } else {
          _tmpBlockchainUid = _cursor.getString(_cursorIndexOfBlockchainUid);
        }
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item = new BlockchainSettingRecord(_tmpBlockchainUid,_tmpKey,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally happens even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO binds only strings, so it needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
