/*
 * Builds PairViewModel from its dependencies. These are three managers, each over its own
 * DexApiKeyManager on the shared preferences, plus the currency manager, pair settings storage and
 * a wallet management service. The wallet service and its restore settings service are created
 * lazily, once per factory instance.
 */
package org.jaltato.wallet.jaltato.exchanger.addpairs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.jaltato.payment.network.DexPaymentManager
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

object PairModule {
    class Factory : ViewModelProvider.Factory {
        /**
         * The first call here reads manageWalletsService, which in turn triggers
         * restoreSettingsService, so both are initialized on demand in that order.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PairViewModel(
                DexApiKeyManager(App.preferences),
                DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                DexPaymentManager.Impl(DexApiKeyManager(App.preferences)),
                App.currencyManager,
                DexSettingsPairStorage(App.appDatabase),
                manageWalletsService
            ) as T
        }

        /**
         * The active account is read once, at first access. If there is none, the coin provider
         * and account passed in are both null.
         */
        private val manageWalletsService by lazy {
            ManageWalletsService(
                App.walletManager,
                restoreSettingsService,
                App.accountManager.activeAccount?.let { FullCoinsProvider(App.marketKit, it) },
                App.accountManager.activeAccount
            )
        }

        /**
         * Only used to build manageWalletsService, so it is first created during that
         * initialization.
         */
        private val restoreSettingsService by lazy {
            RestoreSettingsService(App.restoreSettingsManager, App.zcashBirthdayProvider)
        }
    }
}
