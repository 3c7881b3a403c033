/*
 * Draws the transactions screen body for a given view state as a composable lambda. With Success
 * and a loaded map, it shows either an empty-list placeholder chosen by the syncing flag or a
 * LazyColumn of grouped transactions whose clicks route to exchanger or regular handlers. The
 * list's scroll state is saved and keyed on the selected coin, type and blockchain filters and on
 * the account id. Other states draw nothing.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.RememberSaveableKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.navigation.NavController
import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.R
import org.jaltato.wallet.entities.ViewState
import org.jaltato.wallet.modules.balance.BalanceAccountsViewModel
import org.jaltato.wallet.modules.balance.BalanceScreenState
import org.jaltato.wallet.ui.compose.components.ListEmptyView

/**
 * The only composable parameter is the view state, so every other input arrives through the
 * constructor as State holders or view models.
 */
internal class TransactionsStateContent(
    private val transactions: State<Map<String, List<TransactionViewItem>>?>,
    private val accountsViewModel: BalanceAccountsViewModel,
    private val syncing: State<Boolean>,
    private val filterCoins: State<List<Filter<TransactionWallet>>?>,
    private val filterTypes: State<List<Filter<FilterTransactionType>>?>,
    private val filterBlockchains: State<List<Filter<Blockchain>>?>,
    private val viewModel: TransactionsViewModel,
    private val navController: NavController,
) : (ViewState, Composer, Int) -> Unit {
    /**
     * Follows the Compose calling convention: i carries the caller's change flags for state, and
     * dirty collects the flags that decide whether the body may be skipped.
     */
    override fun invoke(state: ViewState, composer: Composer, i: Int) {
        var dirty = i
        // When the caller gave no change information for state, the composer is asked directly and
        // its answer is merged into dirty.
        if (i and 14 == 0) {
            dirty = dirty or (if (composer.changed(state)) 4 else 2)
        }
        // The body runs unless the flags show state as unchanged and the composer allows skipping.
        if (dirty and 91 != 18 || !composer.skipping) {
            // Trace events are recorded only while a trace is in progress, and the matching end
            // event is emitted after the body below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -784111173,
                    i,
                    -1,
                    "org.jaltato.wallet.modules.transactions.TransactionsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TransactionsScreen.kt:165)",
                )
            }
            // Only Success with a non-null map draws anything; Error, Loading and any other state
            // leave this slot empty.
            if (state == ViewState.Success) {
                val transactionsByDate = transactions.value
                if (transactionsByDate != null) {
                    // Each branch opens its own replaceable group with a distinct key, so the
                    // composer can swap the placeholder and the list without mixing their slots.
                    if (transactionsByDate.isEmpty()) {
                        composer.startReplaceableGroup(-1285967416)
                        // An empty map while syncing shows the clock icon with the wait-for-sync
                        // text; once syncing is false, the same empty map shows the empty-list
                        // text instead.
                        val shouldShowClockForEmptyList = syncing.value
                        if (shouldShowClockForEmptyList) {
                            composer.startReplaceableGroup(-1285967361)
                            ListEmptyView(
                                null,
                                StringResources_androidKt.stringResource(
                                    R.string.Transactions_WaitForSync,
                                    composer,
                                    0
                                ),
                                R.drawable.ic_clock,
                                composer,
                                0,
                                1
                            )
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(-1285967026)
                            ListEmptyView(
                                null,
                                StringResources_androidKt.stringResource(
                                    R.string.Transactions_EmptyList,
                                    composer,
                                    0
                                ),
                                R.drawable.ic_outgoingraw,
                                composer,
                                0,
                                1
                            )
                            composer.endReplaceableGroup()
                        }
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(-1285966649)
                        // Each selected value is the item of the first filter marked selected, or
                        // null when the list is null or nothing is selected.
                        val selectedCoin = filterCoins.value
                            ?.firstOrNull { it.selected }
                            ?.item
                        val selectedType = filterTypes.value
                            ?.firstOrNull { it.selected }
                            ?.item
                        val selectedBlockchain = filterBlockchains.value
                            ?.firstOrNull { it.selected }
                            ?.item
                        // The account id is null unless the balance screen currently has an
                        // account.
                        val accountId =
                            (accountsViewModel.balanceScreenState as? BalanceScreenState.HasAccount)
                                ?.accountViewItem
                                ?.id
                        // The scroll position is reset whenever the selected filters or the account change
                        val lazyListState = RememberSaveableKt.rememberSaveable(
                            arrayOf(selectedCoin, selectedType, selectedBlockchain, accountId),
                            LazyListState.Saver,
                            null,
                            { LazyListState(0, 0) },
                            composer,
                            3144,
                            4
                        )
                        // Because the column uses the remembered state, a change in any key above
                        // starts it again at the first item.
                        LazyDslKt.LazyColumn(
                            null,
                            lazyListState,
                            null,
                            false,
                            null,
                            null,
                            null,
                            false,
                            {
                                // Rows report visibility through willShow, exchanger items open
                                // through the exchanger handler and all others through
                                // onTransactionClick, and reaching the end calls onBottomReached.
                                transactionList(
                                    viewModel,
                                    transactionsByDate,
                                    { viewModel.willShow(it) },
                                    { item ->
                                        when {
                                            item.isExchanger() -> {
                                                onExchangerTransactionClick(item, viewModel, navController)
                                            }

                                            else -> onTransactionClick(
                                                item,
                                                viewModel,
                                                navController
                                            )
                                        }
                                    },
                                    { viewModel.onBottomReached() })
                            },
                            composer,
                            0,
                            253
                        )
                        composer.endReplaceableGroup()
                    }
                }
            } else if (state !is ViewState.Error) {
                state == ViewState.Loading
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Reached only when the skip check succeeds, so the earlier output for this group is
            // reused.
            composer.skipToGroupEnd()
        }
    }

}
