/*
 * Builds TransactionsViewModel and its whole service graph for the ViewModel provider.
 */
package org.jaltato.wallet.modules.transactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager

object TransactionsModule {

    /** Builds TransactionsViewModel from the App singletons; only that class may be asked for. */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // One key manager is shared by the record repository and the network manager it is
            // given, so both read the same key.
            val dexApiKeyManager = DexApiKeyManager(App.preferences)
            val service = TransactionsService(
                TransactionRecordRepository(
                    App.adapterManager,
                    dexApiKeyManager,
                    DexNetworkManager.Impl(dexApiKeyManager)
                ),
                TransactionsRateRepository(App.marketKit),
                TransactionSyncStateRepository(App.adapterManager),
                App.walletManager,
                TransactionFilterService(),
            )
            // Each create builds a new graph. The same balanceHiddenManager reaches both the row
            // factory and the view model.
            return TransactionsViewModel(
                service,
                TransactionViewItemFactory(App.balanceHiddenManager),
                App.balanceHiddenManager
            ) as T
        }
    }
}
