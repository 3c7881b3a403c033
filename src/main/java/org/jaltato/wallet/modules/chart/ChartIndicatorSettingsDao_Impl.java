/*
 * Implements the DAO with fixed SQL. The constructor builds two adapters that hold the statements
 * and bind a record's fields to the placeholders. insert and delete each run one adapter call
 * inside a transaction, and getAll maps a cursor back into records. All methods go through the
 * same RoomDatabase, and each one blocks until it is done.
 */
package org.jaltato.wallet.modules.chart;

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

import org.jaltato.wallet.core.storage.ChartIndicatorSetting;

/**
 * Room-style implementation of ChartIndicatorSettingsDao for the ChartIndicatorSetting table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChartIndicatorSettingsDao_Impl implements ChartIndicatorSettingsDao {
  // The database that every query and transaction here runs against.
  private final RoomDatabase __db;

  // Built once and reused for every insert.
  private final EntityInsertionAdapter<ChartIndicatorSetting> __insertionAdapterOfChartIndicatorSetting;

  private final EntityDeletionOrUpdateAdapter<ChartIndicatorSetting> __deletionAdapterOfChartIndicatorSetting;

  public ChartIndicatorSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder positions must match the column list: id 1, type 2, index 3, extraData 4,
    // defaultData 5, enabled 6.
    this.__insertionAdapterOfChartIndicatorSetting = new EntityInsertionAdapter<ChartIndicatorSetting>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ChartIndicatorSetting` (`id`,`type`,`index`,`extraData`,`defaultData`,`enabled`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChartIndicatorSetting value) {
        // Each nullable string is bound as NULL explicitly, because bindString does not take null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // index is a primitive int, so it needs no null check.
        stmt.bindLong(3, value.getIndex());
        if (value.getExtraData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtraData());
        }
        if (value.getDefaultData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDefaultData());
        }
        final int _tmp;
        // SQLite has no boolean type: true is stored as 1 and false as 0.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // A row is matched by id alone, so the other fields of the passed record play no part in the
    // delete.
    this.__deletionAdapterOfChartIndicatorSetting = new EntityDeletionOrUpdateAdapter<ChartIndicatorSetting>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ChartIndicatorSetting` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChartIndicatorSetting value) {
        // A null id binds NULL, and `id = NULL` matches no row in SQL, so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final ChartIndicatorSetting record) {
    // Guards against running this blocking call inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    try {
      __insertionAdapterOfChartIndicatorSetting.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final ChartIndicatorSetting record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is ignored here.
      __deletionAdapterOfChartIndicatorSetting.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChartIndicatorSetting> getAll() {
    final String _sql = "SELECT * FROM `ChartIndicatorSetting`";
    // The query has no arguments; the statement comes from a pool and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop, and the lookup throws if one is
      // missing, so the table's column order does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
      final int _cursorIndexOfDefaultData = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultData");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final List<ChartIndicatorSetting> _result = new ArrayList<ChartIndicatorSetting>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChartIndicatorSetting _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        final String _tmpExtraData;
        if (_cursor.isNull(_cursorIndexOfExtraData)) {
          _tmpExtraData = null;
        } else {
          _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
        }
        final String _tmpDefaultData;
        if (_cursor.isNull(_cursorIndexOfDefaultData)) {
          _tmpDefaultData = null;
        } else {
          _tmpDefaultData = _cursor.getString(_cursorIndexOfDefaultData);
        }
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero value reads as true, the reverse of the 1/0 that insert writes.
        _tmpEnabled = _tmp != 0;
        _item = new ChartIndicatorSetting(_tmpId,_tmpType,_tmpIndex,_tmpExtraData,_tmpDefaultData,_tmpEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned even if building a record throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps directly to String, int or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
