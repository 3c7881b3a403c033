/*
 * Stores and reads TokenAutoEnabledBlockchain rows, each an account id paired with a blockchain
 * type, through Room's SQLite helpers. The constructor builds one insertion and one deletion
 * adapter, which compile their statements from the entity's two columns. insert and delete pass a
 * record to those adapters, while getAll runs its own SELECT and rebuilds records from the cursor.
 * The database handle and the two adapters are the only state, and all three are fixed at
 * construction.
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
 * Room-style implementation of TokenAutoEnabledBlockchainDao for the TokenAutoEnabledBlockchain
 * table.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenAutoEnabledBlockchainDao_Impl implements TokenAutoEnabledBlockchainDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TokenAutoEnabledBlockchain> __insertionAdapterOfTokenAutoEnabledBlockchain;

  private final EntityDeletionOrUpdateAdapter<TokenAutoEnabledBlockchain> __deletionAdapterOfTokenAutoEnabledBlockchain;

  public TokenAutoEnabledBlockchainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR REPLACE, a row that clashes on a unique or primary key replaces the stored row
    // instead of raising a constraint error.
    this.__insertionAdapterOfTokenAutoEnabledBlockchain = new EntityInsertionAdapter<TokenAutoEnabledBlockchain>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `TokenAutoEnabledBlockchain` (`accountId`,`blockchainType`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TokenAutoEnabledBlockchain value) {
        // Null fields are bound as SQL NULL, and parameters are numbered from 1 in column order.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getBlockchainType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlockchainType());
        }
      }
    };
    this.__deletionAdapterOfTokenAutoEnabledBlockchain = new EntityDeletionOrUpdateAdapter<TokenAutoEnabledBlockchain>(__db) {
      @Override
      protected String createQuery() {
        // With a null field, the `= ?` test is never true in SQL, so such a record deletes
        // nothing.
        return "DELETE FROM `TokenAutoEnabledBlockchain` WHERE `accountId` = ? AND `blockchainType` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TokenAutoEnabledBlockchain value) {
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getBlockchainType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBlockchainType());
        }
      }
    };
  }

  @Override
  public void insert(final TokenAutoEnabledBlockchain record) {
    // Room's guard against running this blocking method inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTokenAutoEnabledBlockchain.insert(record);
      // Without this mark, endTransaction in the finally block rolls the insert back, as it does
      // when the adapter throws.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final TokenAutoEnabledBlockchain record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTokenAutoEnabledBlockchain.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TokenAutoEnabledBlockchain> getAll() {
    final String _sql = "SELECT * FROM `TokenAutoEnabledBlockchain`";
    // This is a pooled query object with no bind arguments, so it must be released after use, as
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking the columns up by name lets the SELECT * result come in any column order; a
      // missing column throws.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfBlockchainType = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainType");
      final List<TokenAutoEnabledBlockchain> _result = new ArrayList<TokenAutoEnabledBlockchain>(_cursor.getCount());
      // An empty table yields an empty list.
      while (_cursor.moveToNext()) {
        final TokenAutoEnabledBlockchain _item;
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpBlockchainType;
        if (_cursor.isNull(_cursorIndexOfBlockchainType)) {
          _tmpBlockchainType = null;
        } else {
          _tmpBlockchainType = _cursor.getString(_cursorIndexOfBlockchainType);
        }
        _item = new TokenAutoEnabledBlockchain(_tmpAccountId,_tmpBlockchainType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to the pool even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The entity needs no type converters, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
