/*
 * Fills a lazy list with the grouped transaction items for the P2P view, wiring the visibility,
 * click and end-of-list callbacks to the view model.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavController

internal class P2PTransactionsContent(
    private val viewModel: TransactionsViewModel,
    private val transactionItems: Map<String, List<TransactionViewItem>>,
    private val navController: NavController,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.transactionList(viewModel,
            transactionItems,
            { viewModel.willShowP2P(it) },
            {
                // Exchanger items open through the exchanger handler, and all others use
                // onTransactionClientClick rather than the onTransactionClick used by the main
                // list.
                when {
                    it.isExchanger() -> onExchangerTransactionClick(it, viewModel, navController)
                    else -> onTransactionClientClick(it, viewModel, navController)
                }
            },
            { viewModel.onBottomReached() })
    }

}
