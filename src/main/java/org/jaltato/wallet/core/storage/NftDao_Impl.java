/*
 * Maps NftDao calls onto SQL against one RoomDatabase for four tables: collections and assets
 * keyed by blockchain type, account and their own uid; a lastSyncTimestamp per blockchain type and
 * account; and brief metadata keyed by NFT uid alone. The constructor builds an INSERT OR REPLACE
 * adapter and a keyed DELETE adapter per table. Each insert or delete overload runs its table's
 * adapter inside a transaction it opens and ends. Each read method selects a table through a
 * pooled query and maps rows to records. BigDecimal values pass through the DatabaseConverters
 * field both ways, and onSale is stored as 1 or 0.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style implementation of NftDao for the NftCollectionRecord, NftAssetRecord,
 * NftMetadataSyncRecord and NftAssetBriefMetadataRecord tables.
 * Calls block the caller, and each write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NftDao_Impl implements NftDao {
  // The one database handle behind all eight adapters and every method.
  private final RoomDatabase __db;

  // Each record type has an insertion adapter and a deletion adapter, and each adapter is used
  // only by the one method that takes that record type.
  private final EntityInsertionAdapter<NftCollectionRecord> __insertionAdapterOfNftCollectionRecord;

  private final EntityDeletionOrUpdateAdapter<NftCollectionRecord> __deletionAdapterOfNftCollectionRecord;

  private final EntityInsertionAdapter<NftAssetRecord> __insertionAdapterOfNftAssetRecord;

  private final EntityDeletionOrUpdateAdapter<NftAssetRecord> __deletionAdapterOfNftAssetRecord;

  private final EntityInsertionAdapter<NftMetadataSyncRecord> __insertionAdapterOfNftMetadataSyncRecord;

  private final EntityDeletionOrUpdateAdapter<NftMetadataSyncRecord> __deletionAdapterOfNftMetadataSyncRecord;

  private final EntityInsertionAdapter<NftAssetBriefMetadataRecord> __insertionAdapterOfNftAssetBriefMetadataRecord;

  private final EntityDeletionOrUpdateAdapter<NftAssetBriefMetadataRecord> __deletionAdapterOfNftAssetBriefMetadataRecord;

  // BigDecimal columns are stored as text through this converter; reads use the same one.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  // Only builds the adapters; nothing runs against the database until a DAO method is called.
  public NftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNftCollectionRecord = new EntityInsertionAdapter<NftCollectionRecord>(__db) {
      @Override
      protected String createQuery() {
        // The three key columns come first. An insert whose blockchainType, accountId and uid
        // match a stored collection replaces the whole row, so a new record with null 30-day
        // fields clears the old 30-day price.
        return "INSERT OR REPLACE INTO `NftCollectionRecord` (`blockchainType`,`accountId`,`uid`,`name`,`imageUrl`,`averagePrice7d_tokenQueryId`,`averagePrice7d_value`,`averagePrice30d_tokenQueryId`,`averagePrice30d_value`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftCollectionRecord value) {
        // Bind indexes 1 to 9 follow the column list of the INSERT; the two must change together,
        // or values land in the wrong columns.
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getAveragePrice7d_tokenQueryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAveragePrice7d_tokenQueryId());
        }
        // The 7-day price is stored as the converter's String, and a null from the converter
        // stores NULL. Token id and value are bound separately, so either one can be NULL without
        // the other.
        final String _tmp;
        _tmp = __databaseConverters.toString(value.getAveragePrice7d_value());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getAveragePrice30d_tokenQueryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAveragePrice30d_tokenQueryId());
        }
        // The 30-day price goes through the same conversion and the same converter instance, at
        // index 9.
        final String _tmp_1;
        _tmp_1 = __databaseConverters.toString(value.getAveragePrice30d_value());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNftCollectionRecord = new EntityDeletionOrUpdateAdapter<NftCollectionRecord>(__db) {
      @Override
      protected String createQuery() {
        // Matches only the three key columns; the name, image and prices in the passed record are
        // ignored. A collection with the same uid under another account or blockchain type is left
        // alone.
        return "DELETE FROM `NftCollectionRecord` WHERE `blockchainType` = ? AND `accountId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftCollectionRecord value) {
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
      }
    };
    this.__insertionAdapterOfNftAssetRecord = new EntityInsertionAdapter<NftAssetRecord>(__db) {
      @Override
      protected String createQuery() {
        // Keyed on blockchainType, accountId and nftUid. The same NFT held by two accounts
        // therefore occupies two rows, and re-inserting it for one account replaces only that
        // account's row.
        return "INSERT OR REPLACE INTO `NftAssetRecord` (`blockchainType`,`accountId`,`nftUid`,`collectionUid`,`name`,`imagePreviewUrl`,`onSale`,`lastSale_tokenQueryId`,`lastSale_value`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftAssetRecord value) {
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getNftUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNftUid());
        }
        if (value.getCollectionUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCollectionUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getImagePreviewUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImagePreviewUrl());
        }
        // onSale is stored as integer 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.getOnSale() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getLastSale_tokenQueryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastSale_tokenQueryId());
        }
        final String _tmp_1;
        // The last sale value goes through the converter like the collection prices; a null result
        // binds NULL at index 9.
        _tmp_1 = __databaseConverters.toString(value.getLastSale_value());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNftAssetRecord = new EntityDeletionOrUpdateAdapter<NftAssetRecord>(__db) {
      @Override
      protected String createQuery() {
        // Removes one account's copy of the NFT; rows for other accounts with the same nftUid
        // stay.
        return "DELETE FROM `NftAssetRecord` WHERE `blockchainType` = ? AND `accountId` = ? AND `nftUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftAssetRecord value) {
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        if (value.getNftUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNftUid());
        }
      }
    };
    this.__insertionAdapterOfNftMetadataSyncRecord = new EntityInsertionAdapter<NftMetadataSyncRecord>(__db) {
      @Override
      protected String createQuery() {
        // The DELETE below shows that the key is blockchainType and accountId. REPLACE therefore
        // keeps one timestamp per pair, and every insert overwrites it, even with an older value.
        return "INSERT OR REPLACE INTO `NftMetadataSyncRecord` (`blockchainType`,`accountId`,`lastSyncTimestamp`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftMetadataSyncRecord value) {
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
        stmt.bindLong(3, value.getLastSyncTimestamp());
      }
    };
    // Deletion needs only blockchainType and accountId; the timestamp in the passed record does
    // not matter.
    this.__deletionAdapterOfNftMetadataSyncRecord = new EntityDeletionOrUpdateAdapter<NftMetadataSyncRecord>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `NftMetadataSyncRecord` WHERE `blockchainType` = ? AND `accountId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftMetadataSyncRecord value) {
        if (value.getBlockchainType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBlockchainType());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountId());
        }
      }
    };
    this.__insertionAdapterOfNftAssetBriefMetadataRecord = new EntityInsertionAdapter<NftAssetBriefMetadataRecord>(__db) {
      @Override
      protected String createQuery() {
        // Keyed on nftUid alone, with no account column. Inserting metadata for an nftUid that is
        // already cached replaces the row, providerCollectionUid included.
        return "INSERT OR REPLACE INTO `NftAssetBriefMetadataRecord` (`nftUid`,`providerCollectionUid`,`name`,`imageUrl`,`previewImageUrl`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftAssetBriefMetadataRecord value) {
        if (value.getNftUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNftUid());
        }
        if (value.getProviderCollectionUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProviderCollectionUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageUrl());
        }
        if (value.getPreviewImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPreviewImageUrl());
        }
      }
    };
    this.__deletionAdapterOfNftAssetBriefMetadataRecord = new EntityDeletionOrUpdateAdapter<NftAssetBriefMetadataRecord>(__db) {
      @Override
      protected String createQuery() {
        // Removes the single cached row for that nftUid.
        return "DELETE FROM `NftAssetBriefMetadataRecord` WHERE `nftUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NftAssetBriefMetadataRecord value) {
        if (value.getNftUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNftUid());
        }
      }
    };
  }

  @Override
  public void insert(final NftCollectionRecord record) {
    // Throws if this thread has a suspending Room transaction's context but is not inside that
    // transaction, so the blocking write does not run outside it.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this call joins it, and the outer transaction
    // decides whether the write is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNftCollectionRecord.insert(record);
      // Reached only when the insert returned normally; an exception skips it, and endTransaction
      // in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final NftCollectionRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // At most one row is removed because the full key is matched; the count that handle returns
      // is discarded.
      __deletionAdapterOfNftCollectionRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NftCollectionRecord> getAllNftCollectionRecords() {
    // Collections of every blockchain type and account come back in one list; any filtering by
    // account is done by the caller.
    final String _sql = "SELECT * FROM `NftCollectionRecord`";
    // Taken from Room's query pool with no bind arguments, and returned to the pool in finally
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied and null passes no cancellation signal; the cursor is
    // closed in the finally block even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfBlockchainType = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainType");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfAveragePrice7d_tokenQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "averagePrice7d_tokenQueryId");
      final int _cursorIndexOfAveragePrice7d_value = CursorUtil.getColumnIndexOrThrow(_cursor, "averagePrice7d_value");
      final int _cursorIndexOfAveragePrice30d_tokenQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "averagePrice30d_tokenQueryId");
      final int _cursorIndexOfAveragePrice30d_value = CursorUtil.getColumnIndexOrThrow(_cursor, "averagePrice30d_value");
      // Sized from the row count. An empty table gives an empty list, and with no ORDER BY the row
      // order is whatever SQLite returns.
      final List<NftCollectionRecord> _result = new ArrayList<NftCollectionRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NftCollectionRecord _item;
        final String _tmpBlockchainType;
        if (_cursor.isNull(_cursorIndexOfBlockchainType)) {
          _tmpBlockchainType = null;
        } else {
          _tmpBlockchainType = _cursor.getString(_cursorIndexOfBlockchainType);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpAveragePrice7d_tokenQueryId;
        if (_cursor.isNull(_cursorIndexOfAveragePrice7d_tokenQueryId)) {
          _tmpAveragePrice7d_tokenQueryId = null;
        } else {
          _tmpAveragePrice7d_tokenQueryId = _cursor.getString(_cursorIndexOfAveragePrice7d_tokenQueryId);
        }
        // A NULL cell passes null to fromString, and whatever the converter returns becomes the
        // 7-day price; a non-NULL cell is read as the text written at insert.
        final BigDecimal _tmpAveragePrice7d_value;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfAveragePrice7d_value)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAveragePrice7d_value);
        }
        _tmpAveragePrice7d_value = __databaseConverters.fromString(_tmp);
        // The 30-day token id is read on its own, so a row may hold a token id without a value, or
        // the reverse.
        final String _tmpAveragePrice30d_tokenQueryId;
        if (_cursor.isNull(_cursorIndexOfAveragePrice30d_tokenQueryId)) {
          _tmpAveragePrice30d_tokenQueryId = null;
        } else {
          _tmpAveragePrice30d_tokenQueryId = _cursor.getString(_cursorIndexOfAveragePrice30d_tokenQueryId);
        }
        final BigDecimal _tmpAveragePrice30d_value;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfAveragePrice30d_value)) {
          _tmp_1 = null;
        } else {
          // Read as text, then turned back into a BigDecimal by the same converter instance used
          // when binding.
          _tmp_1 = _cursor.getString(_cursorIndexOfAveragePrice30d_value);
        }
        _tmpAveragePrice30d_value = __databaseConverters.fromString(_tmp_1);
        // The argument order must follow the Kotlin constructor. blockchainType, accountId, uid
        // and name are non-null there, so a NULL read into any of them is rejected by Kotlin's
        // runtime parameter check.
        _item = new NftCollectionRecord(_tmpBlockchainType,_tmpAccountId,_tmpUid,_tmpName,_tmpImageUrl,_tmpAveragePrice7d_tokenQueryId,_tmpAveragePrice7d_value,_tmpAveragePrice30d_tokenQueryId,_tmpAveragePrice30d_value);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final NftAssetRecord record) {
    __db.assertNotSuspendingTransaction();
    // Each asset insert is its own transaction. Storing a collection and then its assets commits
    // them one by one, unless the caller wraps the calls in a transaction of its own.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNftAssetRecord.insert(record);
      // Marks success only after the insert returned; an exception skips this line, and
      // endTransaction in finally undoes the write.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final NftAssetRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes at most one row, the asset for that blockchain type, account and nftUid.
      __deletionAdapterOfNftAssetRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NftAssetRecord> getAllNftAssetRecords() {
    final String _sql = "SELECT * FROM `NftAssetRecord`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in the finally block, even if mapping
    // a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column name throws IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfBlockchainType = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainType");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfNftUid = CursorUtil.getColumnIndexOrThrow(_cursor, "nftUid");
      final int _cursorIndexOfCollectionUid = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionUid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImagePreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePreviewUrl");
      final int _cursorIndexOfOnSale = CursorUtil.getColumnIndexOrThrow(_cursor, "onSale");
      final int _cursorIndexOfLastSale_tokenQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSale_tokenQueryId");
      final int _cursorIndexOfLastSale_value = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSale_value");
      // Assets for every blockchain type and account come back together, in no guaranteed order;
      // an empty table gives an empty list.
      final List<NftAssetRecord> _result = new ArrayList<NftAssetRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NftAssetRecord _item;
        final String _tmpBlockchainType;
        if (_cursor.isNull(_cursorIndexOfBlockchainType)) {
          _tmpBlockchainType = null;
        } else {
          _tmpBlockchainType = _cursor.getString(_cursorIndexOfBlockchainType);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpNftUid;
        if (_cursor.isNull(_cursorIndexOfNftUid)) {
          _tmpNftUid = null;
        } else {
          _tmpNftUid = _cursor.getString(_cursorIndexOfNftUid);
        }
        final String _tmpCollectionUid;
        if (_cursor.isNull(_cursorIndexOfCollectionUid)) {
          _tmpCollectionUid = null;
        } else {
          _tmpCollectionUid = _cursor.getString(_cursorIndexOfCollectionUid);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImagePreviewUrl;
        if (_cursor.isNull(_cursorIndexOfImagePreviewUrl)) {
          _tmpImagePreviewUrl = null;
        } else {
          _tmpImagePreviewUrl = _cursor.getString(_cursorIndexOfImagePreviewUrl);
        }
        final boolean _tmpOnSale;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOnSale);
        // Any nonzero integer reads as true: a stored 1 or 2 both give onSale true, and 0 gives
        // false.
        _tmpOnSale = _tmp != 0;
        final String _tmpLastSale_tokenQueryId;
        if (_cursor.isNull(_cursorIndexOfLastSale_tokenQueryId)) {
          _tmpLastSale_tokenQueryId = null;
        } else {
          _tmpLastSale_tokenQueryId = _cursor.getString(_cursorIndexOfLastSale_tokenQueryId);
        }
        final BigDecimal _tmpLastSale_value;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastSale_value)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastSale_value);
        }
        // Same NULL handling as the collection prices: the converter receives null, and its result
        // is used as is.
        _tmpLastSale_value = __databaseConverters.fromString(_tmp_1);
        // collectionUid is non-null in the record, as are the three key columns, so a NULL in any
        // of those four fails the Kotlin parameter check; name and the last sale fields may be
        // null.
        _item = new NftAssetRecord(_tmpBlockchainType,_tmpAccountId,_tmpNftUid,_tmpCollectionUid,_tmpName,_tmpImagePreviewUrl,_tmpOnSale,_tmpLastSale_tokenQueryId,_tmpLastSale_value);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final NftMetadataSyncRecord record) {
    // Throws if this thread has a suspending Room transaction's context without holding that
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNftMetadataSyncRecord.insert(record);
      // Committed by endTransaction only if the insert returned; otherwise the timestamp write is
      // rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final NftMetadataSyncRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the timestamp for one blockchain type and account pair.
      __deletionAdapterOfNftMetadataSyncRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NftMetadataSyncRecord> getAllNftMetadataSyncRecords() {
    // Returns the timestamps for every blockchain type and account pair in one list.
    final String _sql = "SELECT * FROM `NftMetadataSyncRecord`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Non-copying query with no cancellation signal; the cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBlockchainType = CursorUtil.getColumnIndexOrThrow(_cursor, "blockchainType");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfLastSyncTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncTimestamp");
      // Sized to the row count; an empty table yields an empty list.
      final List<NftMetadataSyncRecord> _result = new ArrayList<NftMetadataSyncRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NftMetadataSyncRecord _item;
        final String _tmpBlockchainType;
        if (_cursor.isNull(_cursorIndexOfBlockchainType)) {
          _tmpBlockchainType = null;
        } else {
          _tmpBlockchainType = _cursor.getString(_cursorIndexOfBlockchainType);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final long _tmpLastSyncTimestamp;
        _tmpLastSyncTimestamp = _cursor.getLong(_cursorIndexOfLastSyncTimestamp);
        _item = new NftMetadataSyncRecord(_tmpBlockchainType,_tmpAccountId,_tmpLastSyncTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final NftAssetBriefMetadataRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNftAssetBriefMetadataRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the record's primary key; a record with no stored row changes nothing.
  @Override
  public void delete(final NftAssetBriefMetadataRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNftAssetBriefMetadataRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NftAssetBriefMetadataRecord> getAllNftAssetBriefMetadataRecords() {
    // Returns the whole metadata cache; the table has no account column, so nothing here is per
    // account.
    final String _sql = "SELECT * FROM `NftAssetBriefMetadataRecord`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNftUid = CursorUtil.getColumnIndexOrThrow(_cursor, "nftUid");
      final int _cursorIndexOfProviderCollectionUid = CursorUtil.getColumnIndexOrThrow(_cursor, "providerCollectionUid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
      final List<NftAssetBriefMetadataRecord> _result = new ArrayList<NftAssetBriefMetadataRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NftAssetBriefMetadataRecord _item;
        final String _tmpNftUid;
        if (_cursor.isNull(_cursorIndexOfNftUid)) {
          _tmpNftUid = null;
        } else {
          _tmpNftUid = _cursor.getString(_cursorIndexOfNftUid);
        }
        final String _tmpProviderCollectionUid;
        if (_cursor.isNull(_cursorIndexOfProviderCollectionUid)) {
          _tmpProviderCollectionUid = null;
        } else {
          _tmpProviderCollectionUid = _cursor.getString(_cursorIndexOfProviderCollectionUid);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpPreviewImageUrl;
        if (_cursor.isNull(_cursorIndexOfPreviewImageUrl)) {
          _tmpPreviewImageUrl = null;
        } else {
          _tmpPreviewImageUrl = _cursor.getString(_cursorIndexOfPreviewImageUrl);
        }
        // nftUid and providerCollectionUid are non-null in the record, so a NULL read for either
        // fails the Kotlin parameter check; the name and both image URLs may be null.
        _item = new NftAssetBriefMetadataRecord(_tmpNftUid,_tmpProviderCollectionUid,_tmpName,_tmpImageUrl,_tmpPreviewImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so the database supplies no converter instances to this DAO; the
  // DatabaseConverters it uses is the field it creates itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
