/*
 * Switches the tab and resets the filter to P2P: tab 1 passes true as the exchanger flag, tab 2
 * passes false, and any other tab passes null.
 */
package org.jaltato.wallet.modules.transactions

internal class TabSelectedAction(
    private val viewModel: TransactionsViewModel,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        viewModel.setTabScreen(it)
        val isExchange = when (it) {
            1 -> true
            2 -> false
            else -> null
        }
        viewModel.setFilterTransactionType(FilterTransactionType.P2P, isExchange)
    }

}
