/*
 * Picks between the no-account screen and the balance list from the accounts view model's state.
 * When there is an account, it joins the balance view model and the passed-in multisig view model
 * in one pull-to-refresh lazy column. The scroll position is kept per account id. The multisig
 * addresses reload when the selected account changes and on every pull. BalanceItemsLazyContent
 * builds the list's items from the state gathered here.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceScreenState
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.BalanceAccountsViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.HSSwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

/**
 * The Balance tab of the main screen: the create/import screen without an account, otherwise the
 * total, the tabs and the wallets, account or multisig addresses of the selected tab. Pulling
 * down refreshes the balances and the multisig addresses.
 */
@Composable
fun BalanceScreen(navController: NavController, multisigViewModel: MultisigViewModel) {
    // viewModel() returns the same instance for this owner across recompositions, so the state it
    // holds is not rebuilt each frame.
    val accountsViewModel = viewModel<BalanceAccountsViewModel>(factory = BalanceModule.AccountsFactory())
    when (val state = accountsViewModel.balanceScreenState) {
        BalanceScreenState.NoAccount -> BalanceNoAccount(navController)
        is BalanceScreenState.HasAccount -> {
            // The balance view model is requested only inside this branch, so none is created
            // while there is no account.
            val viewModel = viewModel<BalanceViewModel>(factory = BalanceModule.Factory())
            val context = LocalContext.current
            // Tab 0 is shown until the LiveData emits its first value; the two multisig values
            // below start as null.
            val tabScreen = viewModel.tabScreen.observeAsState(0)
            val multisigViewItems = multisigViewModel.multisigViewItems.observeAsState()
            val transactionObj = multisigViewModel.transactionObj.observeAsState()
            // Shared by the list items through BalanceItemsLazyContent, starting at null; plain
            // remember, so unlike the list state it is lost when the activity is recreated.
            val revealedCardId = remember { mutableStateOf<Int?>(null) }
            val uiState = viewModel.uiState
            // Keyed by account id, so switching account gives a fresh state from
            // LazyListStateFactory instead of the previous account's scroll position; the saver
            // keeps the position across recreation.
            val listState = rememberSaveable(
                state.accountViewItem.id,
                saver = LazyListState.Saver,
                init = LazyListStateFactory,
            )

            // Runs on first composition and again only when the account id changes, cancelling the
            // previous run; ordinary recomposition does not reload.
            LaunchedEffect(state.accountViewItem.id) {
                multisigViewModel.onRefresh()
            }

            // The spinner follows uiState.isRefreshing on each composition; a pull refreshes
            // balances first, then the multisig addresses.
            HSSwipeRefresh(
                state = rememberSwipeRefreshState(uiState.isRefreshing),
                onRefresh = {
                    viewModel.onRefresh()
                    multisigViewModel.onRefresh()
                },
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ComposeAppTheme.colors.tyler),
                    state = listState,
                    content = BalanceItemsLazyContent(
                        accountViewItem = state.accountViewItem,
                        balanceViewItems = uiState.balanceViewItems ?: emptyList(),
                        totalState = viewModel.totalUiState,
                        dirty = viewModel.updateCount,
                        viewModel = viewModel,
                        context = context,
                        tabScreen = tabScreen,
                        navController = navController,
                        uiState = uiState,
                        revealedCardId = revealedCardId,
                        multisigViewModel = multisigViewModel,
                        multisigViewItems = multisigViewItems,
                        transactionObj = transactionObj,
                    ),
                )
            }
        }
    }
}
