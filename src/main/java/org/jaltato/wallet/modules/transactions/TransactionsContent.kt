/*
 * Compose UI for the transactions screen. transactionsContent picks between nothing, an
 * empty-state view and a LazyColumn built by transactionList. transactionListContent feeds the
 * same builder for the P2P list with its own rate request and its own handler for client rows. The
 * two cell composables only lay out strings and colour names that TransactionViewItemFactory
 * already prepared, and ColorName.color turns those names into theme colours. The separator and
 * footer are plain fixed-height spacers.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.balance.BalanceAccountsViewModel
import org.jaltato.wallet.modules.balance.BalanceScreenState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ListEmptyView
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.caption_grey
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The wallets' transactions: an empty-state message (a wait-for-sync one while syncing) when
 * there are none, otherwise the date-grouped list, whose scroll position starts over when a
 * filter or the account changes. Nothing shows until the first list arrives.
 */
@Composable
fun transactionsContent(
    transactions: Map<String, List<TransactionViewItem>>?,
    accountsViewModel: BalanceAccountsViewModel,
    syncing: Boolean,
    filterCoins: List<Filter<TransactionWallet>>?,
    filterTypes: List<Filter<FilterTransactionType>>?,
    filterBlockchains: List<Filter<Blockchain>>?,
    viewModel: TransactionsViewModel,
    navController: NavController
) {
    if (transactions == null) return
    if (transactions.isEmpty()) {
        // The syncing flag only picks which empty message shows. Once there are rows it has no
        // effect here.
        if (syncing) {
            ListEmptyView(
                text = stringResource(R.string.Transactions_WaitForSync),
                icon = R.drawable.ic_clock
            )
        } else {
            ListEmptyView(
                text = stringResource(R.string.Transactions_EmptyList),
                icon = R.drawable.ic_outgoingraw
            )
        }
        return
    }
    // Keyed on the selected coin, type, blockchain and account id. A change to any of them creates
    // a fresh state at the top, while unchanged keys restore the saved position, including after
    // recreation through LazyListState.Saver.
    val listState = rememberSaveable(
        filterCoins?.firstOrNull { it.selected }?.item,
        filterTypes?.firstOrNull { it.selected }?.item,
        filterBlockchains?.firstOrNull { it.selected }?.item,
        (accountsViewModel.balanceScreenState as? BalanceScreenState.HasAccount)?.accountViewItem?.id,
        saver = LazyListState.Saver
    ) { LazyListState(0, 0) }

    LazyColumn(state = listState) {
        // Rows whose exchanger is true open the exchanger screen. All others go to
        // onTransactionClick, including non-exchange rows whose exchanger is null.
        transactionList(
            viewModel,
            transactions,
            { viewModel.willShow(it) },
            { item ->
                if (item.isExchanger()) onExchangerTransactionClick(item, viewModel, navController)
                else onTransactionClick(item, viewModel, navController)
            },
            { viewModel.onBottomReached() }
        )
    }
}

/**
 * The P2P list: rates are asked for with willShowP2P, exchanger rows open the exchanger's info,
 * client rows the general info.
 */
fun LazyListScope.transactionListContent(
    viewModel: TransactionsViewModel,
    transactions: Map<String, List<TransactionViewItem>>,
    navController: NavController
) {
    // Here a null exchanger also counts as the client side, so any row that is not the exchanger's
    // goes to onTransactionClientClick.
    transactionList(
        viewModel,
        transactions,
        { viewModel.willShowP2P(it) },
        { item ->
            if (item.isExchanger()) onExchangerTransactionClick(item, viewModel, navController)
            else onTransactionClientClick(item, viewModel, navController)
        },
        { viewModel.onBottomReached() }
    )
}

/**
 * One row: a progress ring while the transaction waits for confirmations, title and subtitle on
 * the left, the amount and its base-currency value on the right.
 */
@Composable
fun TransactionCellContent(
    item: TransactionViewItem,
    viewModel: TransactionsViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Settled rows have null progress and get no ring. coerceIn keeps a 0 progress, as for
        // records not yet in a block, visible as a small arc, and caps it at a full circle.
        item.progress?.let { progress ->
            CircularProgressIndicator(
                progress = progress.coerceIn(0.02f, 1f),
                modifier = Modifier.size(24.dp),
                color = ComposeAppTheme.colors.grey,
                strokeWidth = 2.dp
            )
            // The gap sits inside the let, so without a ring the title starts at the padding edge.
            Spacer(modifier = Modifier.width(12.dp))
        }
        // weight(1f) gives the text column only the space the amount column leaves, so long titles
        // are ellipsized instead of pushing the amounts off the row.
        Column(modifier = Modifier.weight(1f)) {
            body_leah(text = item.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(modifier = Modifier.height(1.dp))
            subhead2_grey(text = item.subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column(horizontalAlignment = Alignment.End) {
            // primaryValue is null for non-coin values. The right column then holds only the
            // secondary value.
            item.primaryValue?.let {
                Text(
                    text = it.value,
                    color = it.color.color(),
                    style = ComposeAppTheme.typography.body,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.height(1.dp))
            // The colour name of the secondary value is not read, because subhead2_grey gives it
            // the grey style.
            item.secondaryValue?.let {
                subhead2_grey(text = it.value, maxLines = 1)
            }
        }
    }
}

/**
 * The compact row: title and amount on one line, subtitle and time of day below.
 */
@Composable
fun TransactionCellNewContent(
    item: TransactionViewItem,
    viewModel: TransactionsViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        // SpaceBetween pushes the title and the amount to opposite edges of the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            body_leah(text = item.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            item.primaryValue?.let {
                Text(
                    text = it.value,
                    color = it.color.color(),
                    style = ComposeAppTheme.typography.body,
                    maxLines = 1
                )
            }
        }
        Spacer(modifier = Modifier.height(2.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            subhead2_grey(text = item.subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // 24-hour hours and minutes, e.g. 09:05, in the default time zone and locale.
            caption_grey(text = java.text.SimpleDateFormat("HH:mm").format(item.date))
        }
    }
}

@Composable
fun TransactionsListSeparator() {
    Spacer(modifier = Modifier.height(12.dp))
}

@Composable
fun TransactionsListFooter() {
    Spacer(modifier = Modifier.height(32.dp))
}

/**
 * Reads ComposeAppTheme.colors, which is only available during composition, so it must be called
 * from a composable.
 */
@Composable
private fun ColorName.color(): Color = when (this) {
    ColorName.Remus -> ComposeAppTheme.colors.remus
    ColorName.Lucian -> ComposeAppTheme.colors.lucian
    ColorName.Jacob -> ComposeAppTheme.colors.jacob
    ColorName.Leah -> ComposeAppTheme.colors.leah
    ColorName.Grey -> ComposeAppTheme.colors.grey
}
