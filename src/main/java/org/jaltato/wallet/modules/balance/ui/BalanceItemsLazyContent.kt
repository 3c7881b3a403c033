/*
 * BalanceItemsLazyContent is a function object that adds the balance screen's rows to a
 * LazyListScope. It always adds a header, then a tab row for accounts that are not watch accounts,
 * then the item from balanceItemsLambda1, and finally the rows for the selected tab. Tab 0 shows
 * the single-account sticky header, its content and the balance view items. Tab 1 shows the
 * account header and content with an empty wallets list. Any other tab shows the multisig header
 * and the multisig addresses. tabScreen and multisigViewItems are read when invoke runs, so the
 * rows follow those states as they are at that moment.
 */
package org.jaltato.wallet.modules.balance.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.AddressObj
import org.jaltato.wallet.jaltato.multisig.network.models.multisig.TransactionObj
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel
import org.jaltato.wallet.modules.balance.AccountViewItem
import org.jaltato.wallet.modules.balance.BalanceUiState
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.BalanceViewModel
import org.jaltato.wallet.modules.balance.TotalUIState

/**
 * Because the class implements (LazyListScope) -> Unit, an instance can be passed anywhere a
 * LazyColumn content lambda is expected, and invoke is what gets called.
 */
internal class BalanceItemsLazyContent(
    private val accountViewItem: AccountViewItem,
    private val balanceViewItems: List<BalanceViewItem2>,
    private val totalState: TotalUIState,
    private val dirty: Int,
    private val viewModel: BalanceViewModel,
    private val context: Context,
    private val tabScreen: State<Int?>,
    private val navController: NavController,
    private val uiState: BalanceUiState,
    private val revealedCardId: MutableState<Int?>,
    private val multisigViewModel: MultisigViewModel,
    private val multisigViewItems: State<List<AddressObj>?>,
    private val transactionObj: State<List<TransactionObj>?>,
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {

        // Headers & Tabs
        lazyColumn.item {
            BalanceItemsHeader(totalState, dirty, viewModel, context)
        }

        // Watch accounts get no tab row, but the when below still switches on tabScreen, so a
        // stored tab value still picks their content.
        if (!accountViewItem.isWatchAccount) {
            lazyColumn.item {
                BalanceItemsTabs(tabScreen, viewModel)
            }
        }

        lazyColumn.item {
            balanceItemsLambda1()
        }

        // Content of the selected tab; no selection counts as the first tab
        when (tabScreen.value ?: 0) {
            0 -> {
                lazyColumn.stickyHeader {
                    SingleAccountStickyHeader(
                        viewModel = viewModel,
                        account = accountViewItem,
                        navController = navController
                    )
                }

                lazyColumn.item {
                    SingleAccountContent(
                        uiState = uiState, navController = navController,
                        viewModel = viewModel
                    )
                }

                // WalletKey returns null for every item, whatever the item is. BalanceWalletsItem
                // shares revealedCardId with the other listeners built here.
                wallets(
                    properties = lazyColumn,
                    viewItems = balanceViewItems,
                    key = WalletKey,
                    listener = BalanceWalletsItem(
                        viewModel,
                        navController,
                        revealedCardId,
                    ),
                )
            }

            1 -> {
                lazyColumn.stickyHeader {
                    AccountStickyHeader(
                        viewModel = viewModel,
                        account = accountViewItem,
                        navController = navController
                    )
                }

                lazyColumn.item {
                    AccountContent(
                        uiState = uiState, navController = navController,
                        viewModel = viewModel
                    )
                }

                // Tab 1 passes no view items at all, only the EmptyWalletsItem listener with the
                // same view model, navigation and revealed-card state.
                wallets(
                    properties = lazyColumn,
                    viewItems = emptyList(),
                    key = WalletKey,
                    listener = EmptyWalletsItem(
                        viewModel = viewModel,
                        navController = navController,
                        revealedCardId = revealedCardId,
                    ),
                )
            }

            else -> {
                // Every tab index other than 0 or 1 lands here, for example 2 or -1.
                lazyColumn.stickyHeader {
                    MultisigStickyHeader(
                        multisigViewModel = multisigViewModel,
                        navController = navController
                    )
                }

                // If multisigViewItems holds null, this tab shows only the sticky header. An empty
                // list is still passed on to wallets.
                multisigViewItems.value?.also {
                    wallets(
                        properties = lazyColumn,
                        viewItems = it,
                        key = WalletKey,
                        listener = MultisigWalletsItem(
                            multisigViewModel = multisigViewModel,
                            navController = navController,
                            transactionObj = transactionObj,
                        ),
                    )
                }
            }
        }
    }
}
