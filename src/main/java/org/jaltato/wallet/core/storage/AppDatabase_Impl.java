/*
 * Describes, creates, checks and hands out access to one SQLite database through Room's
 * open-helper hooks. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create every
 * table, drop them for destructive upgrades, forward lifecycle events to registered callbacks, and
 * compare each live table against the expected layout. The DAO accessors each build their
 * implementation on first use, pass it this database, and cache it in a volatile field, so later
 * calls share one instance. clearAllTables, the invalidation tracker and the type-converter map
 * all name the same set of tables and DAOs. A change to any table definition therefore has to be
 * kept in step across createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker
 * and clearAllTables.
 */
package org.jaltato.wallet.core.storage;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jaltato.wallet.modules.chart.ChartIndicatorSettingsDao;
import org.jaltato.wallet.modules.chart.ChartIndicatorSettingsDao_Impl;
import org.jaltato.wallet.modules.pin.core.PinDao;
import org.jaltato.wallet.modules.pin.core.PinDao_Impl;
import org.jaltato.wallet.modules.profeatures.storage.ProFeaturesDao;
import org.jaltato.wallet.modules.profeatures.storage.ProFeaturesDao_Impl;
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao;
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao_Impl;

/**
 * Concrete AppDatabase that Room instantiates; it supplies the SQLite open helper, the
 * invalidation tracker, the converter requirements and one lazily built DAO per abstract accessor.
 * The suppression covers the raw-typed callback list and the deprecated Room APIs the body relies
 * on.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field below starts null and is written at most once, inside a synchronized block in
  // its accessor; volatile makes that write visible to threads that read the field outside the
  // lock.
  private volatile TokenAutoEnabledBlockchainDao _tokenAutoEnabledBlockchainDao;

  private volatile AppAddressDao _appAddressDao;

  private volatile AccountsDao _accountsDao;

  private volatile BlockchainSettingDao _blockchainSettingDao;

  private volatile CexAssetsDao _cexAssetsDao;

  private volatile DexLogsDao _dexLogsDao;

  private volatile DexSettingsPairDao _dexSettingsPairDao;

  private volatile DexTxsDao _dexTxsDao;

  private volatile EnabledWalletsCacheDao _enabledWalletsCacheDao;

  // Filled by walletsDao(), whose name does not follow the field name the way the other accessors
  // do.
  private volatile EnabledWalletsDao _enabledWalletsDao;

  private volatile EvmAddressLabelDao _evmAddressLabelDao;

  private volatile EvmMethodLabelDao _evmMethodLabelDao;

  private volatile EvmSyncSourceDao _evmSyncSourceDao;

  private volatile LogsDao _logsDao;

  private volatile MarketFavoritesDao _marketFavoritesDao;

  private volatile NftDao _nftDao;

  private volatile RestoreSettingDao _restoreSettingDao;

  private volatile SyncerStateDao _syncerStateDao;

  // Filled by wc2SessionDao(); the field keeps the capitalised spelling from its type name.
  private volatile WC2SessionDao _wC2SessionDao;

  private volatile ChartIndicatorSettingsDao _chartIndicatorSettingsDao;

  private volatile PinDao _pinDao;

  private volatile ProFeaturesDao _proFeaturesDao;

  // Builds the SupportSQLiteOpenHelper that Room opens the file through; every create, upgrade,
  // open and validation step reaches this class through the delegate passed to RoomOpenHelper
  // here.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's integer is the schema version: RoomOpenHelper compares it with the file's
    // stored version and, for a new file, runs createAllTables and then onCreate; for an older
    // file it runs the configured migrations and then validation; for a matching file it checks
    // the stored identity hash before onOpen.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(68) {
      // Runs only on a file with no schema yet, or straight after dropAllTables; the IF NOT EXISTS
      // guards let a statement be re-run without failing when its table or index is already
      // present.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Rows are keyed by the pair (tokenQueryId, accountId), so the same token can be enabled
        // once per account. The foreign key cascades both ways: if AccountRecord id "a1" becomes
        // "a2", the matching accountId values follow, and deleting "a2" deletes these rows.
        // DEFERRABLE INITIALLY DEFERRED postpones the check to commit, so inside one transaction a
        // row here may be written before its AccountRecord row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledWallet` (`tokenQueryId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `walletOrder` INTEGER, `coinName` TEXT, `coinCode` TEXT, `coinDecimals` INTEGER, PRIMARY KEY(`tokenQueryId`, `accountId`), FOREIGN KEY(`accountId`) REFERENCES `AccountRecord`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // The accountId index lets SQLite find the child rows to cascade when an AccountRecord row
        // changes, instead of scanning this whole table; onValidateSchema also expects the index
        // to exist under exactly this name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_EnabledWallet_accountId` ON `EnabledWallet` (`accountId`)");
        // Same key and cascade rules as EnabledWallet, holding two balance strings per
        // (tokenQueryId, accountId); both balances are NOT NULL, so every cached row must carry
        // values for both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EnabledWalletCache` (`tokenQueryId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `balance` TEXT NOT NULL, `balanceLocked` TEXT NOT NULL, PRIMARY KEY(`tokenQueryId`, `accountId`), FOREIGN KEY(`accountId`) REFERENCES `AccountRecord`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_EnabledWalletCache_accountId` ON `EnabledWalletCache` (`accountId`)");
        // Parent table for the cascading foreign keys above; SQLite resolves a foreign-key target
        // only when rows are written, so creating the children first does not fail. isBackedUp,
        // isFileBackedUp, level and deleted are INTEGER NOT NULL, so flags are stored as numbers
        // and can never be absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AccountRecord` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `origin` TEXT NOT NULL, `isBackedUp` INTEGER NOT NULL, `isFileBackedUp` INTEGER NOT NULL, `words` TEXT, `passphrase` TEXT, `key` TEXT, `level` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Settings keyed by (blockchainUid, key); writing the same pair twice conflicts on the
        // primary key unless the DAO's insert chooses a conflict strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BlockchainSettingRecord` (`blockchainUid` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`blockchainUid`, `key`))");
        // One row per (blockchainTypeUid, url); auth is the only nullable column, so a source may
        // be stored without it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EvmSyncSourceRecord` (`blockchainTypeUid` TEXT NOT NULL, `url` TEXT NOT NULL, `auth` TEXT, PRIMARY KEY(`blockchainTypeUid`, `url`))");
        // id INTEGER PRIMARY KEY makes id the rowid, so inserting a null id lets SQLite assign the
        // next number; AUTOINCREMENT records the highest id ever used in sqlite_sequence, so ids
        // of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LogEntry` (`date` INTEGER NOT NULL, `level` INTEGER NOT NULL, `actionId` TEXT NOT NULL, `message` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // A single-column key: each coinUid can appear once, which makes membership a plain insert
        // or delete of that one value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteCoin` (`coinUid` TEXT NOT NULL, PRIMARY KEY(`coinUid`))");
        // Keyed by (accountId, topic) and carrying no foreign key, so deleting an AccountRecord
        // row does not cascade into this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WalletConnectV2Session` (`accountId` TEXT NOT NULL, `topic` TEXT NOT NULL, PRIMARY KEY(`accountId`, `topic`))");
        // Three-part key (accountId, blockchainTypeUid, key) holding one value per setting for
        // each account and blockchain type.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RestoreSettingRecord` (`accountId` TEXT NOT NULL, `blockchainTypeUid` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`accountId`, `blockchainTypeUid`, `key`))");
        // Keyed by level alone, so the table holds at most one accountId per level value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ActiveAccount` (`level` INTEGER NOT NULL, `accountId` TEXT NOT NULL, PRIMARY KEY(`level`))");
        // Key (blockchainType, accountId, uid). Unlike EnabledWallet, the foreign key deletes on
        // cascade but takes NO ACTION on update, so changing a referenced AccountRecord id while
        // rows here still point at it fails the deferred check at commit. The averagePrice7d_ and
        // averagePrice30d_ prefixed column pairs are nullable, so either average can be stored as
        // absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NftCollectionRecord` (`blockchainType` TEXT NOT NULL, `accountId` TEXT NOT NULL, `uid` TEXT NOT NULL, `name` TEXT NOT NULL, `imageUrl` TEXT, `averagePrice7d_tokenQueryId` TEXT, `averagePrice7d_value` TEXT, `averagePrice30d_tokenQueryId` TEXT, `averagePrice30d_value` TEXT, PRIMARY KEY(`blockchainType`, `accountId`, `uid`), FOREIGN KEY(`accountId`) REFERENCES `AccountRecord`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        // Index for the accountId foreign key, needed for cascade lookups and expected by
        // validation under this name.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_NftCollectionRecord_accountId` ON `NftCollectionRecord` (`accountId`)");
        // Same key shape and foreign-key rules as NftCollectionRecord; collectionUid is a plain
        // column with no constraint tying it to a collection row, and onSale is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NftAssetRecord` (`blockchainType` TEXT NOT NULL, `accountId` TEXT NOT NULL, `nftUid` TEXT NOT NULL, `collectionUid` TEXT NOT NULL, `name` TEXT, `imagePreviewUrl` TEXT, `onSale` INTEGER NOT NULL, `lastSale_tokenQueryId` TEXT, `lastSale_value` TEXT, PRIMARY KEY(`blockchainType`, `accountId`, `nftUid`), FOREIGN KEY(`accountId`) REFERENCES `AccountRecord`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_NftAssetRecord_accountId` ON `NftAssetRecord` (`accountId`)");
        // Keyed by (blockchainType, accountId) with one lastSyncTimestamp each; no foreign key, so
        // it is not removed with an account.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NftMetadataSyncRecord` (`blockchainType` TEXT NOT NULL, `accountId` TEXT NOT NULL, `lastSyncTimestamp` INTEGER NOT NULL, PRIMARY KEY(`blockchainType`, `accountId`))");
        // Keyed by nftUid alone, with no accountId column, so one row is shared by every account
        // that references the same nftUid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NftAssetBriefMetadataRecord` (`nftUid` TEXT NOT NULL, `providerCollectionUid` TEXT NOT NULL, `name` TEXT, `imageUrl` TEXT, `previewImageUrl` TEXT, PRIMARY KEY(`nftUid`))");
        // Keyed by (nftName, accountId); address and key are both NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProFeaturesSessionKey` (`nftName` TEXT NOT NULL, `accountId` TEXT NOT NULL, `address` TEXT NOT NULL, `key` TEXT NOT NULL, PRIMARY KEY(`nftName`, `accountId`))");
        // One label per address; a second label for the same address conflicts with the first on
        // the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EvmAddressLabel` (`address` TEXT NOT NULL, `label` TEXT NOT NULL, PRIMARY KEY(`address`))");
        // One label per methodId, following the same single-key rule as EvmAddressLabel.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EvmMethodLabel` (`methodId` TEXT NOT NULL, `label` TEXT NOT NULL, PRIMARY KEY(`methodId`))");
        // A key–value table where both columns are required, so a state entry cannot be stored
        // without a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SyncerState` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // Holds only its two key columns, so a row's presence for an (accountId, blockchainType)
        // pair is the whole record.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TokenAutoEnabledBlockchain` (`accountId` TEXT NOT NULL, `blockchainType` TEXT NOT NULL, PRIMARY KEY(`accountId`, `blockchainType`))");
        // Keyed by (id, accountId), so the same id can be stored for several accounts;
        // depositEnabled and withdrawEnabled are INTEGER NOT NULL flags, and coinUid is the only
        // nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CexAssetRaw` (`id` TEXT NOT NULL, `accountId` TEXT NOT NULL, `name` TEXT NOT NULL, `freeBalance` TEXT NOT NULL, `lockedBalance` TEXT NOT NULL, `depositEnabled` INTEGER NOT NULL, `withdrawEnabled` INTEGER NOT NULL, `depositNetworks` TEXT NOT NULL, `withdrawNetworks` TEXT NOT NULL, `coinUid` TEXT, `decimals` INTEGER NOT NULL, PRIMARY KEY(`id`, `accountId`))");
        // The backticks around every identifier are what let a column be named index, which is
        // otherwise an SQL keyword; enabled is stored as an INTEGER flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChartIndicatorSetting` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `index` INTEGER NOT NULL, `extraData` TEXT NOT NULL, `defaultData` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by level; passcode is nullable, so a level row can exist with no passcode set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Pin` (`level` INTEGER NOT NULL, `passcode` TEXT, PRIMARY KEY(`level`))");
        // Keyed by an INTEGER id that is supplied rather than auto-assigned; slippage is a
        // nullable REAL while priceAdjustment is a NOT NULL REAL, and errorCalculate and active
        // are required INTEGER columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExchangerSettingCache` (`id` INTEGER NOT NULL, `active` INTEGER NOT NULL, `fromTicker` TEXT NOT NULL, `fromNetworkType` TEXT NOT NULL, `paymentMethod` TEXT, `toTicker` TEXT NOT NULL, `toNetworkType` TEXT NOT NULL, `slippage` REAL, `transactionFee` TEXT, `walletAddress` TEXT, `price` TEXT NOT NULL, `currencyAggregator` TEXT NOT NULL, `exchangersPolicy` TEXT, `minimumExchangeAmountCoin1` TEXT, `maximumExchangeAmountCoin1` TEXT, `timeToPay` INTEGER, `priceAdjustment` REAL NOT NULL, `errorCalculate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by txId; exchangerSettingId is a plain INTEGER with no foreign key, so nothing in
        // the schema keeps it in step with ExchangerSettingCache ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TxCache` (`txId` TEXT NOT NULL, `exchangerSettingId` INTEGER NOT NULL, `paymentMethod` TEXT, `clientWalletAddress` TEXT, `transactionFee` TEXT, `amountFrom` TEXT NOT NULL, `amountTo` TEXT NOT NULL, `price` TEXT NOT NULL, `cdt` INTEGER NOT NULL, PRIMARY KEY(`txId`))");
        // The primary key is cdt alone, so a second row carrying the same cdt value conflicts with
        // the first; every other column is NOT NULL TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LogData` (`cdt` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `area` TEXT NOT NULL, `data` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `apiKey` TEXT NOT NULL, `mnemonicHash` TEXT NOT NULL, `userMode` TEXT NOT NULL, PRIMARY KEY(`cdt`))");
        // Four-part key (mnemonicHash, ticker, networkType, networkName); uuid is required but not
        // part of the key, while accountName, reserve and walletAddress are nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppAddressData` (`mnemonicHash` TEXT NOT NULL, `accountName` TEXT, `uuid` TEXT NOT NULL, `ticker` TEXT NOT NULL, `tokenName` TEXT NOT NULL, `networkType` TEXT NOT NULL, `networkName` TEXT NOT NULL, `reserve` TEXT, `walletAddress` TEXT, PRIMARY KEY(`mnemonicHash`, `ticker`, `networkType`, `networkName`))");
        // Room's bookkeeping table, holding the identity hash that later opens compare with the
        // one this class was built for.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row however often this runs; the hash
        // written here is the same string passed to RoomOpenHelper below, so an open with a
        // differing stored hash is rejected instead of running against an unknown layout.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0a444dd1871c1c629ca381aecd5997cc')");
      }

      // Used when a destructive fallback replaces migrations: every table goes and createAllTables
      // then rebuilds them empty. Dropping a table also drops its indexes, so no separate index
      // statements are needed.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `EnabledWallet`");
        db.execSQL("DROP TABLE IF EXISTS `EnabledWalletCache`");
        db.execSQL("DROP TABLE IF EXISTS `AccountRecord`");
        db.execSQL("DROP TABLE IF EXISTS `BlockchainSettingRecord`");
        db.execSQL("DROP TABLE IF EXISTS `EvmSyncSourceRecord`");
        db.execSQL("DROP TABLE IF EXISTS `LogEntry`");
        db.execSQL("DROP TABLE IF EXISTS `FavoriteCoin`");
        db.execSQL("DROP TABLE IF EXISTS `WalletConnectV2Session`");
        db.execSQL("DROP TABLE IF EXISTS `RestoreSettingRecord`");
        db.execSQL("DROP TABLE IF EXISTS `ActiveAccount`");
        db.execSQL("DROP TABLE IF EXISTS `NftCollectionRecord`");
        db.execSQL("DROP TABLE IF EXISTS `NftAssetRecord`");
        db.execSQL("DROP TABLE IF EXISTS `NftMetadataSyncRecord`");
        db.execSQL("DROP TABLE IF EXISTS `NftAssetBriefMetadataRecord`");
        db.execSQL("DROP TABLE IF EXISTS `ProFeaturesSessionKey`");
        db.execSQL("DROP TABLE IF EXISTS `EvmAddressLabel`");
        db.execSQL("DROP TABLE IF EXISTS `EvmMethodLabel`");
        db.execSQL("DROP TABLE IF EXISTS `SyncerState`");
        db.execSQL("DROP TABLE IF EXISTS `TokenAutoEnabledBlockchain`");
        db.execSQL("DROP TABLE IF EXISTS `CexAssetRaw`");
        db.execSQL("DROP TABLE IF EXISTS `ChartIndicatorSetting`");
        db.execSQL("DROP TABLE IF EXISTS `Pin`");
        db.execSQL("DROP TABLE IF EXISTS `ExchangerSettingCache`");
        db.execSQL("DROP TABLE IF EXISTS `TxCache`");
        db.execSQL("DROP TABLE IF EXISTS `LogData`");
        db.execSQL("DROP TABLE IF EXISTS `AppAddressData`");
        // Copying the field into a local means a reassignment of mCallbacks during the loop cannot
        // swap the list being iterated; it is null when no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear about the destructive migration after the tables are already gone, so
            // they cannot read the old data here.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Reached once, after the tables of a brand-new file exist, which makes it the point where
      // registered callbacks can seed initial rows.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open after create, migration or validation has finished; its steps run in a
      // fixed order before callbacks see the connection.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first so the invalidation tracker and any later base-class calls work on this
        // connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change tracking that createInvalidationTracker describes; it needs the
        // connection stored in mDatabase just above.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Called before migrations run; it removes the FTS content-sync triggers Room manages so a
      // migration can alter tables freely. With the shadow-table map in createInvalidationTracker
      // empty, this schema declares no FTS tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after migrating, since no FTS triggers belong to this schema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo for each table, reads the live one with TableInfo.read, and
      // returns at the first mismatch with a message holding both descriptions; RoomOpenHelper
      // treats a false result as a failed migration and raises an error with that message. Tables
      // after the first mismatch are not checked.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Map capacity equals the column count. The Column arguments are name, type affinity,
        // notNull, primary-key position, default value and origin: tokenQueryId is position 1 and
        // accountId position 2 of the composite key, while walletOrder, with position 0, is
        // outside the key and nullable.
        final HashMap<String, TableInfo.Column> _columnsEnabledWallet = new HashMap<String, TableInfo.Column>(6);
        _columnsEnabledWallet.put("tokenQueryId", new TableInfo.Column("tokenQueryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWallet.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWallet.put("walletOrder", new TableInfo.Column("walletOrder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWallet.put("coinName", new TableInfo.Column("coinName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWallet.put("coinCode", new TableInfo.Column("coinCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWallet.put("coinDecimals", new TableInfo.Column("coinDecimals", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, so this one states accountId →
        // AccountRecord.id with CASCADE for both.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledWallet = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnabledWallet.add(new TableInfo.ForeignKey("AccountRecord", "CASCADE", "CASCADE", Arrays.asList("accountId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEnabledWallet = new HashSet<TableInfo.Index>(1);
        // Index takes name, uniqueness, columns and sort orders; false here matches the plain
        // CREATE INDEX, and ASC is SQLite's default order for an indexed column.
        _indicesEnabledWallet.add(new TableInfo.Index("index_EnabledWallet_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
        final TableInfo _infoEnabledWallet = new TableInfo("EnabledWallet", _columnsEnabledWallet, _foreignKeysEnabledWallet, _indicesEnabledWallet);
        final TableInfo _existingEnabledWallet = TableInfo.read(db, "EnabledWallet");
        // Any difference, such as a column whose NOT NULL was dropped by a migration, stops
        // validation here.
        if (!_infoEnabledWallet.equals(_existingEnabledWallet)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledWallet(org.jaltato.wallet.entities.EnabledWallet).\n"
                  + " Expected:\n" + _infoEnabledWallet + "\n"
                  + " Found:\n" + _existingEnabledWallet);
        }
        // Expected layout for EnabledWalletCache, mirroring EnabledWallet's key positions 1 and 2,
        // its cascading foreign key and its accountId index.
        final HashMap<String, TableInfo.Column> _columnsEnabledWalletCache = new HashMap<String, TableInfo.Column>(4);
        _columnsEnabledWalletCache.put("tokenQueryId", new TableInfo.Column("tokenQueryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWalletCache.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWalletCache.put("balance", new TableInfo.Column("balance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnabledWalletCache.put("balanceLocked", new TableInfo.Column("balanceLocked", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnabledWalletCache = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnabledWalletCache.add(new TableInfo.ForeignKey("AccountRecord", "CASCADE", "CASCADE", Arrays.asList("accountId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEnabledWalletCache = new HashSet<TableInfo.Index>(1);
        _indicesEnabledWalletCache.add(new TableInfo.Index("index_EnabledWalletCache_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
        final TableInfo _infoEnabledWalletCache = new TableInfo("EnabledWalletCache", _columnsEnabledWalletCache, _foreignKeysEnabledWalletCache, _indicesEnabledWalletCache);
        final TableInfo _existingEnabledWalletCache = TableInfo.read(db, "EnabledWalletCache");
        if (!_infoEnabledWalletCache.equals(_existingEnabledWalletCache)) {
          return new RoomOpenHelper.ValidationResult(false, "EnabledWalletCache(org.jaltato.wallet.entities.EnabledWalletCache).\n"
                  + " Expected:\n" + _infoEnabledWalletCache + "\n"
                  + " Found:\n" + _existingEnabledWalletCache);
        }
        // AccountRecord has no foreign keys or indexes of its own, so both sets are empty; the
        // equality check still requires that the live table has none either.
        final HashMap<String, TableInfo.Column> _columnsAccountRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsAccountRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("isBackedUp", new TableInfo.Column("isBackedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("isFileBackedUp", new TableInfo.Column("isFileBackedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("words", new TableInfo.Column("words", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("passphrase", new TableInfo.Column("passphrase", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // level and deleted are NOT NULL integers, so a migration that added them without NOT NULL
        // would fail here.
        _columnsAccountRecord.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountRecord.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccountRecord = new TableInfo("AccountRecord", _columnsAccountRecord, _foreignKeysAccountRecord, _indicesAccountRecord);
        final TableInfo _existingAccountRecord = TableInfo.read(db, "AccountRecord");
        if (!_infoAccountRecord.equals(_existingAccountRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "AccountRecord(org.jaltato.wallet.core.storage.AccountRecord).\n"
                  + " Expected:\n" + _infoAccountRecord + "\n"
                  + " Found:\n" + _existingAccountRecord);
        }
        // Composite key: blockchainUid is position 1 and key position 2; value, at 0, is required
        // but outside the key.
        final HashMap<String, TableInfo.Column> _columnsBlockchainSettingRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsBlockchainSettingRecord.put("blockchainUid", new TableInfo.Column("blockchainUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlockchainSettingRecord.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlockchainSettingRecord.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockchainSettingRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockchainSettingRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockchainSettingRecord = new TableInfo("BlockchainSettingRecord", _columnsBlockchainSettingRecord, _foreignKeysBlockchainSettingRecord, _indicesBlockchainSettingRecord);
        final TableInfo _existingBlockchainSettingRecord = TableInfo.read(db, "BlockchainSettingRecord");
        if (!_infoBlockchainSettingRecord.equals(_existingBlockchainSettingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "BlockchainSettingRecord(org.jaltato.wallet.entities.BlockchainSettingRecord).\n"
                  + " Expected:\n" + _infoBlockchainSettingRecord + "\n"
                  + " Found:\n" + _existingBlockchainSettingRecord);
        }
        // Only auth is nullable; blockchainTypeUid and url take key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsEvmSyncSourceRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsEvmSyncSourceRecord.put("blockchainTypeUid", new TableInfo.Column("blockchainTypeUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvmSyncSourceRecord.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvmSyncSourceRecord.put("auth", new TableInfo.Column("auth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvmSyncSourceRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvmSyncSourceRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvmSyncSourceRecord = new TableInfo("EvmSyncSourceRecord", _columnsEvmSyncSourceRecord, _foreignKeysEvmSyncSourceRecord, _indicesEvmSyncSourceRecord);
        final TableInfo _existingEvmSyncSourceRecord = TableInfo.read(db, "EvmSyncSourceRecord");
        if (!_infoEvmSyncSourceRecord.equals(_existingEvmSyncSourceRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "EvmSyncSourceRecord(org.jaltato.wallet.entities.EvmSyncSourceRecord).\n"
                  + " Expected:\n" + _infoEvmSyncSourceRecord + "\n"
                  + " Found:\n" + _existingEvmSyncSourceRecord);
        }
        // Expected layout for LogEntry, the one table whose key is filled in by SQLite.
        final HashMap<String, TableInfo.Column> _columnsLogEntry = new HashMap<String, TableInfo.Column>(5);
        _columnsLogEntry.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogEntry.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogEntry.put("actionId", new TableInfo.Column("actionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogEntry.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is declared nullable with key position 1 because the CREATE statement gives it no NOT
        // NULL; an INTEGER PRIMARY KEY accepts a null on insert and replaces it with a new rowid.
        _columnsLogEntry.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogEntry = new TableInfo("LogEntry", _columnsLogEntry, _foreignKeysLogEntry, _indicesLogEntry);
        final TableInfo _existingLogEntry = TableInfo.read(db, "LogEntry");
        if (!_infoLogEntry.equals(_existingLogEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "LogEntry(org.jaltato.wallet.entities.LogEntry).\n"
                  + " Expected:\n" + _infoLogEntry + "\n"
                  + " Found:\n" + _existingLogEntry);
        }
        // A one-column table with coinUid as key position 1 and no constraints beyond it.
        final HashMap<String, TableInfo.Column> _columnsFavoriteCoin = new HashMap<String, TableInfo.Column>(1);
        _columnsFavoriteCoin.put("coinUid", new TableInfo.Column("coinUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteCoin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteCoin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteCoin = new TableInfo("FavoriteCoin", _columnsFavoriteCoin, _foreignKeysFavoriteCoin, _indicesFavoriteCoin);
        final TableInfo _existingFavoriteCoin = TableInfo.read(db, "FavoriteCoin");
        if (!_infoFavoriteCoin.equals(_existingFavoriteCoin)) {
          return new RoomOpenHelper.ValidationResult(false, "FavoriteCoin(org.jaltato.wallet.core.storage.FavoriteCoin).\n"
                  + " Expected:\n" + _infoFavoriteCoin + "\n"
                  + " Found:\n" + _existingFavoriteCoin);
        }
        // accountId and topic form the key at positions 1 and 2; the empty foreign-key set matches
        // the absence of any reference to AccountRecord.
        final HashMap<String, TableInfo.Column> _columnsWalletConnectV2Session = new HashMap<String, TableInfo.Column>(2);
        _columnsWalletConnectV2Session.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletConnectV2Session.put("topic", new TableInfo.Column("topic", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletConnectV2Session = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletConnectV2Session = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletConnectV2Session = new TableInfo("WalletConnectV2Session", _columnsWalletConnectV2Session, _foreignKeysWalletConnectV2Session, _indicesWalletConnectV2Session);
        final TableInfo _existingWalletConnectV2Session = TableInfo.read(db, "WalletConnectV2Session");
        if (!_infoWalletConnectV2Session.equals(_existingWalletConnectV2Session)) {
          return new RoomOpenHelper.ValidationResult(false, "WalletConnectV2Session(org.jaltato.wallet.modules.walletconnect.entity.WalletConnectV2Session).\n"
                  + " Expected:\n" + _infoWalletConnectV2Session + "\n"
                  + " Found:\n" + _existingWalletConnectV2Session);
        }
        // Three key positions in order: accountId 1, blockchainTypeUid 2, key 3; value stays at 0.
        final HashMap<String, TableInfo.Column> _columnsRestoreSettingRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsRestoreSettingRecord.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestoreSettingRecord.put("blockchainTypeUid", new TableInfo.Column("blockchainTypeUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestoreSettingRecord.put("key", new TableInfo.Column("key", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRestoreSettingRecord.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRestoreSettingRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRestoreSettingRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRestoreSettingRecord = new TableInfo("RestoreSettingRecord", _columnsRestoreSettingRecord, _foreignKeysRestoreSettingRecord, _indicesRestoreSettingRecord);
        final TableInfo _existingRestoreSettingRecord = TableInfo.read(db, "RestoreSettingRecord");
        if (!_infoRestoreSettingRecord.equals(_existingRestoreSettingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "RestoreSettingRecord(org.jaltato.wallet.entities.RestoreSettingRecord).\n"
                  + " Expected:\n" + _infoRestoreSettingRecord + "\n"
                  + " Found:\n" + _existingRestoreSettingRecord);
        }
        // level is key position 1 and accountId an ordinary required column, matching the
        // one-row-per-level table.
        final HashMap<String, TableInfo.Column> _columnsActiveAccount = new HashMap<String, TableInfo.Column>(2);
        _columnsActiveAccount.put("level", new TableInfo.Column("level", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActiveAccount.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActiveAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActiveAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActiveAccount = new TableInfo("ActiveAccount", _columnsActiveAccount, _foreignKeysActiveAccount, _indicesActiveAccount);
        final TableInfo _existingActiveAccount = TableInfo.read(db, "ActiveAccount");
        if (!_infoActiveAccount.equals(_existingActiveAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "ActiveAccount(org.jaltato.wallet.entities.ActiveAccount).\n"
                  + " Expected:\n" + _infoActiveAccount + "\n"
                  + " Found:\n" + _existingActiveAccount);
        }
        final HashMap<String, TableInfo.Column> _columnsNftCollectionRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsNftCollectionRecord.put("blockchainType", new TableInfo.Column("blockchainType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("uid", new TableInfo.Column("uid", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("averagePrice7d_tokenQueryId", new TableInfo.Column("averagePrice7d_tokenQueryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("averagePrice7d_value", new TableInfo.Column("averagePrice7d_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("averagePrice30d_tokenQueryId", new TableInfo.Column("averagePrice30d_tokenQueryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftCollectionRecord.put("averagePrice30d_value", new TableInfo.Column("averagePrice30d_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNftCollectionRecord = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are ON DELETE then ON UPDATE, so "CASCADE", "NO ACTION" matches the CREATE
        // statement's ON UPDATE NO ACTION ON DELETE CASCADE; swapping them would flag every
        // existing file as invalid.
        _foreignKeysNftCollectionRecord.add(new TableInfo.ForeignKey("AccountRecord", "CASCADE", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNftCollectionRecord = new HashSet<TableInfo.Index>(1);
        _indicesNftCollectionRecord.add(new TableInfo.Index("index_NftCollectionRecord_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
        final TableInfo _infoNftCollectionRecord = new TableInfo("NftCollectionRecord", _columnsNftCollectionRecord, _foreignKeysNftCollectionRecord, _indicesNftCollectionRecord);
        final TableInfo _existingNftCollectionRecord = TableInfo.read(db, "NftCollectionRecord");
        if (!_infoNftCollectionRecord.equals(_existingNftCollectionRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "NftCollectionRecord(org.jaltato.wallet.entities.nft.NftCollectionRecord).\n"
                  + " Expected:\n" + _infoNftCollectionRecord + "\n"
                  + " Found:\n" + _existingNftCollectionRecord);
        }
        // blockchainType, accountId and nftUid hold key positions 1–3; collectionUid and onSale
        // are required, and the remaining columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsNftAssetRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsNftAssetRecord.put("blockchainType", new TableInfo.Column("blockchainType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("nftUid", new TableInfo.Column("nftUid", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("collectionUid", new TableInfo.Column("collectionUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("imagePreviewUrl", new TableInfo.Column("imagePreviewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("onSale", new TableInfo.Column("onSale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("lastSale_tokenQueryId", new TableInfo.Column("lastSale_tokenQueryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetRecord.put("lastSale_value", new TableInfo.Column("lastSale_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNftAssetRecord = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNftAssetRecord.add(new TableInfo.ForeignKey("AccountRecord", "CASCADE", "NO ACTION", Arrays.asList("accountId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNftAssetRecord = new HashSet<TableInfo.Index>(1);
        // The index name must match the CREATE INDEX statement exactly, since indexes are compared
        // by name as well as by columns.
        _indicesNftAssetRecord.add(new TableInfo.Index("index_NftAssetRecord_accountId", false, Arrays.asList("accountId"), Arrays.asList("ASC")));
        final TableInfo _infoNftAssetRecord = new TableInfo("NftAssetRecord", _columnsNftAssetRecord, _foreignKeysNftAssetRecord, _indicesNftAssetRecord);
        final TableInfo _existingNftAssetRecord = TableInfo.read(db, "NftAssetRecord");
        if (!_infoNftAssetRecord.equals(_existingNftAssetRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "NftAssetRecord(org.jaltato.wallet.entities.nft.NftAssetRecord).\n"
                  + " Expected:\n" + _infoNftAssetRecord + "\n"
                  + " Found:\n" + _existingNftAssetRecord);
        }
        // No foreign key or index is expected, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNftMetadataSyncRecord = new HashMap<String, TableInfo.Column>(3);
        _columnsNftMetadataSyncRecord.put("blockchainType", new TableInfo.Column("blockchainType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftMetadataSyncRecord.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftMetadataSyncRecord.put("lastSyncTimestamp", new TableInfo.Column("lastSyncTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNftMetadataSyncRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNftMetadataSyncRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNftMetadataSyncRecord = new TableInfo("NftMetadataSyncRecord", _columnsNftMetadataSyncRecord, _foreignKeysNftMetadataSyncRecord, _indicesNftMetadataSyncRecord);
        final TableInfo _existingNftMetadataSyncRecord = TableInfo.read(db, "NftMetadataSyncRecord");
        if (!_infoNftMetadataSyncRecord.equals(_existingNftMetadataSyncRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "NftMetadataSyncRecord(org.jaltato.wallet.entities.nft.NftMetadataSyncRecord).\n"
                  + " Expected:\n" + _infoNftMetadataSyncRecord + "\n"
                  + " Found:\n" + _existingNftMetadataSyncRecord);
        }
        // Only nftUid is in the key; providerCollectionUid is required and the three descriptive
        // columns may be null.
        final HashMap<String, TableInfo.Column> _columnsNftAssetBriefMetadataRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsNftAssetBriefMetadataRecord.put("nftUid", new TableInfo.Column("nftUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetBriefMetadataRecord.put("providerCollectionUid", new TableInfo.Column("providerCollectionUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetBriefMetadataRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetBriefMetadataRecord.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNftAssetBriefMetadataRecord.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNftAssetBriefMetadataRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNftAssetBriefMetadataRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNftAssetBriefMetadataRecord = new TableInfo("NftAssetBriefMetadataRecord", _columnsNftAssetBriefMetadataRecord, _foreignKeysNftAssetBriefMetadataRecord, _indicesNftAssetBriefMetadataRecord);
        final TableInfo _existingNftAssetBriefMetadataRecord = TableInfo.read(db, "NftAssetBriefMetadataRecord");
        if (!_infoNftAssetBriefMetadataRecord.equals(_existingNftAssetBriefMetadataRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "NftAssetBriefMetadataRecord(org.jaltato.wallet.entities.nft.NftAssetBriefMetadataRecord).\n"
                  + " Expected:\n" + _infoNftAssetBriefMetadataRecord + "\n"
                  + " Found:\n" + _existingNftAssetBriefMetadataRecord);
        }
        // nftName and accountId form the key; address and key are required non-key columns.
        final HashMap<String, TableInfo.Column> _columnsProFeaturesSessionKey = new HashMap<String, TableInfo.Column>(4);
        _columnsProFeaturesSessionKey.put("nftName", new TableInfo.Column("nftName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProFeaturesSessionKey.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProFeaturesSessionKey.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProFeaturesSessionKey.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProFeaturesSessionKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProFeaturesSessionKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProFeaturesSessionKey = new TableInfo("ProFeaturesSessionKey", _columnsProFeaturesSessionKey, _foreignKeysProFeaturesSessionKey, _indicesProFeaturesSessionKey);
        final TableInfo _existingProFeaturesSessionKey = TableInfo.read(db, "ProFeaturesSessionKey");
        if (!_infoProFeaturesSessionKey.equals(_existingProFeaturesSessionKey)) {
          return new RoomOpenHelper.ValidationResult(false, "ProFeaturesSessionKey(org.jaltato.wallet.modules.profeatures.storage.ProFeaturesSessionKey).\n"
                  + " Expected:\n" + _infoProFeaturesSessionKey + "\n"
                  + " Found:\n" + _existingProFeaturesSessionKey);
        }
        // Two required columns with address as the sole key.
        final HashMap<String, TableInfo.Column> _columnsEvmAddressLabel = new HashMap<String, TableInfo.Column>(2);
        _columnsEvmAddressLabel.put("address", new TableInfo.Column("address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvmAddressLabel.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvmAddressLabel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvmAddressLabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvmAddressLabel = new TableInfo("EvmAddressLabel", _columnsEvmAddressLabel, _foreignKeysEvmAddressLabel, _indicesEvmAddressLabel);
        final TableInfo _existingEvmAddressLabel = TableInfo.read(db, "EvmAddressLabel");
        if (!_infoEvmAddressLabel.equals(_existingEvmAddressLabel)) {
          return new RoomOpenHelper.ValidationResult(false, "EvmAddressLabel(org.jaltato.wallet.entities.EvmAddressLabel).\n"
                  + " Expected:\n" + _infoEvmAddressLabel + "\n"
                  + " Found:\n" + _existingEvmAddressLabel);
        }
        // Two required columns with methodId as the sole key.
        final HashMap<String, TableInfo.Column> _columnsEvmMethodLabel = new HashMap<String, TableInfo.Column>(2);
        _columnsEvmMethodLabel.put("methodId", new TableInfo.Column("methodId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvmMethodLabel.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvmMethodLabel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvmMethodLabel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvmMethodLabel = new TableInfo("EvmMethodLabel", _columnsEvmMethodLabel, _foreignKeysEvmMethodLabel, _indicesEvmMethodLabel);
        final TableInfo _existingEvmMethodLabel = TableInfo.read(db, "EvmMethodLabel");
        if (!_infoEvmMethodLabel.equals(_existingEvmMethodLabel)) {
          return new RoomOpenHelper.ValidationResult(false, "EvmMethodLabel(org.jaltato.wallet.entities.EvmMethodLabel).\n"
                  + " Expected:\n" + _infoEvmMethodLabel + "\n"
                  + " Found:\n" + _existingEvmMethodLabel);
        }
        // key is the sole primary-key column and value is required.
        final HashMap<String, TableInfo.Column> _columnsSyncerState = new HashMap<String, TableInfo.Column>(2);
        _columnsSyncerState.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncerState.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncerState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncerState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncerState = new TableInfo("SyncerState", _columnsSyncerState, _foreignKeysSyncerState, _indicesSyncerState);
        final TableInfo _existingSyncerState = TableInfo.read(db, "SyncerState");
        if (!_infoSyncerState.equals(_existingSyncerState)) {
          return new RoomOpenHelper.ValidationResult(false, "SyncerState(org.jaltato.wallet.entities.SyncerState).\n"
                  + " Expected:\n" + _infoSyncerState + "\n"
                  + " Found:\n" + _existingSyncerState);
        }
        // Both columns are key positions 1 and 2, and nothing else is expected.
        final HashMap<String, TableInfo.Column> _columnsTokenAutoEnabledBlockchain = new HashMap<String, TableInfo.Column>(2);
        _columnsTokenAutoEnabledBlockchain.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTokenAutoEnabledBlockchain.put("blockchainType", new TableInfo.Column("blockchainType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTokenAutoEnabledBlockchain = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTokenAutoEnabledBlockchain = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTokenAutoEnabledBlockchain = new TableInfo("TokenAutoEnabledBlockchain", _columnsTokenAutoEnabledBlockchain, _foreignKeysTokenAutoEnabledBlockchain, _indicesTokenAutoEnabledBlockchain);
        final TableInfo _existingTokenAutoEnabledBlockchain = TableInfo.read(db, "TokenAutoEnabledBlockchain");
        if (!_infoTokenAutoEnabledBlockchain.equals(_existingTokenAutoEnabledBlockchain)) {
          return new RoomOpenHelper.ValidationResult(false, "TokenAutoEnabledBlockchain(org.jaltato.wallet.entities.TokenAutoEnabledBlockchain).\n"
                  + " Expected:\n" + _infoTokenAutoEnabledBlockchain + "\n"
                  + " Found:\n" + _existingTokenAutoEnabledBlockchain);
        }
        // Key positions 1 and 2 go to id and accountId; decimals, depositEnabled and
        // withdrawEnabled are required integers, and only coinUid may be null.
        final HashMap<String, TableInfo.Column> _columnsCexAssetRaw = new HashMap<String, TableInfo.Column>(11);
        _columnsCexAssetRaw.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("freeBalance", new TableInfo.Column("freeBalance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("lockedBalance", new TableInfo.Column("lockedBalance", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("depositEnabled", new TableInfo.Column("depositEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("withdrawEnabled", new TableInfo.Column("withdrawEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("depositNetworks", new TableInfo.Column("depositNetworks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("withdrawNetworks", new TableInfo.Column("withdrawNetworks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("coinUid", new TableInfo.Column("coinUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCexAssetRaw.put("decimals", new TableInfo.Column("decimals", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCexAssetRaw = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCexAssetRaw = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCexAssetRaw = new TableInfo("CexAssetRaw", _columnsCexAssetRaw, _foreignKeysCexAssetRaw, _indicesCexAssetRaw);
        final TableInfo _existingCexAssetRaw = TableInfo.read(db, "CexAssetRaw");
        if (!_infoCexAssetRaw.equals(_existingCexAssetRaw)) {
          return new RoomOpenHelper.ValidationResult(false, "CexAssetRaw(org.jaltato.wallet.core.providers.CexAssetRaw).\n"
                  + " Expected:\n" + _infoCexAssetRaw + "\n"
                  + " Found:\n" + _existingCexAssetRaw);
        }
        // The column named index is looked up and compared like any other column; the quoting
        // needed in SQL does not apply to the map key.
        final HashMap<String, TableInfo.Column> _columnsChartIndicatorSetting = new HashMap<String, TableInfo.Column>(6);
        _columnsChartIndicatorSetting.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChartIndicatorSetting.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChartIndicatorSetting.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChartIndicatorSetting.put("extraData", new TableInfo.Column("extraData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChartIndicatorSetting.put("defaultData", new TableInfo.Column("defaultData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChartIndicatorSetting.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChartIndicatorSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChartIndicatorSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChartIndicatorSetting = new TableInfo("ChartIndicatorSetting", _columnsChartIndicatorSetting, _foreignKeysChartIndicatorSetting, _indicesChartIndicatorSetting);
        final TableInfo _existingChartIndicatorSetting = TableInfo.read(db, "ChartIndicatorSetting");
        if (!_infoChartIndicatorSetting.equals(_existingChartIndicatorSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "ChartIndicatorSetting(org.jaltato.wallet.modules.chart.ChartIndicatorSetting).\n"
                  + " Expected:\n" + _infoChartIndicatorSetting + "\n"
                  + " Found:\n" + _existingChartIndicatorSetting);
        }
        // level is the key and passcode the single nullable column.
        final HashMap<String, TableInfo.Column> _columnsPin = new HashMap<String, TableInfo.Column>(2);
        _columnsPin.put("level", new TableInfo.Column("level", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("passcode", new TableInfo.Column("passcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPin = new TableInfo("Pin", _columnsPin, _foreignKeysPin, _indicesPin);
        final TableInfo _existingPin = TableInfo.read(db, "Pin");
        if (!_infoPin.equals(_existingPin)) {
          return new RoomOpenHelper.ValidationResult(false, "Pin(org.jaltato.wallet.modules.pin.core.Pin).\n"
                  + " Expected:\n" + _infoPin + "\n"
                  + " Found:\n" + _existingPin);
        }
        // The widest table here: capacity 18 matches its eighteen columns, and REAL affinity is
        // expected for slippage and priceAdjustment.
        final HashMap<String, TableInfo.Column> _columnsExchangerSettingCache = new HashMap<String, TableInfo.Column>(18);
        _columnsExchangerSettingCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("fromTicker", new TableInfo.Column("fromTicker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("fromNetworkType", new TableInfo.Column("fromNetworkType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("toTicker", new TableInfo.Column("toTicker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("toNetworkType", new TableInfo.Column("toNetworkType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("slippage", new TableInfo.Column("slippage", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("transactionFee", new TableInfo.Column("transactionFee", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("walletAddress", new TableInfo.Column("walletAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("price", new TableInfo.Column("price", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("currencyAggregator", new TableInfo.Column("currencyAggregator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("exchangersPolicy", new TableInfo.Column("exchangersPolicy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("minimumExchangeAmountCoin1", new TableInfo.Column("minimumExchangeAmountCoin1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("maximumExchangeAmountCoin1", new TableInfo.Column("maximumExchangeAmountCoin1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timeToPay is a nullable INTEGER; only id, active and errorCalculate are required
        // integers.
        _columnsExchangerSettingCache.put("timeToPay", new TableInfo.Column("timeToPay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("priceAdjustment", new TableInfo.Column("priceAdjustment", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExchangerSettingCache.put("errorCalculate", new TableInfo.Column("errorCalculate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExchangerSettingCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExchangerSettingCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExchangerSettingCache = new TableInfo("ExchangerSettingCache", _columnsExchangerSettingCache, _foreignKeysExchangerSettingCache, _indicesExchangerSettingCache);
        final TableInfo _existingExchangerSettingCache = TableInfo.read(db, "ExchangerSettingCache");
        if (!_infoExchangerSettingCache.equals(_existingExchangerSettingCache)) {
          return new RoomOpenHelper.ValidationResult(false, "ExchangerSettingCache(org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache).\n"
                  + " Expected:\n" + _infoExchangerSettingCache + "\n"
                  + " Found:\n" + _existingExchangerSettingCache);
        }
        // txId is the sole key; amountFrom, amountTo, price, cdt and exchangerSettingId are
        // required.
        final HashMap<String, TableInfo.Column> _columnsTxCache = new HashMap<String, TableInfo.Column>(9);
        _columnsTxCache.put("txId", new TableInfo.Column("txId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("exchangerSettingId", new TableInfo.Column("exchangerSettingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("paymentMethod", new TableInfo.Column("paymentMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("clientWalletAddress", new TableInfo.Column("clientWalletAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("transactionFee", new TableInfo.Column("transactionFee", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("amountFrom", new TableInfo.Column("amountFrom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("amountTo", new TableInfo.Column("amountTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("price", new TableInfo.Column("price", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTxCache.put("cdt", new TableInfo.Column("cdt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTxCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTxCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTxCache = new TableInfo("TxCache", _columnsTxCache, _foreignKeysTxCache, _indicesTxCache);
        final TableInfo _existingTxCache = TableInfo.read(db, "TxCache");
        if (!_infoTxCache.equals(_existingTxCache)) {
          return new RoomOpenHelper.ValidationResult(false, "TxCache(org.jaltato.wallet.jaltato.models.exchanger.TxCache).\n"
                  + " Expected:\n" + _infoTxCache + "\n"
                  + " Found:\n" + _existingTxCache);
        }
        // cdt is key position 1 and the other seven TEXT columns are all required.
        final HashMap<String, TableInfo.Column> _columnsLogData = new HashMap<String, TableInfo.Column>(8);
        _columnsLogData.put("cdt", new TableInfo.Column("cdt", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("area", new TableInfo.Column("area", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("apiKey", new TableInfo.Column("apiKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("mnemonicHash", new TableInfo.Column("mnemonicHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("userMode", new TableInfo.Column("userMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogData = new TableInfo("LogData", _columnsLogData, _foreignKeysLogData, _indicesLogData);
        final TableInfo _existingLogData = TableInfo.read(db, "LogData");
        if (!_infoLogData.equals(_existingLogData)) {
          return new RoomOpenHelper.ValidationResult(false, "LogData(org.jaltato.wallet.jaltato.logger.model.LogData).\n"
                  + " Expected:\n" + _infoLogData + "\n"
                  + " Found:\n" + _existingLogData);
        }
        // Key positions follow the declared PRIMARY KEY order, not the column order: mnemonicHash
        // 1, ticker 2, networkType 3, networkName 4, while uuid, listed between them, is 0.
        final HashMap<String, TableInfo.Column> _columnsAppAddressData = new HashMap<String, TableInfo.Column>(9);
        _columnsAppAddressData.put("mnemonicHash", new TableInfo.Column("mnemonicHash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("accountName", new TableInfo.Column("accountName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("ticker", new TableInfo.Column("ticker", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("tokenName", new TableInfo.Column("tokenName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("networkType", new TableInfo.Column("networkType", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("networkName", new TableInfo.Column("networkName", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("reserve", new TableInfo.Column("reserve", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppAddressData.put("walletAddress", new TableInfo.Column("walletAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppAddressData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppAddressData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppAddressData = new TableInfo("AppAddressData", _columnsAppAddressData, _foreignKeysAppAddressData, _indicesAppAddressData);
        final TableInfo _existingAppAddressData = TableInfo.read(db, "AppAddressData");
        if (!_infoAppAddressData.equals(_existingAppAddressData)) {
          return new RoomOpenHelper.ValidationResult(false, "AppAddressData(org.jaltato.wallet.jaltato.models.AppAddressData).\n"
                  + " Expected:\n" + _infoAppAddressData + "\n"
                  + " Found:\n" + _existingAppAddressData);
        }
        // Reached only when every table matched; the null message signals there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0a444dd1871c1c629ca381aecd5997cc", "756a89c12aaa22cd8a551ee0854718e4");
    // config.name names the database file; with a null name the helper opens an in-memory database
    // instead.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration decides which SQLite implementation backs the helper;
    // this class depends only on the callback it passes in.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes are reported to observers of DAO queries, so a query that reads
  // one of them is re-run after a change to it.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS table has shadow tables to map back to a base table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no database views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would still be readable and writable, but observers of queries
    // on it would not be told about changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EnabledWallet","EnabledWalletCache","AccountRecord","BlockchainSettingRecord","EvmSyncSourceRecord","LogEntry","FavoriteCoin","WalletConnectV2Session","RestoreSettingRecord","ActiveAccount","NftCollectionRecord","NftAssetRecord","NftMetadataSyncRecord","NftAssetBriefMetadataRecord","ProFeaturesSessionKey","EvmAddressLabel","EvmMethodLabel","SyncerState","TokenAutoEnabledBlockchain","CexAssetRaw","ChartIndicatorSetting","Pin","ExchangerSettingCache","TxCache","LogData","AppAddressData");
  }

  // Empties every table while keeping the schema, the version and the identity hash, then compacts
  // the file.
  @Override
  public void clearAllTables() {
    // Throws on the main thread, unless main-thread queries were allowed in the builder, because
    // the deletes and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction wraps all the deletes, so either every table is emptied or, if a statement
      // throws, none are.
      super.beginTransaction();
      // Postpones even immediate foreign-key checks to commit, so the delete order cannot trip a
      // constraint; by commit all tables are empty and nothing dangles.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Child rows of AccountRecord are deleted before their parent; with the cascades in place,
      // deleting AccountRecord first would remove them as well.
      _db.execSQL("DELETE FROM `EnabledWallet`");
      _db.execSQL("DELETE FROM `EnabledWalletCache`");
      _db.execSQL("DELETE FROM `AccountRecord`");
      _db.execSQL("DELETE FROM `BlockchainSettingRecord`");
      _db.execSQL("DELETE FROM `EvmSyncSourceRecord`");
      _db.execSQL("DELETE FROM `LogEntry`");
      _db.execSQL("DELETE FROM `FavoriteCoin`");
      _db.execSQL("DELETE FROM `WalletConnectV2Session`");
      _db.execSQL("DELETE FROM `RestoreSettingRecord`");
      _db.execSQL("DELETE FROM `ActiveAccount`");
      _db.execSQL("DELETE FROM `NftCollectionRecord`");
      _db.execSQL("DELETE FROM `NftAssetRecord`");
      _db.execSQL("DELETE FROM `NftMetadataSyncRecord`");
      _db.execSQL("DELETE FROM `NftAssetBriefMetadataRecord`");
      _db.execSQL("DELETE FROM `ProFeaturesSessionKey`");
      _db.execSQL("DELETE FROM `EvmAddressLabel`");
      _db.execSQL("DELETE FROM `EvmMethodLabel`");
      _db.execSQL("DELETE FROM `SyncerState`");
      _db.execSQL("DELETE FROM `TokenAutoEnabledBlockchain`");
      _db.execSQL("DELETE FROM `CexAssetRaw`");
      _db.execSQL("DELETE FROM `ChartIndicatorSetting`");
      _db.execSQL("DELETE FROM `Pin`");
      _db.execSQL("DELETE FROM `ExchangerSettingCache`");
      _db.execSQL("DELETE FROM `TxCache`");
      _db.execSQL("DELETE FROM `LogData`");
      _db.execSQL("DELETE FROM `AppAddressData`");
      // Without this mark, endTransaction in the finally block rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a delete threw, so the transaction is always closed before the file is
      // touched further.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had one open and
      // this method's transaction was nested within it.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check
  // at build time that provided type converters were supplied and hand them to the DAOs.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Holds one entry per DAO accessor on this class, each list taken from the matching _Impl
    // class.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChartIndicatorSettingsDao.class, ChartIndicatorSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CexAssetsDao.class, CexAssetsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledWalletsDao.class, EnabledWalletsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EnabledWalletsCacheDao.class, EnabledWalletsCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountsDao.class, AccountsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlockchainSettingDao.class, BlockchainSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EvmSyncSourceDao.class, EvmSyncSourceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RestoreSettingDao.class, RestoreSettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DexSettingsPairDao.class, DexSettingsPairDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DexTxsDao.class, DexTxsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DexLogsDao.class, DexLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppAddressDao.class, AppAddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogsDao.class, LogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MarketFavoritesDao.class, MarketFavoritesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WC2SessionDao.class, WC2SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NftDao.class, NftDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProFeaturesDao.class, ProFeaturesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EvmAddressLabelDao.class, EvmAddressLabelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EvmMethodLabelDao.class, EvmMethodLabelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncerStateDao.class, SyncerStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TokenAutoEnabledBlockchainDao.class, TokenAutoEnabledBlockchainDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PinDao.class, PinDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: this class declares no auto-migration spec classes for the builder to
  // supply.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so every schema-version change this database passes through must be
  // covered by migrations given to the builder or by a destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation: the first read skips the lock once the field is set; otherwise
  // the lock on this database ensures only one thread builds the instance, and the re-check inside
  // stops a second build by a thread that waited.
  @Override
  public ChartIndicatorSettingsDao chartIndicatorSettingsDao() {
    if (_chartIndicatorSettingsDao != null) {
      return _chartIndicatorSettingsDao;
    } else {
      synchronized(this) {
        if(_chartIndicatorSettingsDao == null) {
          _chartIndicatorSettingsDao = new ChartIndicatorSettingsDao_Impl(this);
        }
        // Returning inside the synchronized block hands back the instance that was just stored, or
        // the one another thread stored first.
        return _chartIndicatorSettingsDao;
      }
    }
  }

  // Same lazy pattern as chartIndicatorSettingsDao(); the implementation receives this database
  // and is reused on every later call.
  @Override
  public CexAssetsDao cexAssetsDao() {
    if (_cexAssetsDao != null) {
      return _cexAssetsDao;
    } else {
      synchronized(this) {
        if(_cexAssetsDao == null) {
          _cexAssetsDao = new CexAssetsDao_Impl(this);
        }
        return _cexAssetsDao;
      }
    }
  }

  // Builds EnabledWalletsDao_Impl once and caches it in _enabledWalletsDao, despite the shorter
  // method name.
  @Override
  public EnabledWalletsDao walletsDao() {
    if (_enabledWalletsDao != null) {
      return _enabledWalletsDao;
    } else {
      synchronized(this) {
        if(_enabledWalletsDao == null) {
          _enabledWalletsDao = new EnabledWalletsDao_Impl(this);
        }
        return _enabledWalletsDao;
      }
    }
  }

  // Lazily builds the DAO for the cache rows; later calls return the same instance without
  // locking.
  @Override
  public EnabledWalletsCacheDao enabledWalletsCacheDao() {
    if (_enabledWalletsCacheDao != null) {
      return _enabledWalletsCacheDao;
    } else {
      synchronized(this) {
        if(_enabledWalletsCacheDao == null) {
          _enabledWalletsCacheDao = new EnabledWalletsCacheDao_Impl(this);
        }
        return _enabledWalletsCacheDao;
      }
    }
  }

  // Lazily builds the DAO for account records; the first concurrent callers serialise on the
  // database's monitor, later ones read the volatile field directly.
  @Override
  public AccountsDao accountsDao() {
    if (_accountsDao != null) {
      return _accountsDao;
    } else {
      synchronized(this) {
        if(_accountsDao == null) {
          _accountsDao = new AccountsDao_Impl(this);
        }
        return _accountsDao;
      }
    }
  }

  // Same once-only creation, keyed on _blockchainSettingDao being null.
  @Override
  public BlockchainSettingDao blockchainSettingDao() {
    if (_blockchainSettingDao != null) {
      return _blockchainSettingDao;
    } else {
      synchronized(this) {
        if(_blockchainSettingDao == null) {
          _blockchainSettingDao = new BlockchainSettingDao_Impl(this);
        }
        return _blockchainSettingDao;
      }
    }
  }

  // Creates EvmSyncSourceDao_Impl on first call and returns the cached instance afterwards.
  @Override
  public EvmSyncSourceDao evmSyncSourceDao() {
    if (_evmSyncSourceDao != null) {
      return _evmSyncSourceDao;
    } else {
      synchronized(this) {
        if(_evmSyncSourceDao == null) {
          _evmSyncSourceDao = new EvmSyncSourceDao_Impl(this);
        }
        return _evmSyncSourceDao;
      }
    }
  }

  // Once-only creation of the restore-setting DAO, guarded by the same double check.
  @Override
  public RestoreSettingDao restoreSettingDao() {
    if (_restoreSettingDao != null) {
      return _restoreSettingDao;
    } else {
      synchronized(this) {
        if(_restoreSettingDao == null) {
          _restoreSettingDao = new RestoreSettingDao_Impl(this);
        }
        return _restoreSettingDao;
      }
    }
  }

  // Builds the DexSettingsPairDao implementation on first use; its implementation also contributes
  // converters to getRequiredTypeConverters.
  @Override
  public DexSettingsPairDao dexSettingsPairDao() {
    if (_dexSettingsPairDao != null) {
      return _dexSettingsPairDao;
    } else {
      synchronized(this) {
        if(_dexSettingsPairDao == null) {
          _dexSettingsPairDao = new DexSettingsPairDao_Impl(this);
        }
        return _dexSettingsPairDao;
      }
    }
  }

  // Lazily builds and caches the DexTxsDao implementation.
  @Override
  public DexTxsDao dexTxsDao() {
    if (_dexTxsDao != null) {
      return _dexTxsDao;
    } else {
      synchronized(this) {
        if(_dexTxsDao == null) {
          _dexTxsDao = new DexTxsDao_Impl(this);
        }
        return _dexTxsDao;
      }
    }
  }

  // Lazily builds and caches the DexLogsDao implementation.
  @Override
  public DexLogsDao dexLogsDao() {
    if (_dexLogsDao != null) {
      return _dexLogsDao;
    } else {
      synchronized(this) {
        if(_dexLogsDao == null) {
          _dexLogsDao = new DexLogsDao_Impl(this);
        }
        return _dexLogsDao;
      }
    }
  }

  // Creates AppAddressDao_Impl the first time and keeps it in _appAddressDao for every later call.
  @Override
  public AppAddressDao appAddressDao() {
    if (_appAddressDao != null) {
      return _appAddressDao;
    } else {
      synchronized(this) {
        if(_appAddressDao == null) {
          _appAddressDao = new AppAddressDao_Impl(this);
        }
        return _appAddressDao;
      }
    }
  }

  // Same pattern for the logs DAO; the instance is created at most once per database object.
  @Override
  public LogsDao logsDao() {
    if (_logsDao != null) {
      return _logsDao;
    } else {
      synchronized(this) {
        if(_logsDao == null) {
          _logsDao = new LogsDao_Impl(this);
        }
        return _logsDao;
      }
    }
  }

  // Lazily creates the DAO for favourites and reuses it afterwards.
  @Override
  public MarketFavoritesDao marketFavoritesDao() {
    if (_marketFavoritesDao != null) {
      return _marketFavoritesDao;
    } else {
      synchronized(this) {
        if(_marketFavoritesDao == null) {
          _marketFavoritesDao = new MarketFavoritesDao_Impl(this);
        }
        return _marketFavoritesDao;
      }
    }
  }

  // Builds WC2SessionDao_Impl once and stores it in _wC2SessionDao.
  @Override
  public WC2SessionDao wc2SessionDao() {
    if (_wC2SessionDao != null) {
      return _wC2SessionDao;
    } else {
      synchronized(this) {
        if(_wC2SessionDao == null) {
          _wC2SessionDao = new WC2SessionDao_Impl(this);
        }
        return _wC2SessionDao;
      }
    }
  }

  // Lazily creates NftDao_Impl; every caller after the first receives the same object.
  @Override
  public NftDao nftDao() {
    if (_nftDao != null) {
      return _nftDao;
    } else {
      synchronized(this) {
        if(_nftDao == null) {
          _nftDao = new NftDao_Impl(this);
        }
        return _nftDao;
      }
    }
  }

  // Same double-checked creation for ProFeaturesDao_Impl.
  @Override
  public ProFeaturesDao proFeaturesDao() {
    if (_proFeaturesDao != null) {
      return _proFeaturesDao;
    } else {
      synchronized(this) {
        if(_proFeaturesDao == null) {
          _proFeaturesDao = new ProFeaturesDao_Impl(this);
        }
        return _proFeaturesDao;
      }
    }
  }

  // Creates the address-label DAO on first use and caches it.
  @Override
  public EvmAddressLabelDao evmAddressLabelDao() {
    if (_evmAddressLabelDao != null) {
      return _evmAddressLabelDao;
    } else {
      synchronized(this) {
        if(_evmAddressLabelDao == null) {
          _evmAddressLabelDao = new EvmAddressLabelDao_Impl(this);
        }
        return _evmAddressLabelDao;
      }
    }
  }

  // Creates the method-label DAO on first use and caches it.
  @Override
  public EvmMethodLabelDao evmMethodLabelDao() {
    if (_evmMethodLabelDao != null) {
      return _evmMethodLabelDao;
    } else {
      synchronized(this) {
        if(_evmMethodLabelDao == null) {
          _evmMethodLabelDao = new EvmMethodLabelDao_Impl(this);
        }
        return _evmMethodLabelDao;
      }
    }
  }

  // Lazily builds SyncerStateDao_Impl and keeps it for the life of this database object.
  @Override
  public SyncerStateDao syncerStateDao() {
    if (_syncerStateDao != null) {
      return _syncerStateDao;
    } else {
      synchronized(this) {
        if(_syncerStateDao == null) {
          _syncerStateDao = new SyncerStateDao_Impl(this);
        }
        return _syncerStateDao;
      }
    }
  }

  // Lazily builds the DAO for TokenAutoEnabledBlockchain rows, with the same locking as the other
  // accessors.
  @Override
  public TokenAutoEnabledBlockchainDao tokenAutoEnabledBlockchainDao() {
    if (_tokenAutoEnabledBlockchainDao != null) {
      return _tokenAutoEnabledBlockchainDao;
    } else {
      synchronized(this) {
        if(_tokenAutoEnabledBlockchainDao == null) {
          _tokenAutoEnabledBlockchainDao = new TokenAutoEnabledBlockchainDao_Impl(this);
        }
        return _tokenAutoEnabledBlockchainDao;
      }
    }
  }

  // Builds PinDao_Impl on first call; because every accessor locks on this same object, two
  // first-time calls for different DAOs also wait for each other.
  @Override
  public PinDao pinDao() {
    if (_pinDao != null) {
      return _pinDao;
    } else {
      synchronized(this) {
        if(_pinDao == null) {
          _pinDao = new PinDao_Impl(this);
        }
        return _pinDao;
      }
    }
  }
}
