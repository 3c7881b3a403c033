package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType

/**
 * The paged history rows, one TransactionCard per loaded exchange, with a loading row at the end
 * while the next page is being fetched.
 */
@Composable
fun HistoryDexListContent(
    listState: LazyListState,
    lazyItems: LazyPagingItems<ExchangeObj>,
    parent: Fragment,
    navController: NavController,
    viewModel: DexHistoryViewModel,
    filterType: State<ExchangerTransactionType?>,
) {
    LazyColumn(state = listState) {
        items(
            count = lazyItems.itemCount,
        ) { index ->
            // Rows without exchanger settings cannot be drawn as a card, so they are left out.
            lazyItems[index]?.takeIf { it.exchangerSettingsObj != null }?.let { item ->
                TransactionCard(parent, navController, viewModel, item, filterType.value, index)
            }
        }
        if (lazyItems.loadState.append is LoadState.Loading) {
            item(content = ComposableSingletonsHistoryDexScreenKt.lambda_1)
        }
    }
}

/** The incoming hash's details button: copies the client's transaction hash. */
internal fun IncomingDetailsClick(parent: Fragment, transaction: ExchangeObj) {
    transaction.clientTransactionHash?.let { copyText(parent, it) }
}

/** The outgoing hash's details button: copies the exchanger's transaction hash. */
internal fun OutgoingDetailsClick(parent: Fragment, transaction: ExchangeObj) {
    transaction.exchangerTransactionHash?.let { copyText(parent, it) }
}

internal fun setAmlAddr(
    state: MutableState<Triple<String, String, Boolean>>,
    value: Triple<String, String, Boolean>
) {
    state.value = value
}

internal fun setAmlTx(
    state: MutableState<Triple<String, String, Boolean>>,
    value: Triple<String, String, Boolean>
) {
    state.value = value
}

internal fun setDialogCard(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getDialogCard(state: MutableState<Boolean>): Boolean = state.value
