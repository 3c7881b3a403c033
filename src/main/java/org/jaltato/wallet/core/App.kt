package org.jaltato.wallet.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import org.jaltato.wallet.R
import org.jaltato.wallet.core.managers.BalanceHiddenManager
import org.jaltato.wallet.core.managers.MarketKitWrapper
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.core.factories.AccountFactory
import org.jaltato.wallet.core.factories.AdapterFactory
import org.jaltato.wallet.core.managers.AccountManager
import org.jaltato.wallet.core.managers.AppAddressManager
import org.jaltato.wallet.core.managers.AdapterManager
import org.jaltato.wallet.core.managers.CoinManager
import org.jaltato.wallet.core.managers.CurrencyManager
import org.jaltato.wallet.core.managers.WalletManager
import org.jaltato.wallet.core.managers.BtcBlockchainManager
import org.jaltato.wallet.core.managers.EvmBlockchainManager
import org.jaltato.wallet.core.managers.SystemInfoManager
import org.jaltato.wallet.core.providers.AppConfigProvider
import org.jaltato.wallet.core.providers.FeeCoinProvider
import org.jaltato.wallet.core.storage.AccountsStorage
import org.jaltato.wallet.core.storage.AppAddressStorage
import org.jaltato.wallet.core.storage.AppDatabase
import org.jaltato.wallet.core.storage.DexLogsStorage
import org.jaltato.wallet.jaltato.atomicswap.AtomicSwapManager
import org.jaltato.wallet.jaltato.logger.RemoteLogger
import org.jaltato.wallet.jaltato.logger.network.LoggerNetworkManager
import org.jaltato.wallet.jaltato.multisig.network.CypherManager
import org.jaltato.wallet.jaltato.multisig.network.CypherManagerImpl
import org.jaltato.wallet.jaltato.multisig.network.MultiSigManager
import org.jaltato.wallet.jaltato.kyc.IKycManager
import org.jaltato.wallet.jaltato.kyc.KycManager
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.core.managers.LocalStorageManager
import org.jaltato.wallet.jaltato.network.VersionInterceptor
import org.jaltato.wallet.modules.contacts.ContactsRepository
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsManager
import org.jaltato.wallet.modules.enablecoin.restoresettings.ZcashBirthdayProvider
import org.jaltato.wallet.modules.walletconnect.version2.WC2Manager

class App : Application() {

    companion object {
        lateinit var instance: App
        lateinit var preferences: SharedPreferences
        lateinit var dexApiKeyManager: DexApiKeyManager
        lateinit var appDatabase: AppDatabase
        lateinit var remoteLogger: RemoteLogger

        /**
         * Added to every dex HTTP client; observers learn from it that the app needs an update.
         */
        val versionInterceptor = VersionInterceptor()

        /** WalletConnect v2 without its relay, signing with the active account. */
        val wc2Manager = WC2Manager({ accountManager.activeAccount }, { appDatabase.wc2SessionDao() })

        /** Set when the managers are created. */
        lateinit var adapterManager: IAdapterManager

        /** Set when the managers are created. */
        lateinit var walletManager: IWalletManager

        /** Set when the managers are created. */
        lateinit var accountManager: IAccountManager

        /** The multisig service client; it keeps no state, so one serves the whole app. */
        val multiSigManager: MultiSigManager by lazy { MultiSigManager.Impl() }

        /** The Bitcoin explorer client of the multisig wallets; it keeps no state either. */
        val cypherManager: CypherManager by lazy { CypherManagerImpl() }
        /** Coin prices and coins from the price server at R.string.BASE_URL. */
        lateinit var marketKit: MarketKitWrapper

        /** Whether balances are shown as stars. */
        lateinit var balanceHiddenManager: BalanceHiddenManager

        /** The coins the wallet knows. */
        lateinit var coinManager: CoinManager

        /** Addresses and balances of the wallets under every mnemonic, for the exchanger. */
        lateinit var appAddressManager: AppAddressManager

        /** What the device offers for biometric confirmation. */
        lateinit var systemInfoManager: SystemInfoManager
        /** KYC status and the support chat's profile, from the app backend. */
        lateinit var kycManager: IKycManager

        /** Device settings kept in [preferences]. */
        lateinit var localStorage: ILocalStorage
        /** Which coin pays the fee of sending a token. */
        lateinit var feeCoinProvider: FeeCoinProvider

        /** Service addresses (on R.string.BASE_URL) and keys. */
        lateinit var appConfigProvider: AppConfigProvider

        /** The fiat currency prices are shown in. */
        lateinit var currencyManager: CurrencyManager

        /** Formats fiat amounts for display. */
        val numberFormatter = NumberFormatter()

        /** The EVM kits of the active account and each EVM chain's own coin. */
        lateinit var evmBlockchainManager: EvmBlockchainManager

        /** The settings of the bitcoin-like chains. */
        lateinit var btcBlockchainManager: BtcBlockchainManager
        /** Restore settings (the Zcash birthday height) of each account and blockchain. */
        lateinit var restoreSettingsManager: RestoreSettingsManager

        /** Estimates the current Zcash height for the birthday of a new wallet. */
        val zcashBirthdayProvider = ZcashBirthdayProvider()

        /** Makes accounts from mnemonic words; null until the database is open. */
        var accountFactoryNullable: AccountFactory? = null

        /** The address book. */
        val contactsRepository = ContactsRepository()

        /** The atomic swaps of the active wallets. */
        val atomicSwapManager: AtomicSwapManager by lazy { AtomicSwapManager() }
    }

    /** Activities started and not yet stopped; with none, the app is in the background. */
    private var startedActivities = 0

    fun isAppBackground(): Boolean = startedActivities == 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedActivities++ }
            override fun onActivityStopped(activity: Activity) { startedActivities-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        Translator.context = this
        preferences = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)
        dexApiKeyManager = DexApiKeyManager(preferences)
        localStorage = LocalStorageManager(preferences)
        AppCompatDelegate.setDefaultNightMode(localStorage.nightMode)
        kycManager = KycManager(dexApiKeyManager, DexNetworkManager.Impl(dexApiKeyManager))
        marketKit = MarketKitWrapper(Translator.getString(R.string.BASE_URL))
        balanceHiddenManager = BalanceHiddenManager(preferences)
        appDatabase = AppDatabase.getInstance(this)
        accountManager = AccountManager(AccountsStorage(appDatabase))
        coinManager = CoinManager()
        restoreSettingsManager = RestoreSettingsManager(appDatabase.restoreSettingDao())
        accountFactoryNullable = AccountFactory(appDatabase.accountsDao())
        walletManager = WalletManager(accountManager, coinManager, appDatabase.walletsDao())
        adapterManager = AdapterManager(walletManager, AdapterFactory())
        feeCoinProvider = FeeCoinProvider(coinManager)
        appConfigProvider = AppConfigProvider()
        currencyManager = CurrencyManager(preferences)
        evmBlockchainManager = EvmBlockchainManager(accountManager, coinManager)
        btcBlockchainManager = BtcBlockchainManager(preferences)
        remoteLogger = RemoteLogger.Base(dexApiKeyManager, LoggerNetworkManager.Impl(), DexLogsStorage(appDatabase))
        remoteLogger.start()
        appAddressManager = AppAddressManager(AppAddressStorage(appDatabase))
        systemInfoManager = SystemInfoManager(this)
    }
}
