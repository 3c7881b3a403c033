/*
 * Builds the ViewModel for the transaction info screen. The factory finds the active wallets that
 * share the record's transaction source and picks the one whose token is the record's main token.
 * It takes that wallet's transactions adapter and wires the ViewModel with a rate repository,
 * contacts, and a Dex network manager. The network manager and the ViewModel share one
 * DexApiKeyManager.
 */
package org.jaltato.wallet.modules.transactionInfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.jaltato.wallet.core.App
import org.jaltato.wallet.core.ITransactionsAdapter
import org.jaltato.wallet.jaltato.network.DexApiKeyManager
import org.jaltato.wallet.jaltato.network.DexNetworkManager
import org.jaltato.wallet.modules.transactions.TransactionItem
import org.jaltato.wallet.modules.transactions.TransactionsRateRepository
import org.jaltato.wallet.modules.transactions.mainToken

object TransactionInfoModule {

    /**
     * Builds TransactionInfoViewModel for one transaction; the record's updates come from the
     * transaction adapter of the active wallet it belongs to (none for exchange records).
     */
    class Factory(private val transactionItem: TransactionItem) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val source = transactionItem.record.source
            val wallets = App.walletManager.activeWallets.filter { it.transactionSource == source }
            // Example: ETH and USDT wallets on the same source and a USDT record give the USDT
            // wallet. If no wallet matches the main token, the first wallet on that source is
            // used.
            val wallet = wallets.firstOrNull { it.token == transactionItem.record.mainToken } ?: wallets.firstOrNull()
            // Null when no wallet matches or its adapter is not an ITransactionsAdapter; the
            // service then receives null.
            val adapter = wallet?.let { App.adapterManager.getAdapterForWallet(it) as? ITransactionsAdapter }
            // One instance is given to both the network manager and the ViewModel, so both use the
            // same stored key.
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
