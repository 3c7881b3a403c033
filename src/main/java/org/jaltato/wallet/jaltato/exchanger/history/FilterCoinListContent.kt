/*
 * Supplies lazy-list content as a function object: invoking it on a LazyListScope adds one item
 * per coin filter, each drawn by ItemContent with the shared view model and nav controller.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavController
import kotlin.jvm.functions.Function1
import org.jaltato.wallet.modules.transactions.Filter
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class FilterCoinListContent(
    private val filterCoins: List<Filter<TransactionWallet>>,
    private val viewModel: TransactionsViewModel,
    private val navController: NavController
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        // A null key makes items keyed by position, so reordering filterCoins keeps item state by
        // index; all items share one null content type.
        lazyColumn.items(
            count = filterCoins.size,
            key = null,
            contentType = { null },
        ) { index ->
            ItemContent(filterCoins[index], viewModel, navController)
        }
    }
}
