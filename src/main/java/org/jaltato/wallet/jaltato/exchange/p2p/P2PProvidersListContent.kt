/*
 * Builds a lazy list of exchanger offers from a paging source, showing one WalletCard per loaded
 * item. It adds an error row after the cards when the refresh has failed, and a loading row while
 * the next page is being appended. The object can be passed anywhere a LazyListScope builder
 * lambda is expected.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.lazy.LazyListScope
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.models.ExchangerObj

internal class P2PProvidersListContent(
    private val balanceViewItems: LazyPagingItems<ExchangerObj>,
    private val parent: Fragment,
    private val navController: NavController,
    private val viewModel: NewExchangeMainViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // A slot that is not loaded yet returns null and draws nothing, but it still keeps its
        // index in the count.
        lazyColumn.items(balanceViewItems.itemCount) { index ->
            balanceViewItems[index]?.let { WalletCard(parent, navController, viewModel, it) }
        }
        if (balanceViewItems.loadState.refresh is LoadState.Error) {
            lazyColumn.item { P2PProvidersListErrorItem(viewModel) }
        }
        // The error and loading rows are independent, so both can show at once.
        if (balanceViewItems.loadState.append == LoadState.Loading) {
            lazyColumn.item { PaginationLoadingItem() }
        }
    }
}
