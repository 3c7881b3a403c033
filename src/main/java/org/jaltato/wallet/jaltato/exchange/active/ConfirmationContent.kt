package org.jaltato.wallet.jaltato.exchange.active

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import io.taldano.core.helpers.HudHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.ui.AtomicClientTxCard
import org.jaltato.wallet.jaltato.chat.ui.ClientTxCard
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.helpers.TextHelper
import androidx.compose.foundation.background

/** The screen of the client's orders awaiting confirmation: the bar with back, then the list. */
@Composable
fun ConfirmationContent(fragment: ClientConfirmationFragment) {
    Column(modifier = Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
        AppBar(
            title = TranslatableString.ResString(R.string.awaiting_confirmation),
            navigationIcon = { HsBackButton(onClick = { fragment.findNavController().popBackStack(R.id.mainFragment, false) }) }
        )
        fragment.FiatView()
    }
}

/**
 * The loaded orders of the chosen tab, each as its order card (the atomic card for orders with
 * exchanger params). Expanding a card scrolls it into view; a copied value is confirmed.
 */
@Composable
fun SortedExchangeList(
    listState: LazyListState,
    scope: CoroutineScope,
    paginatedList: LazyPagingItems<ExchangeObj>,
    scrollToTopAfterUpdate: Boolean,
    fragment: ClientConfirmationFragment
) {
    val viewModel = fragment.viewModel
    val expandedItem by viewModel.expandedItem
    // Read so the list is filtered again when another tab is picked.
    val filterType by viewModel.filterType.observeAsState()
    val copyText: (String) -> Unit = {
        TextHelper.copyText(it)
        HudHelper.showSuccessMessage(fragment.requireView(), R.string.Hud_Text_Copied)
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, userScrollEnabled = !scrollToTopAfterUpdate) {
        items(paginatedList.itemCount, key = paginatedList.itemKey { it.id }) { index ->
            val item = paginatedList[index]
            if (item != null && filterType != null && viewModel.exchangeObjFiltered(item)) {
                val eventHandler: (OrderEvent) -> Unit = { event ->
                    viewModel.onEvent(event)
                    if (event is OrderEvent.Expand) scope.launch { listState.animateScrollToItem(index) }
                }
                if (item.exchangerParams.isNullOrEmpty()) {
                    ClientTxCard(item, expandedItem == item.id, fragment.findNavController(), eventHandler, copyText, viewModel::isMySession, true)
                } else {
                    AtomicClientTxCard(item, expandedItem == item.id, fragment.findNavController(), eventHandler, copyText, viewModel::isMySession, true)
                }
            }
        }
    }
}

/** Ends the refresh mark once the list holds orders again. */
internal fun refreshOnItemsChange(paginatedList: LazyPagingItems<ExchangeObj>, isRefreshing: MutableState<Boolean>) {
    if (paginatedList.itemCount > 0) isRefreshing.value = false
}

/** Ends the refresh mark once the list's refresh load has finished or failed. */
internal fun observeLoadState(paginatedList: LazyPagingItems<ExchangeObj>, isRefreshing: MutableState<Boolean>) {
    if (paginatedList.loadState.refresh !is LoadState.Loading) isRefreshing.value = false
}
