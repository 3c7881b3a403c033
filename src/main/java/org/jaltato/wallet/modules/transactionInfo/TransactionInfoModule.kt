package org.jaltato.wallet.modules.transactionInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.transactions.TransactionItem
import org.jaltato.wallet.modules.transactions.TransactionsRateRepository

object TransactionInfoModule {

    /**
     * Builds TransactionInfoViewModel for one transaction; the record's updates come from the
     * transaction adapter of the active wallet it belongs to (none for exchange records).
     */
    class Factory(private val transactionItem: TransactionItem) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val source = transactionItem.record.source
            val adapter = App.walletManager.activeWallets
                .firstOrNull { it.transactionSource == source }
                ?.let { App.adapterManager.getAdapterForWallet(it) as? ITransactionsAdapter }
            val dexApiKeyManager = DexApiKeyManager(App.preferences)
            return TransactionInfoViewModel(
                TransactionInfoService(transactionItem, adapter, TransactionsRateRepository(App.marketKit)),
                TransactionInfoViewItemFactory(),
                App.contactsRepository,
                DexNetworkManager.Impl(dexApiKeyManager),
                dexApiKeyManager
            ) as T
        }
    }
}
