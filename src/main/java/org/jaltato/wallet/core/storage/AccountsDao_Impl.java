/*
 * Runs the account queries against one RoomDatabase. The constructor pairs each of the four writes
 * with its SQL and a bind step that copies an entity's fields into the statement's placeholders,
 * and each public write hands its entity to that adapter inside a transaction. Reads take a pooled
 * statement, find each column's index by name and build one entity per cursor row, then close the
 * cursor and return the statement to the pool. Booleans travel as 0/1 integers and strings as text
 * or NULL, so reading reverses exactly what binding wrote. The database and the adapters are set
 * once and shared by every call.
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
 * Room-style implementation of AccountsDao for the AccountRecord, ActiveAccount tables.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountsDao_Impl implements AccountsDao {
  // The database every statement runs against; each call asserts, opens transactions and queries
  // through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AccountRecord> __insertionAdapterOfAccountRecord;

  private final EntityDeletionOrUpdateAdapter<AccountRecord> __deletionAdapterOfAccountRecord;

  private final EntityInsertionAdapter<ActiveAccount> __insertionAdapterOfActiveAccount;

  private final EntityDeletionOrUpdateAdapter<ActiveAccount> __deletionAdapterOfActiveAccount;

  // Builds the four write adapters once; each supplies its SQL text and a bind step, and is reused
  // by every later call on this object.
  public AccountsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountRecord = new EntityInsertionAdapter<AccountRecord>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row whole, so insert also
        // serves as update; the eleven columns here set the placeholder order that bind below must
        // follow.
        return "INSERT OR REPLACE INTO `AccountRecord` (`id`,`name`,`type`,`origin`,`isBackedUp`,`isFileBackedUp`,`words`,`passphrase`,`key`,`level`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers are 1-based and follow the column list above: id is 1 and deleted is
      // 11, so adding or reordering a column means renumbering every bind after it.
      @Override
      protected void bind(SupportSQLiteStatement stmt, AccountRecord value) {
        // A null string is bound as SQL NULL, since bindString takes no null; the other text
        // columns follow the same pattern.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrigin());
        }
        // Booleans are stored as integers, true as 1 and false as 0; the read side turns any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.isBackedUp() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFileBackedUp() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getWords() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWords());
        }
        if (value.getPassphrase() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPassphrase());
        }
        if (value.getKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getKey());
        }
        // level is an Int widened to a long, as bindLong takes only longs.
        stmt.bindLong(10, value.getLevel());
        final int _tmp_2;
        _tmp_2 = value.getDeleted() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
      }
    };
    this.__deletionAdapterOfAccountRecord = new EntityDeletionOrUpdateAdapter<AccountRecord>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is matched, so a record whose other fields differ from the stored row still
        // deletes it.
        return "DELETE FROM `AccountRecord` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, AccountRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__insertionAdapterOfActiveAccount = new EntityInsertionAdapter<ActiveAccount>(__db) {
      @Override
      protected String createQuery() {
        // Deletes match on level alone, so level is this table's key: inserting for a level that
        // already has a row replaces its accountId, and each level keeps at most one active
        // account.
        return "INSERT OR REPLACE INTO `ActiveAccount` (`level`,`accountId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActiveAccount value) {
        stmt.bindLong(1, value.getLevel());
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
      }
    };
    this.__deletionAdapterOfActiveAccount = new EntityDeletionOrUpdateAdapter<ActiveAccount>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ActiveAccount` WHERE `level` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActiveAccount value) {
        stmt.bindLong(1, value.getLevel());
      }
    };
  }

  @Override
  public void insert(final AccountRecord record) {
    // Throws when called inside a suspending (coroutine) transaction, which this blocking call
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccountRecord.insert(record);
      // Marking success before endTransaction commits the row; if the insert throws, this is
      // skipped and endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final AccountRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one record; the count of deleted rows it returns is not
      // used.
      __deletionAdapterOfAccountRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AccountRecord> getAllAccountRecords() {
    final String _sql = "SELECT * FROM `AccountRecord`";
    // Acquires a pooled statement with no arguments; it goes back to the pool in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread; the false and null ask for no cursor copy and no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name once, before the loop, so the table's physical column order does
      // not matter; a missing column throws here rather than yielding a wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfIsBackedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackedUp");
      final int _cursorIndexOfIsFileBackedUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isFileBackedUp");
      final int _cursorIndexOfWords = CursorUtil.getColumnIndexOrThrow(_cursor, "words");
      final int _cursorIndexOfPassphrase = CursorUtil.getColumnIndexOrThrow(_cursor, "passphrase");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      // Sized to the row count, so an empty table gives an empty list, never null.
      final List<AccountRecord> _result = new ArrayList<AccountRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccountRecord _item;
        final String _tmpId;
        // Each text column is checked for NULL first and then read as null or as its string.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final boolean _tmpIsBackedUp;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBackedUp);
        _tmpIsBackedUp = _tmp != 0;
        final boolean _tmpIsFileBackedUp;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFileBackedUp);
        _tmpIsFileBackedUp = _tmp_1 != 0;
        final String _tmpWords;
        if (_cursor.isNull(_cursorIndexOfWords)) {
          _tmpWords = null;
        } else {
          _tmpWords = _cursor.getString(_cursorIndexOfWords);
        }
        final String _tmpPassphrase;
        if (_cursor.isNull(_cursorIndexOfPassphrase)) {
          _tmpPassphrase = null;
        } else {
          _tmpPassphrase = _cursor.getString(_cursorIndexOfPassphrase);
        }
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final boolean _tmpDeleted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_2 != 0;
        // Arguments follow AccountRecord's constructor order, not the cursor's column order.
        _item = new AccountRecord(_tmpId,_tmpName,_tmpType,_tmpOrigin,_tmpIsBackedUp,_tmpIsFileBackedUp,_tmpWords,_tmpPassphrase,_tmpKey,_tmpLevel,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when a row fails
      // to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final ActiveAccount record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActiveAccount.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final ActiveAccount record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfActiveAccount.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ActiveAccount> getAllActiveAccounts() {
    final String _sql = "SELECT * FROM `ActiveAccount`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final List<ActiveAccount> _result = new ArrayList<ActiveAccount>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActiveAccount _item;
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        // Built with level first, matching the ActiveAccount constructor.
        _item = new ActiveAccount(_tmpLevel,_tmpAccountId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The active account of one pin level, or null when that level has none.
  @Override
  public ActiveAccount getActiveAccount(final int level) {
    final String _sql = "SELECT * FROM `ActiveAccount` WHERE `level` = ?";
    // The pooled statement is acquired for one argument, the level bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final ActiveAccount _result;
      // Only the first row is read; since level is the key, no level has more than one.
      if (_cursor.moveToFirst()) {
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        _result = new ActiveAccount(_tmpLevel,_tmpAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed: every column is text, an integer or a boolean stored as an
  // integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
