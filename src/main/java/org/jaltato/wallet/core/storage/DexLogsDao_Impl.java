/*
 * Stores log entries in the LogData table and hands them back in time order. The constructor
 * builds an insertion adapter and a shared DELETE statement once, and both reuse their compiled
 * SQL on every call; getAll takes a pooled query per call. A caller that reads with getAll and
 * then calls deleteTo with the largest cdt it read removes exactly what it read, as long as
 * entries added meanwhile carry larger times.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaltato.wallet.jaltato.logger.model.LogData;

/**
 * Room-style implementation of DexLogsDao for the LogData table, the queue of remote log entries
 * waiting to be sent. Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DexLogsDao_Impl implements DexLogsDao {
  private final RoomDatabase __db;

  // Binds a LogData's eight fields in the column order of its INSERT; the parameter indexes in
  // bind must change with that order.
  private final EntityInsertionAdapter<LogData> __insertionAdapterOfLogData;

  // One compiled DELETE kept for the life of this DAO; deleteTo acquires it, binds the time and
  // releases it after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTo;

  public DexLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogData = new EntityInsertionAdapter<LogData>(__db) {
      @Override
      protected String createQuery() {
        // The table is keyed by cdt alone: of two entries written in the same millisecond, the
        // later one replaces the earlier.
        return "INSERT OR REPLACE INTO `LogData` (`cdt`,`eventType`,`area`,`data`,`deviceId`,`apiKey`,`mnemonicHash`,`userMode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LogData value) {
        // cdt is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(1, value.getCdt());
        if (value.getEventType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventType());
        }
        if (value.getArea() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getArea());
        }
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceId());
        }
        if (value.getApiKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getApiKey());
        }
        if (value.getMnemonicHash() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMnemonicHash());
        }
        if (value.getUserMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserMode());
        }
      }
    };
    this.__preparedStmtOfDeleteTo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `LogData` WHERE `cdt` <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LogData log) {
    // If the insert throws, the transaction ends without being marked successful and the write is
    // rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogData.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every entry written at or before cdt; entries added after it stay queued.
  @Override
  public void deleteTo(final long cdt) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the outer try and released in its finally, so it returns to
    // the shared slot whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTo.acquire();
    _stmt.bindLong(1, cdt);
    try {
      __db.beginTransaction();
      try {
        // With entries at cdt 100, 200 and 300, deleteTo(200) removes the first two and leaves
        // 300; the count of deleted rows is dropped.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteTo.release(_stmt);
    }
  }

  // Oldest first, so the last element is the newest entry read.
  @Override
  public List<LogData> getAll() {
    final String _sql = "SELECT * FROM `LogData` ORDER BY `cdt` ASC";
    // A pooled query with no arguments, released in the finally block for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once; a missing column throws before any row is read.
      final int _cursorIndexOfCdt = CursorUtil.getColumnIndexOrThrow(_cursor, "cdt");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
      final int _cursorIndexOfMnemonicHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mnemonicHash");
      final int _cursorIndexOfUserMode = CursorUtil.getColumnIndexOrThrow(_cursor, "userMode");
      // Sized to the row count; an empty table gives an empty list.
      final List<LogData> _result = new ArrayList<LogData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LogData _item;
        final long _tmpCdt;
        // cdt is read with getLong and has no null branch because the field is a primitive long.
        _tmpCdt = _cursor.getLong(_cursorIndexOfCdt);
        final String _tmpEventType;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        final String _tmpArea;
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _tmpArea = null;
        } else {
          _tmpArea = _cursor.getString(_cursorIndexOfArea);
        }
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpApiKey;
        if (_cursor.isNull(_cursorIndexOfApiKey)) {
          _tmpApiKey = null;
        } else {
          _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
        }
        final String _tmpMnemonicHash;
        if (_cursor.isNull(_cursorIndexOfMnemonicHash)) {
          _tmpMnemonicHash = null;
        } else {
          _tmpMnemonicHash = _cursor.getString(_cursorIndexOfMnemonicHash);
        }
        final String _tmpUserMode;
        if (_cursor.isNull(_cursorIndexOfUserMode)) {
          _tmpUserMode = null;
        } else {
          _tmpUserMode = _cursor.getString(_cursorIndexOfUserMode);
        }
        // The constructor takes the fields in the same order as the INSERT columns.
        _item = new LogData(_tmpCdt,_tmpEventType,_tmpArea,_tmpData,_tmpDeviceId,_tmpApiKey,_tmpMnemonicHash,_tmpUserMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Every LogData field is a long or a string, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
