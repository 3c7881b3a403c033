/*
 * Ties the storage classes to one SQLite file: the entity list fixes the tables, each abstract
 * getter hands a storage the DAO for its table, and the companion builds and caches the single
 * instance. Storages such as AccountsStorage and AppAddressStorage take the database in their
 * constructor and fetch their DAO once, so all of them work on the same open database.
 */
package org.jaltato.wallet.core.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import org.jaltato.wallet.jaltato.logger.model.LogData
import org.jaltato.wallet.jaltato.models.AppAddressData
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingCache
import org.jaltato.wallet.jaltato.models.exchanger.TxCache
import org.jaltato.wallet.modules.chart.ChartIndicatorSettingsDao
import org.jaltato.wallet.modules.pin.core.PinDao
import org.jaltato.wallet.modules.profeatures.storage.ProFeaturesDao
import org.jaltato.wallet.modules.walletconnect.storage.WC2SessionDao

/**
 * The app's Room database (schema version 68). Its implementation, AppDatabase_Impl, is written
 * out by hand in Room's generated form; Room finds it by name when the database is built.
 */
@Database(
    version = 68,
    exportSchema = false,
    entities = [
        EnabledWallet::class,
        EnabledWalletCache::class,
        AccountRecord::class,
        BlockchainSettingRecord::class,
        EvmSyncSourceRecord::class,
        LogEntry::class,
        FavoriteCoin::class,
        WalletConnectV2Session::class,
        RestoreSettingRecord::class,
        ActiveAccount::class,
        NftCollectionRecord::class,
        NftAssetRecord::class,
        NftMetadataSyncRecord::class,
        NftAssetBriefMetadataRecord::class,
        ProFeaturesSessionKey::class,
        EvmAddressLabel::class,
        EvmMethodLabel::class,
        SyncerState::class,
        TokenAutoEnabledBlockchain::class,
        CexAssetRaw::class,
        ChartIndicatorSetting::class,
        Pin::class,
        ExchangerSettingCache::class,
        TxCache::class,
        LogData::class,
        AppAddressData::class,
    ]
)
/**
 * Registers DatabaseConverters for every entity and DAO in this database, which is how BigDecimal
 * fields such as the CexAssetRaw balances become text columns.
 */
@TypeConverters(DatabaseConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun chartIndicatorSettingsDao(): ChartIndicatorSettingsDao
    abstract fun cexAssetsDao(): CexAssetsDao
    abstract fun walletsDao(): EnabledWalletsDao
    abstract fun enabledWalletsCacheDao(): EnabledWalletsCacheDao
    abstract fun accountsDao(): AccountsDao
    abstract fun blockchainSettingDao(): BlockchainSettingDao
    abstract fun evmSyncSourceDao(): EvmSyncSourceDao
    abstract fun restoreSettingDao(): RestoreSettingDao
    abstract fun dexSettingsPairDao(): DexSettingsPairDao
    abstract fun dexTxsDao(): DexTxsDao
    abstract fun dexLogsDao(): DexLogsDao
    abstract fun appAddressDao(): AppAddressDao
    abstract fun logsDao(): LogsDao
    abstract fun marketFavoritesDao(): MarketFavoritesDao
    abstract fun wc2SessionDao(): WC2SessionDao
    abstract fun nftDao(): NftDao
    abstract fun proFeaturesDao(): ProFeaturesDao
    abstract fun evmAddressLabelDao(): EvmAddressLabelDao
    abstract fun evmMethodLabelDao(): EvmMethodLabelDao
    abstract fun syncerStateDao(): SyncerStateDao
    abstract fun tokenAutoEnabledBlockchainDao(): TokenAutoEnabledBlockchainDao
    abstract fun pinDao(): PinDao

    companion object {
        /**
         * The file name inside the app's database directory; a different name would open a new,
         * empty database instead of the existing one.
         */
        private const val DATABASE_NAME = "jaltato_wallet.db"

        /**
         * Volatile makes an instance stored by one thread visible to the unlocked first read in
         * getInstance on every other thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /** One database per process, built on first use. */
        fun getInstance(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null on first
            // use from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        // The storages read and write synchronously from the callers' threads, the main thread
        // included, so main-thread queries are allowed.
        private fun buildDatabase(context: Context): AppDatabase {
            // The application context keeps the process-wide instance from holding on to a
            // shorter-lived context such as an Activity; no migrations are added, so a file at a
            // schema version other than 68 fails to open instead of being upgraded.
            return Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
        }
    }
}
