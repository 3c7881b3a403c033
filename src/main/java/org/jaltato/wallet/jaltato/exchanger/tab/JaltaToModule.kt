/*
 * Builds JaltaToViewModel for the ViewModelProvider, wiring it to shared services from App and
 * MainModule plus newly made factory, network, storage and wallet-management objects. The factory
 * serves only that one class, and create throws for any other.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.storage.DexSettingsPairStorage
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.balance.BalanceViewItemFactory
import org.jaltato.wallet.modules.enablecoin.restoresettings.RestoreSettingsService
import org.jaltato.wallet.modules.main.MainModule
import org.jaltato.wallet.modules.managewallets.ManageWalletsService
import org.jaltato.wallet.modules.receivemain.FullCoinsProvider

object JaltaToModule {

    class Factory : ViewModelProvider.Factory {

        /**
         * The cast holds because T is only built when modelClass is JaltaToViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Services are built lazily for each created view model
            val restoreSettingsService by lazy {
                // Built only when manageWalletsService is first read, since that is its only user
                // here.
                RestoreSettingsService(App.restoreSettingsManager, App.zcashBirthdayProvider)
            }

            // Lazy, so neither service is built unless the JaltaToViewModel branch below runs.
            val manageWalletsService by lazy {
                ManageWalletsService(App.walletManager,
                        restoreSettingsService,
                        App.accountManager.activeAccount?.let {
                    FullCoinsProvider(App.marketKit, it)
                },
                    App.accountManager.activeAccount
                    )
            }

            // Exact class match, so a subclass of JaltaToViewModel is not accepted.
            if (modelClass == JaltaToViewModel::class.java) {
                return JaltaToViewModel(
                    MainModule.balanceService2,
                    BalanceViewItemFactory(),
                    DexNetworkManager.Impl(DexApiKeyManager(App.preferences)),
                    MainModule.jaltaToService,
                    DexSettingsPairStorage(App.appDatabase),
                    manageWalletsService
                ) as T
            }

            // Reached for any other class, with no message.
            throw IllegalArgumentException()
        }
    }
}
