/*
 * Implements the Room database for a single `Swap` table at schema version 4. `createOpenHelper`
 * hands Room's open helper a delegate that creates, drops and validates that table and records a
 * schema hash in `room_master_table`. `createInvalidationTracker` watches only `Swap`.
 * `getSwapDao` lazily builds one `SwapDao_Impl` per database instance. `clearAllTables` empties
 * the table and then checkpoints and vacuums the file.
 */
package io.taldano.atomicswapcore.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SwapDatabase_Impl extends SwapDatabase {
  /**
   * Holds the DAO for double-checked locking in `getSwapDao`; volatile makes a fully constructed
   * instance visible to other threads that read it outside the lock.
   */
  private volatile SwapDao _swapDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 4 is the schema version; the two hash strings passed after this delegate are compared by
    // `RoomOpenHelper` against the row stored in `room_master_table` to detect a schema that
    // changed without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every one of the 25 columns is NOT NULL, and `id` is the text primary key; this
        // statement must stay in step with the column map in `onValidateSchema`, or validation
        // fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Swap` (`id` TEXT NOT NULL, `initiator` INTEGER NOT NULL, `state` INTEGER NOT NULL, `initiatorCoinCode` TEXT NOT NULL, `responderCoinCode` TEXT NOT NULL, `initiatorRedeemPKH` BLOB NOT NULL, `initiatorRedeemPKId` TEXT NOT NULL, `initiatorRefundPKH` BLOB NOT NULL, `initiatorRefundPKId` TEXT NOT NULL, `initiatorRefundTime` INTEGER NOT NULL, `initiatorAmount` TEXT NOT NULL, `secret` BLOB NOT NULL, `secretHash` BLOB NOT NULL, `responderRedeemPKH` BLOB NOT NULL, `responderRedeemPKId` TEXT NOT NULL, `responderRefundPKH` BLOB NOT NULL, `responderRefundPKId` TEXT NOT NULL, `responderRefundTime` INTEGER NOT NULL, `responderAmount` TEXT NOT NULL, `initiatorBailTx` BLOB NOT NULL, `responderBailTx` BLOB NOT NULL, `initiatorRedeemTx` BLOB NOT NULL, `responderRedeemTx` BLOB NOT NULL, `refundTx` BLOB NOT NULL, `cdt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row; the value must equal
        // the identity hash given to `RoomOpenHelper` below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd28721c606382f975f69c43ea60bcb6a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only `Swap` is dropped here, leaving the hash table in place; registered callbacks then
        // get `onDestructiveMigration` so they can react to the lost data.
        db.execSQL("DROP TABLE IF EXISTS `Swap`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The handle is stored and invalidation tracking is set up on this connection before user
        // `onOpen` callbacks run, so queries made from those callbacks are already tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before migrations run, so they do not fire
        // while tables are being altered.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Initial capacity 25 matches the column count. Each `Column` takes a name, a type, a
        // not-null flag, a primary-key position (1 for `id`, 0 for all others) and a null default
        // value.
        final HashMap<String, TableInfo.Column> _columnsSwap = new HashMap<String, TableInfo.Column>(25);
        _columnsSwap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiator", new TableInfo.Column("initiator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorCoinCode", new TableInfo.Column("initiatorCoinCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderCoinCode", new TableInfo.Column("responderCoinCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRedeemPKH", new TableInfo.Column("initiatorRedeemPKH", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRedeemPKId", new TableInfo.Column("initiatorRedeemPKId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRefundPKH", new TableInfo.Column("initiatorRefundPKH", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRefundPKId", new TableInfo.Column("initiatorRefundPKId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRefundTime", new TableInfo.Column("initiatorRefundTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorAmount", new TableInfo.Column("initiatorAmount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("secret", new TableInfo.Column("secret", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("secretHash", new TableInfo.Column("secretHash", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRedeemPKH", new TableInfo.Column("responderRedeemPKH", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRedeemPKId", new TableInfo.Column("responderRedeemPKId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRefundPKH", new TableInfo.Column("responderRefundPKH", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRefundPKId", new TableInfo.Column("responderRefundPKId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRefundTime", new TableInfo.Column("responderRefundTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderAmount", new TableInfo.Column("responderAmount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorBailTx", new TableInfo.Column("initiatorBailTx", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderBailTx", new TableInfo.Column("responderBailTx", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("initiatorRedeemTx", new TableInfo.Column("initiatorRedeemTx", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("responderRedeemTx", new TableInfo.Column("responderRedeemTx", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("refundTx", new TableInfo.Column("refundTx", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSwap.put("cdt", new TableInfo.Column("cdt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSwap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSwap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSwap = new TableInfo("Swap", _columnsSwap, _foreignKeysSwap, _indicesSwap);
        // Reads the live table layout from SQLite. `equals` compares columns, foreign keys and
        // indices, and the expected sets for foreign keys and indices are empty, so an extra index
        // on the table also counts as a mismatch.
        final TableInfo _existingSwap = TableInfo.read(db, "Swap");
        if (!_infoSwap.equals(_existingSwap)) {
          // The failed result carries both descriptions; Room's open helper aborts opening with
          // this message instead of using a mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "Swap(io.taldano.atomicswapcore.model.Swap).\n"
                  + " Expected:\n" + _infoSwap + "\n"
                  + " Found:\n" + _existingSwap);
        }
        // Reached only when the live table matches the expected layout exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d28721c606382f975f69c43ea60bcb6a", "1d82a07879bb9ec7f01267d70b8f3c19");
    // Uses the database name from the configuration; the platform helper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Which SQLite implementation backs the helper is decided by the factory in the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // `Swap` is the only observed table, and there are no FTS shadow tables or views, hence the
    // two empty maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Swap");
  }

  @Override
  public void clearAllTables() {
    // Runs the delete and the VACUUM off the UI thread, since both can block for a long time on a
    // large file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Swap`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even if the delete threw, and flushes the WAL into the
      // main file. VACUUM then reclaims the freed pages, but only when no outer transaction is
      // open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converter requirements are keyed by DAO interface and taken from the DAO implementation's
    // own list.
    _typeConvertersMap.put(SwapDao.class, SwapDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto migrations exist; a fresh empty list is returned on each call.
    return new ArrayList<Migration>();
  }

  @Override
  public SwapDao getSwapDao() {
    // Lock-free fast path; the re-check inside the synchronized block ensures racing threads still
    // create only one `SwapDao_Impl`, which all later callers share.
    if (_swapDao != null) {
      return _swapDao;
    } else {
      synchronized(this) {
        if(_swapDao == null) {
          _swapDao = new SwapDao_Impl(this);
        }
        return _swapDao;
      }
    }
  }
}
