/*
 * Maps RestoreSettingRecord objects to and from their table through one RoomDatabase. The
 * constructor builds an insertion adapter and a deletion adapter, each pairing fixed SQL with code
 * that binds record fields to numbered parameters. insert and delete pass the record to an adapter
 * between beginTransaction and endTransaction. getAll runs a plain SELECT, finds columns by name
 * and builds one new record per row.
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
 * Room-style implementation of RestoreSettingDao for the RestoreSettingRecord table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RestoreSettingDao_Impl implements RestoreSettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RestoreSettingRecord> __insertionAdapterOfRestoreSettingRecord;

  private final EntityDeletionOrUpdateAdapter<RestoreSettingRecord> __deletionAdapterOfRestoreSettingRecord;

  public RestoreSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRestoreSettingRecord = new EntityInsertionAdapter<RestoreSettingRecord>(__db) {
      @Override
      protected String createQuery() {
        // Replaces any row with the same accountId, blockchainTypeUid and key: inserting (a1, u,
        // k, 100) and then (a1, u, k, 200) leaves one row whose value is 200.
        return "INSERT OR REPLACE INTO `RestoreSettingRecord` (`accountId`,`blockchainTypeUid`,`key`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RestoreSettingRecord value) {
        // Parameters are 1-based and follow the column order in the INSERT text; a null field is
        // bound as SQL NULL instead of a string.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getBlockchainTypeUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlockchainTypeUid());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfRestoreSettingRecord = new EntityDeletionOrUpdateAdapter<RestoreSettingRecord>(__db) {
      @Override
      protected String createQuery() {
        // Only the three primary-key columns are compared, so the record's value plays no part:
        // deleting (a1, u, k, 999) removes the stored (a1, u, k, 200) row.
        return "DELETE FROM `RestoreSettingRecord` WHERE `accountId` = ? AND `blockchainTypeUid` = ? AND `key` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RestoreSettingRecord value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getBlockchainTypeUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlockchainTypeUid());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
  }

  @Override
  public void insert(final RestoreSettingRecord record) {
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRestoreSettingRecord.insert(record);
      // Set only after the insert returns; if the insert throws, endTransaction rolls the change
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final RestoreSettingRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRestoreSettingRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RestoreSettingRecord> getAll() {
    final String _sql = "SELECT * FROM `RestoreSettingRecord`";
    // Takes a pooled statement with no bind arguments; release in the finally block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column throws before any row is read.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfBlockchainTypeUid = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainTypeUid");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Sized to the row count; an empty table gives an empty list, not null.
      final List<RestoreSettingRecord> _result = new ArrayList<RestoreSettingRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RestoreSettingRecord _item;
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpBlockchainTypeUid;
        if (_cursor.isNull(_cursorIndexOfBlockchainTypeUid)) {
          _tmpBlockchainTypeUid = null;
        } else {
          _tmpBlockchainTypeUid = _cursor.getString(_cursorIndexOfBlockchainTypeUid);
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
        // Rows become records in whatever order the cursor returns them, since the query has no
        // ORDER BY.
        _item = new RestoreSettingRecord(_tmpAccountId,_tmpBlockchainTypeUid,_tmpKey,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether or not reading throws, so the cursor is closed and the statement released on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column is a plain string and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
