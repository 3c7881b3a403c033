/*
 * Draws the exchange history screen as a column: a header row with a tappable profit-and-loss
 * total, a divider, and a pull-to-refresh container around the paged history list. The class holds
 * its dependencies and is invoked as a composable. Its only local state is the currency mode for
 * the total, which resets when the composition is left. Pulling to refresh calls the view model,
 * while the list reads the paging items, filter state and navigation passed in.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.models.exchanger.ExchangeObj
import org.jaltato.wallet.modules.transactions.ExchangerTransactionType
import org.jaltato.wallet.ui.compose.HSSwipeRefresh

/**
 * Every constructor value is passed on to HistoryDexListContent, and the view model also supplies
 * the header total and the refresh action.
 */
class HistoryDexColumnContent(
    private val model: DexHistoryViewModel,
    private val listState: LazyListState,
    private val historyViewItems: LazyPagingItems<ExchangeObj>,
    private val parent: Fragment,
    private val navController: NavController,
    private val filterType: State<ExchangerTransactionType?>,
) {
    @Composable
    operator fun invoke() {
        // The mode index cycles 0, 1, 2 on each tap of the total: 0 shows USDT, 1 BTC and 2 ETH.
        // For example, from 2, (2 + 1) % 3 gives 0. remember keeps it across recompositions only.
        val stateTonPnlMode = remember {
            mutableStateOf(0)
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,

                ) {
                // PnL total shown in USDT, BTC or ETH depending on the selected mode
                Text(
                    text = stringResource(id = R.string.pnl) + " " +
                            when (stateTonPnlMode.value) {
                                // statisticsHistory must hold a value before this composes,
                                // because the non-null assertion throws if it is null.
                                1-> model.statisticsHistory.value!!.getTotalInBTC()
                                2-> model.statisticsHistory.value!!.getTotalInETH()
                                else-> model.statisticsHistory.value!!.getTotalInUSDT()
                            },
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 12.dp)
                        .clickable() { stateTonPnlMode.value = (stateTonPnlMode.value + 1) % 3 },
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF3662CF),
                    maxLines = 1,
                )
            }
            Divider(modifier = Modifier.padding(horizontal = 1.dp))
            // isRefreshing is always false here, so the indicator does not follow paging loads.
            // Pulling only calls onRefresh on the view model.
            HSSwipeRefresh(
                state = rememberSwipeRefreshState(isRefreshing = false),
                onRefresh = { model.onRefresh() }
            ) {
                // Receives the filter State object rather than its value, so the list can read the
                // current filter itself.
                HistoryDexListContent(
                    listState = listState,
                    lazyItems = historyViewItems,
                    parent = parent,
                    navController = navController,
                    viewModel = model,
                    filterType = filterType
                )
            }
        }

    }
}
