/*
 * Stores Swap objects in the SQLite table Swap through Room and reads them back. Writes (save,
 * deleteAll, delete, updateId) each run one statement inside a transaction on the shared
 * RoomDatabase. Reads (load, all and four single-column lookups) take a pooled RoomSQLiteQuery,
 * run it through DBUtil.query, map the cursor, then close the cursor and release the query in a
 * finally block. Every read and write first calls assertNotSuspendingTransaction. One
 * StateConverter turns Swap.State into an int on insert and back on read, so the 25-column insert
 * binding and both cursor mappings must agree on columns and types.
 */
package io.taldano.atomicswapcore.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.taldano.atomicswapcore.model.Swap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SwapDao directly with SQLite statements and cursors. Instances hold no per-call state
 * apart from the reusable statements, so one instance can serve every call made on its database.
 */
public final class SwapDao_Impl implements SwapDao {
  /**
   * Database every statement and query runs against; it supplies the transactions and the
   * statements that the shared-statement fields compile.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and used only by save; it binds every Swap field into the
   * 25-placeholder INSERT.
   */
  private final EntityInsertionAdapter<Swap> __insertionAdapterOfSwap;

  /**
   * Reusable DELETE without a WHERE clause; acquire hands out a compiled statement and release
   * must hand it back after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable single-row DELETE keyed on id; it is bound again on every call, so values from an
   * earlier call never carry over.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Reusable UPDATE that renames a row's id; placeholder 1 is the new id and placeholder 2 is the
   * old one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateId;

  /**
   * Shared by the insert binding and both cursor mappings, so the int written for a state is read
   * back through the same instance.
   */
  private final Swap.StateConverter __stateConverter = new Swap.StateConverter();

  /**
   * Only stores the database and builds the adapter and statement objects. Each returns its SQL
   * from createQuery, and the statement is compiled from that SQL when the adapter or statement is
   * first used.
   */
  public SwapDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSwap = new EntityInsertionAdapter<Swap>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a clash on any uniqueness constraint deletes the existing row and
        // inserts this one, so save also updates rows. The 25 placeholders match bind indexes 1 to
        // 25 below, in the listed column order.
        return "INSERT OR REPLACE INTO `Swap` (`id`,`initiator`,`state`,`initiatorCoinCode`,`responderCoinCode`,`initiatorRedeemPKH`,`initiatorRedeemPKId`,`initiatorRefundPKH`,`initiatorRefundPKId`,`initiatorRefundTime`,`initiatorAmount`,`secret`,`secretHash`,`responderRedeemPKH`,`responderRedeemPKId`,`responderRefundPKH`,`responderRefundPKId`,`responderRefundTime`,`responderAmount`,`initiatorBailTx`,`responderBailTx`,`initiatorRedeemTx`,`responderRedeemTx`,`refundTx`,`cdt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Swap value) {
        // Each nullable reference is tested and bound as SQL NULL instead of being passed to
        // bindString or bindBlob; a null id is therefore stored as NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        // The boolean is stored as the integer 1 or 0; reads map any nonzero value back to true.
        _tmp = value.getInitiator() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // State is stored as whatever integer fromState returns, with no null check here; reads
        // turn it back with toState.
        stmt.bindLong(3, __stateConverter.fromState(value.getState()));
        if (value.getInitiatorCoinCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInitiatorCoinCode());
        }
        if (value.getResponderCoinCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResponderCoinCode());
        }
        if (value.getInitiatorRedeemPKH() == null) {
          stmt.bindNull(6);
        } else {
          // Byte arrays are stored as BLOB columns; a null array becomes SQL NULL and reads return
          // it as null.
          stmt.bindBlob(6, value.getInitiatorRedeemPKH());
        }
        if (value.getInitiatorRedeemPKId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInitiatorRedeemPKId());
        }
        if (value.getInitiatorRefundPKH() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindBlob(8, value.getInitiatorRefundPKH());
        }
        if (value.getInitiatorRefundPKId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInitiatorRefundPKId());
        }
        // A primitive long, so it is bound directly with no null branch.
        stmt.bindLong(10, value.getInitiatorRefundTime());
        if (value.getInitiatorAmount() == null) {
          stmt.bindNull(11);
        } else {
          // The amount is stored as text, exactly as the string held by the Swap.
          stmt.bindString(11, value.getInitiatorAmount());
        }
        if (value.getSecret() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getSecret());
        }
        if (value.getSecretHash() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindBlob(13, value.getSecretHash());
        }
        if (value.getResponderRedeemPKH() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindBlob(14, value.getResponderRedeemPKH());
        }
        if (value.getResponderRedeemPKId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResponderRedeemPKId());
        }
        if (value.getResponderRefundPKH() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindBlob(16, value.getResponderRefundPKH());
        }
        if (value.getResponderRefundPKId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getResponderRefundPKId());
        }
        // The responder refund time is bound directly as a long, like the initiator one at index
        // 10.
        stmt.bindLong(18, value.getResponderRefundTime());
        if (value.getResponderAmount() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResponderAmount());
        }
        if (value.getInitiatorBailTx() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindBlob(20, value.getInitiatorBailTx());
        }
        if (value.getResponderBailTx() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindBlob(21, value.getResponderBailTx());
        }
        if (value.getInitiatorRedeemTx() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindBlob(22, value.getInitiatorRedeemTx());
        }
        if (value.getResponderRedeemTx() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindBlob(23, value.getResponderRedeemTx());
        }
        if (value.getRefundTx() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindBlob(24, value.getRefundTx());
        }
        // The last placeholder, 25, takes cdt as a long; adding a column means extending the SQL,
        // these indexes and both cursor mappings together.
        stmt.bindLong(25, value.getCdt());
      }
    };
    // Removes every row in one statement; nothing is read first.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Swap";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a null id, the condition id = NULL is never true in SQL, so delete(null) removes
        // nothing, even a row whose id is NULL.
        final String _query = "DELETE FROM Swap WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is found only by exact match on the old id; if none matches, zero rows change and
        // nothing signals it.
        final String _query = "UPDATE Swap SET id = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(final Swap swap) {
    // Fails fast if called from a context that holds a suspending Room transaction, before any
    // database work starts.
    __db.assertNotSuspendingTransaction();
    // The insert commits only once setTransactionSuccessful has run; if insert throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSwap.insert(swap);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction, and the outer finally returns it to the
    // shared slot even when the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is returned by executeUpdateDelete but ignored, so an empty
        // table is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before binding so the id is set on the statement this call will run, not on one
    // another caller holds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    try {
      __db.beginTransaction();
      try {
        // Deletes at most the rows whose id equals the bound value; the affected count is
        // discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateId(final String oldId, final String newId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateId.acquire();
    // Binding order follows the SQL: newId goes to placeholder 1 in SET and oldId to placeholder 2
    // in WHERE, so swapping them would rename in the wrong direction.
    if (newId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, newId);
    }
    if (oldId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, oldId);
    }
    try {
      __db.beginTransaction();
      try {
        // Runs inside its own transaction; a missing oldId changes zero rows, and the count is not
        // returned to the caller.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateId.release(_stmt);
    }
  }

  @Override
  public Swap load(final String id) {
    // Selects every column, so the mapping below looks up each column's index by name and does not
    // rely on its position.
    final String _sql = "SELECT * FROM Swap WHERE id = ?";
    // The second argument says the query has one parameter; the RoomSQLiteQuery comes from a pool
    // and must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Checked before the query runs, the same as in the write methods.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database without copying the cursor and with no cancellation signal;
    // the cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks the named column, so a schema that does
      // not match the mapping fails here rather than reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInitiator = CursorUtil.getColumnIndexOrThrow(_cursor, "initiator");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfInitiatorCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorCoinCode");
      final int _cursorIndexOfResponderCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responderCoinCode");
      final int _cursorIndexOfInitiatorRedeemPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemPKH");
      final int _cursorIndexOfInitiatorRedeemPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemPKId");
      final int _cursorIndexOfInitiatorRefundPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundPKH");
      final int _cursorIndexOfInitiatorRefundPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundPKId");
      final int _cursorIndexOfInitiatorRefundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundTime");
      final int _cursorIndexOfInitiatorAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorAmount");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfSecretHash = CursorUtil.getColumnIndexOrThrow(_cursor, "secretHash");
      final int _cursorIndexOfResponderRedeemPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemPKH");
      final int _cursorIndexOfResponderRedeemPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemPKId");
      final int _cursorIndexOfResponderRefundPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundPKH");
      final int _cursorIndexOfResponderRefundPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundPKId");
      final int _cursorIndexOfResponderRefundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundTime");
      final int _cursorIndexOfResponderAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "responderAmount");
      final int _cursorIndexOfInitiatorBailTx = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorBailTx");
      final int _cursorIndexOfResponderBailTx = CursorUtil.getColumnIndexOrThrow(_cursor, "responderBailTx");
      final int _cursorIndexOfInitiatorRedeemTx = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemTx");
      final int _cursorIndexOfResponderRedeemTx = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemTx");
      final int _cursorIndexOfRefundTx = CursorUtil.getColumnIndexOrThrow(_cursor, "refundTx");
      final int _cursorIndexOfCdt = CursorUtil.getColumnIndexOrThrow(_cursor, "cdt");
      final Swap _result;
      // Only the first row is mapped; if several rows share the id, the rest are ignored. With no
      // match the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new Swap();
        final String _tmpId;
        // SQL NULL is checked explicitly so a NULL text column becomes a null String field.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final boolean _tmpInitiator;
        final int _tmp;
        // Read back as an int, and any nonzero value is true. For example, a stored 1 gives true
        // and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfInitiator);
        _tmpInitiator = _tmp != 0;
        _result.setInitiator(_tmpInitiator);
        final Swap.State _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        // The stored integer goes through toState, the reverse of the fromState call used when
        // saving.
        _tmpState = __stateConverter.toState(_tmp_1);
        _result.setState(_tmpState);
        final String _tmpInitiatorCoinCode;
        if (_cursor.isNull(_cursorIndexOfInitiatorCoinCode)) {
          _tmpInitiatorCoinCode = null;
        } else {
          _tmpInitiatorCoinCode = _cursor.getString(_cursorIndexOfInitiatorCoinCode);
        }
        _result.setInitiatorCoinCode(_tmpInitiatorCoinCode);
        final String _tmpResponderCoinCode;
        if (_cursor.isNull(_cursorIndexOfResponderCoinCode)) {
          _tmpResponderCoinCode = null;
        } else {
          _tmpResponderCoinCode = _cursor.getString(_cursorIndexOfResponderCoinCode);
        }
        _result.setResponderCoinCode(_tmpResponderCoinCode);
        final byte[] _tmpInitiatorRedeemPKH;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemPKH)) {
          _tmpInitiatorRedeemPKH = null;
        } else {
          _tmpInitiatorRedeemPKH = _cursor.getBlob(_cursorIndexOfInitiatorRedeemPKH);
        }
        _result.setInitiatorRedeemPKH(_tmpInitiatorRedeemPKH);
        final String _tmpInitiatorRedeemPKId;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemPKId)) {
          _tmpInitiatorRedeemPKId = null;
        } else {
          _tmpInitiatorRedeemPKId = _cursor.getString(_cursorIndexOfInitiatorRedeemPKId);
        }
        _result.setInitiatorRedeemPKId(_tmpInitiatorRedeemPKId);
        final byte[] _tmpInitiatorRefundPKH;
        if (_cursor.isNull(_cursorIndexOfInitiatorRefundPKH)) {
          _tmpInitiatorRefundPKH = null;
        } else {
          _tmpInitiatorRefundPKH = _cursor.getBlob(_cursorIndexOfInitiatorRefundPKH);
        }
        _result.setInitiatorRefundPKH(_tmpInitiatorRefundPKH);
        final String _tmpInitiatorRefundPKId;
        if (_cursor.isNull(_cursorIndexOfInitiatorRefundPKId)) {
          _tmpInitiatorRefundPKId = null;
        } else {
          _tmpInitiatorRefundPKId = _cursor.getString(_cursorIndexOfInitiatorRefundPKId);
        }
        _result.setInitiatorRefundPKId(_tmpInitiatorRefundPKId);
        final long _tmpInitiatorRefundTime;
        // Read as a long with no NULL check, unlike the reference-typed fields.
        _tmpInitiatorRefundTime = _cursor.getLong(_cursorIndexOfInitiatorRefundTime);
        _result.setInitiatorRefundTime(_tmpInitiatorRefundTime);
        final String _tmpInitiatorAmount;
        if (_cursor.isNull(_cursorIndexOfInitiatorAmount)) {
          _tmpInitiatorAmount = null;
        } else {
          _tmpInitiatorAmount = _cursor.getString(_cursorIndexOfInitiatorAmount);
        }
        _result.setInitiatorAmount(_tmpInitiatorAmount);
        final byte[] _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getBlob(_cursorIndexOfSecret);
        }
        _result.setSecret(_tmpSecret);
        final byte[] _tmpSecretHash;
        if (_cursor.isNull(_cursorIndexOfSecretHash)) {
          _tmpSecretHash = null;
        } else {
          _tmpSecretHash = _cursor.getBlob(_cursorIndexOfSecretHash);
        }
        _result.setSecretHash(_tmpSecretHash);
        final byte[] _tmpResponderRedeemPKH;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemPKH)) {
          _tmpResponderRedeemPKH = null;
        } else {
          _tmpResponderRedeemPKH = _cursor.getBlob(_cursorIndexOfResponderRedeemPKH);
        }
        _result.setResponderRedeemPKH(_tmpResponderRedeemPKH);
        final String _tmpResponderRedeemPKId;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemPKId)) {
          _tmpResponderRedeemPKId = null;
        } else {
          _tmpResponderRedeemPKId = _cursor.getString(_cursorIndexOfResponderRedeemPKId);
        }
        _result.setResponderRedeemPKId(_tmpResponderRedeemPKId);
        final byte[] _tmpResponderRefundPKH;
        if (_cursor.isNull(_cursorIndexOfResponderRefundPKH)) {
          _tmpResponderRefundPKH = null;
        } else {
          _tmpResponderRefundPKH = _cursor.getBlob(_cursorIndexOfResponderRefundPKH);
        }
        _result.setResponderRefundPKH(_tmpResponderRefundPKH);
        final String _tmpResponderRefundPKId;
        if (_cursor.isNull(_cursorIndexOfResponderRefundPKId)) {
          _tmpResponderRefundPKId = null;
        } else {
          _tmpResponderRefundPKId = _cursor.getString(_cursorIndexOfResponderRefundPKId);
        }
        _result.setResponderRefundPKId(_tmpResponderRefundPKId);
        final long _tmpResponderRefundTime;
        _tmpResponderRefundTime = _cursor.getLong(_cursorIndexOfResponderRefundTime);
        _result.setResponderRefundTime(_tmpResponderRefundTime);
        final String _tmpResponderAmount;
        if (_cursor.isNull(_cursorIndexOfResponderAmount)) {
          _tmpResponderAmount = null;
        } else {
          _tmpResponderAmount = _cursor.getString(_cursorIndexOfResponderAmount);
        }
        _result.setResponderAmount(_tmpResponderAmount);
        final byte[] _tmpInitiatorBailTx;
        if (_cursor.isNull(_cursorIndexOfInitiatorBailTx)) {
          _tmpInitiatorBailTx = null;
        } else {
          _tmpInitiatorBailTx = _cursor.getBlob(_cursorIndexOfInitiatorBailTx);
        }
        _result.setInitiatorBailTx(_tmpInitiatorBailTx);
        final byte[] _tmpResponderBailTx;
        if (_cursor.isNull(_cursorIndexOfResponderBailTx)) {
          _tmpResponderBailTx = null;
        } else {
          _tmpResponderBailTx = _cursor.getBlob(_cursorIndexOfResponderBailTx);
        }
        _result.setResponderBailTx(_tmpResponderBailTx);
        final byte[] _tmpInitiatorRedeemTx;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemTx)) {
          _tmpInitiatorRedeemTx = null;
        } else {
          _tmpInitiatorRedeemTx = _cursor.getBlob(_cursorIndexOfInitiatorRedeemTx);
        }
        _result.setInitiatorRedeemTx(_tmpInitiatorRedeemTx);
        final byte[] _tmpResponderRedeemTx;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemTx)) {
          _tmpResponderRedeemTx = null;
        } else {
          _tmpResponderRedeemTx = _cursor.getBlob(_cursorIndexOfResponderRedeemTx);
        }
        _result.setResponderRedeemTx(_tmpResponderRedeemTx);
        final byte[] _tmpRefundTx;
        if (_cursor.isNull(_cursorIndexOfRefundTx)) {
          _tmpRefundTx = null;
        } else {
          _tmpRefundTx = _cursor.getBlob(_cursorIndexOfRefundTx);
        }
        _result.setRefundTx(_tmpRefundTx);
        final long _tmpCdt;
        _tmpCdt = _cursor.getLong(_cursorIndexOfCdt);
        _result.setCdt(_tmpCdt);
      } else {
        // No matching row yields null, so callers must handle a null Swap.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool; both happen even if the
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Swap> all() {
    // Has no WHERE clause or ORDER BY, so every row is returned in whatever order SQLite produces.
    final String _sql = "SELECT * FROM Swap";
    // Zero parameters, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInitiator = CursorUtil.getColumnIndexOrThrow(_cursor, "initiator");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfInitiatorCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorCoinCode");
      final int _cursorIndexOfResponderCoinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responderCoinCode");
      final int _cursorIndexOfInitiatorRedeemPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemPKH");
      final int _cursorIndexOfInitiatorRedeemPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemPKId");
      final int _cursorIndexOfInitiatorRefundPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundPKH");
      final int _cursorIndexOfInitiatorRefundPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundPKId");
      final int _cursorIndexOfInitiatorRefundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRefundTime");
      final int _cursorIndexOfInitiatorAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorAmount");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfSecretHash = CursorUtil.getColumnIndexOrThrow(_cursor, "secretHash");
      final int _cursorIndexOfResponderRedeemPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemPKH");
      final int _cursorIndexOfResponderRedeemPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemPKId");
      final int _cursorIndexOfResponderRefundPKH = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundPKH");
      final int _cursorIndexOfResponderRefundPKId = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundPKId");
      final int _cursorIndexOfResponderRefundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRefundTime");
      final int _cursorIndexOfResponderAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "responderAmount");
      final int _cursorIndexOfInitiatorBailTx = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorBailTx");
      final int _cursorIndexOfResponderBailTx = CursorUtil.getColumnIndexOrThrow(_cursor, "responderBailTx");
      final int _cursorIndexOfInitiatorRedeemTx = CursorUtil.getColumnIndexOrThrow(_cursor, "initiatorRedeemTx");
      final int _cursorIndexOfResponderRedeemTx = CursorUtil.getColumnIndexOrThrow(_cursor, "responderRedeemTx");
      final int _cursorIndexOfRefundTx = CursorUtil.getColumnIndexOrThrow(_cursor, "refundTx");
      final int _cursorIndexOfCdt = CursorUtil.getColumnIndexOrThrow(_cursor, "cdt");
      // Capacity comes from the cursor's row count; an empty table gives an empty list, never
      // null.
      final List<Swap> _result = new ArrayList<Swap>(_cursor.getCount());
      // A new cursor starts before the first row, so moveToNext visits every row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final Swap _item;
        // A new Swap is built for each row, and its fields are set in the same column order that
        // load uses.
        _item = new Swap();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final boolean _tmpInitiator;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInitiator);
        _tmpInitiator = _tmp != 0;
        _item.setInitiator(_tmpInitiator);
        final Swap.State _tmpState;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfState);
        _tmpState = __stateConverter.toState(_tmp_1);
        _item.setState(_tmpState);
        final String _tmpInitiatorCoinCode;
        if (_cursor.isNull(_cursorIndexOfInitiatorCoinCode)) {
          _tmpInitiatorCoinCode = null;
        } else {
          _tmpInitiatorCoinCode = _cursor.getString(_cursorIndexOfInitiatorCoinCode);
        }
        _item.setInitiatorCoinCode(_tmpInitiatorCoinCode);
        final String _tmpResponderCoinCode;
        if (_cursor.isNull(_cursorIndexOfResponderCoinCode)) {
          _tmpResponderCoinCode = null;
        } else {
          _tmpResponderCoinCode = _cursor.getString(_cursorIndexOfResponderCoinCode);
        }
        _item.setResponderCoinCode(_tmpResponderCoinCode);
        final byte[] _tmpInitiatorRedeemPKH;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemPKH)) {
          _tmpInitiatorRedeemPKH = null;
        } else {
          _tmpInitiatorRedeemPKH = _cursor.getBlob(_cursorIndexOfInitiatorRedeemPKH);
        }
        _item.setInitiatorRedeemPKH(_tmpInitiatorRedeemPKH);
        final String _tmpInitiatorRedeemPKId;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemPKId)) {
          _tmpInitiatorRedeemPKId = null;
        } else {
          _tmpInitiatorRedeemPKId = _cursor.getString(_cursorIndexOfInitiatorRedeemPKId);
        }
        _item.setInitiatorRedeemPKId(_tmpInitiatorRedeemPKId);
        final byte[] _tmpInitiatorRefundPKH;
        if (_cursor.isNull(_cursorIndexOfInitiatorRefundPKH)) {
          _tmpInitiatorRefundPKH = null;
        } else {
          _tmpInitiatorRefundPKH = _cursor.getBlob(_cursorIndexOfInitiatorRefundPKH);
        }
        _item.setInitiatorRefundPKH(_tmpInitiatorRefundPKH);
        final String _tmpInitiatorRefundPKId;
        if (_cursor.isNull(_cursorIndexOfInitiatorRefundPKId)) {
          _tmpInitiatorRefundPKId = null;
        } else {
          _tmpInitiatorRefundPKId = _cursor.getString(_cursorIndexOfInitiatorRefundPKId);
        }
        _item.setInitiatorRefundPKId(_tmpInitiatorRefundPKId);
        final long _tmpInitiatorRefundTime;
        _tmpInitiatorRefundTime = _cursor.getLong(_cursorIndexOfInitiatorRefundTime);
        _item.setInitiatorRefundTime(_tmpInitiatorRefundTime);
        final String _tmpInitiatorAmount;
        if (_cursor.isNull(_cursorIndexOfInitiatorAmount)) {
          _tmpInitiatorAmount = null;
        } else {
          _tmpInitiatorAmount = _cursor.getString(_cursorIndexOfInitiatorAmount);
        }
        _item.setInitiatorAmount(_tmpInitiatorAmount);
        final byte[] _tmpSecret;
        if (_cursor.isNull(_cursorIndexOfSecret)) {
          _tmpSecret = null;
        } else {
          _tmpSecret = _cursor.getBlob(_cursorIndexOfSecret);
        }
        _item.setSecret(_tmpSecret);
        final byte[] _tmpSecretHash;
        if (_cursor.isNull(_cursorIndexOfSecretHash)) {
          _tmpSecretHash = null;
        } else {
          _tmpSecretHash = _cursor.getBlob(_cursorIndexOfSecretHash);
        }
        _item.setSecretHash(_tmpSecretHash);
        final byte[] _tmpResponderRedeemPKH;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemPKH)) {
          _tmpResponderRedeemPKH = null;
        } else {
          _tmpResponderRedeemPKH = _cursor.getBlob(_cursorIndexOfResponderRedeemPKH);
        }
        _item.setResponderRedeemPKH(_tmpResponderRedeemPKH);
        final String _tmpResponderRedeemPKId;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemPKId)) {
          _tmpResponderRedeemPKId = null;
        } else {
          _tmpResponderRedeemPKId = _cursor.getString(_cursorIndexOfResponderRedeemPKId);
        }
        _item.setResponderRedeemPKId(_tmpResponderRedeemPKId);
        final byte[] _tmpResponderRefundPKH;
        if (_cursor.isNull(_cursorIndexOfResponderRefundPKH)) {
          _tmpResponderRefundPKH = null;
        } else {
          _tmpResponderRefundPKH = _cursor.getBlob(_cursorIndexOfResponderRefundPKH);
        }
        _item.setResponderRefundPKH(_tmpResponderRefundPKH);
        final String _tmpResponderRefundPKId;
        if (_cursor.isNull(_cursorIndexOfResponderRefundPKId)) {
          _tmpResponderRefundPKId = null;
        } else {
          _tmpResponderRefundPKId = _cursor.getString(_cursorIndexOfResponderRefundPKId);
        }
        _item.setResponderRefundPKId(_tmpResponderRefundPKId);
        final long _tmpResponderRefundTime;
        _tmpResponderRefundTime = _cursor.getLong(_cursorIndexOfResponderRefundTime);
        _item.setResponderRefundTime(_tmpResponderRefundTime);
        final String _tmpResponderAmount;
        if (_cursor.isNull(_cursorIndexOfResponderAmount)) {
          _tmpResponderAmount = null;
        } else {
          _tmpResponderAmount = _cursor.getString(_cursorIndexOfResponderAmount);
        }
        _item.setResponderAmount(_tmpResponderAmount);
        final byte[] _tmpInitiatorBailTx;
        if (_cursor.isNull(_cursorIndexOfInitiatorBailTx)) {
          _tmpInitiatorBailTx = null;
        } else {
          _tmpInitiatorBailTx = _cursor.getBlob(_cursorIndexOfInitiatorBailTx);
        }
        _item.setInitiatorBailTx(_tmpInitiatorBailTx);
        final byte[] _tmpResponderBailTx;
        if (_cursor.isNull(_cursorIndexOfResponderBailTx)) {
          _tmpResponderBailTx = null;
        } else {
          _tmpResponderBailTx = _cursor.getBlob(_cursorIndexOfResponderBailTx);
        }
        _item.setResponderBailTx(_tmpResponderBailTx);
        final byte[] _tmpInitiatorRedeemTx;
        if (_cursor.isNull(_cursorIndexOfInitiatorRedeemTx)) {
          _tmpInitiatorRedeemTx = null;
        } else {
          _tmpInitiatorRedeemTx = _cursor.getBlob(_cursorIndexOfInitiatorRedeemTx);
        }
        _item.setInitiatorRedeemTx(_tmpInitiatorRedeemTx);
        final byte[] _tmpResponderRedeemTx;
        if (_cursor.isNull(_cursorIndexOfResponderRedeemTx)) {
          _tmpResponderRedeemTx = null;
        } else {
          _tmpResponderRedeemTx = _cursor.getBlob(_cursorIndexOfResponderRedeemTx);
        }
        _item.setResponderRedeemTx(_tmpResponderRedeemTx);
        final byte[] _tmpRefundTx;
        if (_cursor.isNull(_cursorIndexOfRefundTx)) {
          _tmpRefundTx = null;
        } else {
          _tmpRefundTx = _cursor.getBlob(_cursorIndexOfRefundTx);
        }
        _item.setRefundTx(_tmpRefundTx);
        final long _tmpCdt;
        _tmpCdt = _cursor.getLong(_cursorIndexOfCdt);
        _item.setCdt(_tmpCdt);
        // Each mapped row is appended, so the list order follows the cursor's row order.
        _result.add(_item);
      }
      // The list is returned after the loop; the finally block still closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] responderRedeemTx(final String id) {
    // Selects one column, so the cursor reads it by index 0 rather than by name.
    final String _sql = "SELECT responderRedeemTx FROM Swap WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      // Both a missing row and a NULL column give null, so a caller cannot tell an unknown id from
      // an empty field.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when getBlob
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] initiatorRedeemTx(final String id) {
    // Same single-column pattern as responderRedeemTx, reading initiatorRedeemTx by position 0.
    final String _sql = "SELECT initiatorRedeemTx FROM Swap WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      // Returns the blob from the first matching row, or null if no row matches or the column is
      // NULL.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] responderBailTx(final String id) {
    // Same lookup shape, reading responderBailTx by id.
    final String _sql = "SELECT responderBailTx FROM Swap WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      // As in the other lookups, only the first matching row is read, and absence and NULL both
      // yield null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] refundTx(final String id) {
    // Reads only refundTx for the given id; a null id binds NULL, which matches no row, so null is
    // returned.
    final String _sql = "SELECT refundTx FROM Swap WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      // Null is returned both when no row exists and when refundTx was stored as NULL.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list, meaning no converter has to be supplied from outside;
   * StateConverter is created directly in this class instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
