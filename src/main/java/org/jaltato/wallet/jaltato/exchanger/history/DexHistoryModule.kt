/*
 * Builds the exchanger-history view model by wiring its dependencies from the App singletons. One
 * API-key manager is handed to both the transaction record repository and the view model. The
 * network manager is given its own key manager built from the same preferences.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.transactions.TransactionFilterService
import org.jaltato.wallet.modules.transactions.TransactionRecordRepository
import org.jaltato.wallet.modules.transactions.TransactionSyncStateRepository
import org.jaltato.wallet.modules.transactions.TransactionsRateRepository
import org.jaltato.wallet.modules.transactions.TransactionsService

object DexHistoryModule {

    /**
     * Builds every dependency again on each create call, so view models from different factory
     * calls share no repositories or managers.
     */
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // This one instance is passed both to TransactionRecordRepository and to
            // DexHistoryViewModel, which reads the key from it.
            val dexApiKeyManager = DexApiKeyManager(
                App.preferences
            )
            val networkManager = DexNetworkManager.Impl(
                DexApiKeyManager(App.preferences)
            )
            // Combines record, rate and sync-state repositories with the wallet manager and its
            // own TransactionFilterService.
            val service = TransactionsService(
                TransactionRecordRepository(
                    App.adapterManager,
                    dexApiKeyManager,
                    networkManager
                ),
                TransactionsRateRepository(
                    App.marketKit
                ),
                TransactionSyncStateRepository(App.adapterManager),
                App.walletManager,
                TransactionFilterService(),
            )
            // The returned object is a DexHistoryViewModel whatever modelClass asks for; the
            // generic cast is not checked at runtime.
            return DexHistoryViewModel(
                service = service,
                transactionFilterService = TransactionFilterService(),
                dexApiKeyManager = dexApiKeyManager,
                networkManager = networkManager,
            ) as T
        }


    }

}
