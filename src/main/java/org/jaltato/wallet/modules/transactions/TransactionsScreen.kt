/*
 * Renders the wallet's transactions screen in Compose: a header row with filter and manage
 * buttons, type filter tabs, and then either a P2P view (profit line, a three-way side switcher
 * and a date-grouped list) or the standard list from transactionsContent. All data comes from
 * TransactionsViewModel LiveData observed as Compose state, and taps go back to the view model
 * (setFilterTransactionType, setTabScreen), which re-emits that LiveData and so recomposes the
 * screen. The click handlers store the chosen item on the view model's tmpItemToShow before
 * navigating, so the item is already in place when the destination opens. transactionList lays out
 * sticky-header sections per date key and fires onBottomReached near the end of the flattened
 * list.
 */
package org.jaltato.wallet.modules.transactions

import android.util.Log
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.R
import org.jaltato.wallet.core.slideFromBottom
import org.jaltato.wallet.core.slideFromRight
import org.jaltato.wallet.jaltato.exchange.DecentralizedViewItem
import org.jaltato.wallet.entities.ViewState
import org.jaltato.wallet.entities.transactionrecords.evm.EvmTransactionRecord
import org.jaltato.wallet.modules.balance.BalanceAccountsViewModel
import org.jaltato.wallet.modules.balance.BalanceModule
import org.jaltato.wallet.modules.balance.BalanceScreenState
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.components.ButtonSecondaryCircle
import org.jaltato.wallet.ui.compose.components.HeaderStick
import org.jaltato.wallet.ui.compose.components.ListEmptyView
import org.jaltato.wallet.ui.compose.components.RowUniversal
import org.jaltato.wallet.ui.compose.components.ScrollableTabs
import org.jaltato.wallet.ui.compose.components.SectionItemPosition
import org.jaltato.wallet.ui.compose.components.SectionUniversalItem
import org.jaltato.wallet.ui.compose.components.TabItem
import org.jaltato.wallet.ui.compose.components.sectionItemBorder

@Composable
fun TransactionsScreen(
    navController: NavController,
    viewModel: TransactionsViewModel
) {

    // Scoped through viewModel() with its factory; only its current account id is used here, as a
    // key for the P2P list's saved scroll position.
    val accountsViewModel: BalanceAccountsViewModel = viewModel(factory = BalanceModule.AccountsFactory())

    // Each observed value is null until its LiveData first emits; only syncing has a default
    // (false). The ?.let and null checks below therefore skip those parts of the UI until data
    // arrives.
    val filterCoins by viewModel.filterCoinsLiveData.observeAsState()
    val filterTypes by viewModel.filterTypesLiveData.observeAsState()
    val filterBlockchains by viewModel.filterBlockchainsLiveData.observeAsState()
    val transactions by viewModel.transactionList.observeAsState()
    val p2pTxList by viewModel.p2pTxList.observeAsState()
    val viewState by viewModel.viewState.observeAsState()
    val syncing by viewModel.syncingLiveData.observeAsState(false)
    val currentTxType by viewModel.currentTxType.observeAsState()

    // Holds the P2P side tab: 0, 1 or 2, matching the ids in DecentralizedSwitcher.
    val tabScreen by viewModel.tabScreen.observeAsState()

    Surface(color = ComposeAppTheme.colors.tyler) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(15.dp))
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.Transactions_Title),
                    fontWeight = FontWeight.Bold,
                    fontSize = 24.sp,
                    color = ComposeAppTheme.colors.oz,
                    overflow = TextOverflow.Clip,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.width(10.dp))
                ButtonSecondaryCircle(
                    icon = R.drawable.ic_search,
                    contentDescription = stringResource(R.string.Transactions_Filters),
                    onClick = OpenFilterAction(navController)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Opens the manage-wallets screen with a slide from the right; the title takes the
                // remaining width through weight(1f), so the buttons keep their size.
                ButtonSecondaryCircle(
                    icon = R.drawable.ic_manage_2,
                    contentDescription = stringResource(R.string.ManageCoins_title),
                    onClick = { navController.slideFromRight(R.id.manageWalletsFragment) }
                )
                Spacer(modifier = Modifier.width(15.dp))
            }

            // tab 1 = exchange, tab 2 = client, anything else = no side
            var isDecentralized = if (tabScreen != 1 && tabScreen != 2)
                null else (tabScreen == 1)

            // The tab click passes the side derived above: tabScreen 1 gives true, 2 gives false,
            // and 0 or a not-yet-emitted null gives null. The tabs appear only once filterTypes
            // has emitted.
            filterTypes?.let {
                FilterTypeTabs(
                    filters = it,
                    onTransactionTypeClick = { type -> viewModel.setFilterTransactionType(type, isDecentralized) },
                )
            }

            // Nothing below the tabs is drawn until currentTxType emits. The P2P type gets the
            // profit row, switcher and grouped list; every other type gets the crossfaded standard
            // list.
            currentTxType?.let { txType ->
                if (txType == FilterTransactionType.P2P) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Selects the currency of the total; remember keeps it across
                        // recompositions, but it resets to 0 when this row leaves composition, for
                        // example after switching away from P2P.
                        var clicked by remember { mutableStateOf(0) }
                        val text = stringResource(R.string.pnl)
                        // Read as a plain value, not observed, so the total shown changes only
                        // when this row recomposes for some other reason.
                        val statistics = viewModel.getStatisticsHistory().value!!
                        // Example: clicked 0 shows the USDT total, 1 the BTC total and 2 the ETH
                        // total; a third tap returns to 0 through the modulo.
                        val result = when (clicked) {
                            1 -> statistics.getTotalInBTC()
                            2 -> statistics.getTotalInETH()
                            else -> statistics.getTotalInUSDT()
                        }
                        // Tapping the label cycles the currency; the text is the localized pnl
                        // prefix followed by the chosen total.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 12.dp)
                                .clickable { clicked = (clicked + 1) % 3 },
                            text = "$text $result",
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF3662CF),
                            fontSize = 30.sp,
                            maxLines = 1
                        )
                    }

                    // Before tabScreen emits, 0 is passed, so the "all" button is highlighted. A
                    // tap calls setTabScreen, and the new value flows back through tabScreen.
                    DecentralizedSwitcher(
                        navController = navController,
                        switcher = tabScreen ?: 0,
                        onToggleChange = { viewModel.setTabScreen(it) }
                    )
                    // A null tabScreen is not in 0..2, so the P2P list stays hidden until the tab
                    // value has been emitted.
                    if (tabScreen in 0..2) {
                        initAllItemsP2P(
                            navController,
                            viewModel,
                            accountsViewModel,
                            p2pTxList,
                            viewState,
                            filterCoins,
                            filterTypes,
                            filterBlockchains,
                            syncing
                        )
                    }
                } else {
                    // Crossfade animates the change whenever the observed viewState changes; the
                    // list content itself is built by transactionsContent from the observed lists
                    // and filters.
                    Crossfade(targetState = viewState, label = "") { viewState ->
                        transactionsContent(
                            transactions,
                            accountsViewModel,
                            syncing,
                            filterCoins,
                            filterTypes,
                            filterBlockchains,
                            viewModel,
                            navController
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the date-grouped P2P list only in the Success state; Error, Loading and a null state draw
 * nothing inside the crossfade.
 */
@Composable
fun initAllItemsP2P(
    navController: NavController,
    viewModel: TransactionsViewModel,
    accountsViewModel: BalanceAccountsViewModel,
    transactions: Map<String, List<TransactionViewItem>>?,
    viewState: ViewState?,
    filterCoins: List<Filter<TransactionWallet>>?,
    filterTypes: List<Filter<FilterTransactionType>>?,
    filterBlockchains: List<Filter<Blockchain>>?,
    syncing: Boolean
) {
    Crossfade(targetState = viewState, label = "") { viewState ->
        when (viewState) {
            ViewState.Success -> {
                // A Success state that arrives before the map has emitted draws nothing rather
                // than an empty message.
                if (transactions == null) return@Crossfade

                // An empty map shows the wait-for-sync message while syncing is true, and the
                // empty-list message once syncing is done.
                if (transactions.isEmpty()) {
                    if (syncing) {
                        ListEmptyView(
                            icon = R.drawable.ic_clock,
                            text = stringResource(id = R.string.Transactions_WaitForSync)
                        )
                    } else {
                        ListEmptyView(
                            icon = R.drawable.ic_outgoingraw,
                            text = stringResource(id = R.string.Transactions_EmptyList)
                        )
                    }
                } else {
                    // The keys are the first selected coin, type and blockchain, plus the current
                    // account id, each null when nothing matches. Changing any key creates a new
                    // LazyListState scrolled to the top; otherwise the scroll position survives
                    // recomposition and configuration changes through LazyListState.Saver.
                    val listState = rememberSaveable(
                        filterCoins?.find { it.selected }?.item,
                        filterTypes?.find { it.selected }?.item,
                        filterBlockchains?.find { it.selected }?.item,
                        (accountsViewModel.balanceScreenState as? BalanceScreenState.HasAccount)?.accountViewItem?.id,
                        saver = LazyListState.Saver
                    ) { LazyListState() }

                    LazyColumn(state = listState) {
                        transactionListContent(
                            viewModel,
                            transactions,
                            navController
                        )
                    }
                }
            }
            is ViewState.Error -> {
            }
            ViewState.Loading -> {
            }
            null -> {
            }
        }
    }
}

/**
 * Shows three equal-width buttons whose ids 0, 1 and 2 are the tabScreen values. The button whose
 * id equals switcher is highlighted, and a tap reports that button's id through onToggleChange.
 */
@Composable
private fun DecentralizedSwitcher(
    navController: NavController,
    switcher: Int,
    onToggleChange: (Int) -> Unit
) {

    val size = 120.dp

    val btns = listOf(
        DecentralizedViewItem(0, R.string.tx_all, R.drawable.ic_price),
        DecentralizedViewItem(1, R.string.tx_exchange, R.drawable.ic_reserve),
        DecentralizedViewItem(2, R.string.tx_client, R.drawable.ic_rating))

    Row(modifier = Modifier.fillMaxWidth().height(42.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top) {
        btns.forEach { item ->
            val bgColor = if (item.id == switcher) ComposeAppTheme.colors.jacob else ComposeAppTheme.colors.exchange_leah
            val textColor = if (item.id == switcher) ComposeAppTheme.colors.white else ComposeAppTheme.colors.jacob
            // Order matters: the outer 4dp padding sits outside the tap area, clip comes before
            // clickable and background so the ripple and fill both follow the 12dp rounded
            // corners, and the last padding insets the label inside the button.
            Row(modifier = Modifier
                .width(size)
                .weight(1f)
                .padding(4.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable { onToggleChange(item.id) }
                .then(Modifier.background(color = bgColor))
                .padding(horizontal = 10.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                androidx.compose.material.Text(
                    text = stringResource(item.text),
                    color = textColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                    style = ComposeAppTheme.typography.body)
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}

/**
 * Looks up the full item for the tapped row and returns without any change if the view model finds
 * none. The item is stored before the destination check, so it is updated even when navigation is
 * skipped.
 */
internal fun onTransactionClick(
    transactionViewItem: TransactionViewItem,
    viewModel: TransactionsViewModel,
    navController: NavController
) {
    Log.e("transactionInfoFragment", "transactionInfoFragment1")
    val item = viewModel.getTransactionItem(transactionViewItem) ?: return
    if(item.record is EvmTransactionRecord)
        Log.e("ZZZZZZZZZZF", "transactionItem:"+(item.record as EvmTransactionRecord).fee!!.decimalValue)
    Log.e("transactionInfoFragment", "transactionInfoFragment2: "+navController.currentDestination?.id.toString())
    viewModel.tmpItemToShow = item
    // Navigates only from mainFragment. After the first tap the current destination is
    // transactionInfoFragment, so a second quick tap does not push the screen again.
    if (navController.currentDestination?.id != R.id.mainFragment) {
        return
    }
    Log.e("transactionInfoFragment", "transactionInfoFragment3")
    navController.slideFromBottom(R.id.transactionInfoFragment)
}

/**
 * Uses the P2P lookup; because ?: return is on the right side, a null result leaves both
 * tmpItemToShow and navigation untouched. There is no destination check, so every tap with a found
 * item navigates.
 */
internal fun onExchangerTransactionClick(
    transactionViewItem: TransactionViewItem,
    viewModel: TransactionsViewModel,
    navController: NavController
) {
    viewModel.tmpItemToShow = viewModel.getTransactionItemP2P(transactionViewItem) ?: return
    navController.slideFromBottom(R.id.exchangerTransactionInfoFragment)
}

/**
 * Same P2P lookup as the exchanger handler, but it opens the regular transaction info screen.
 */
internal fun onTransactionClientClick(
    transactionViewItem: TransactionViewItem,
    viewModel: TransactionsViewModel,
    navController: NavController
) {
    Log.e("transactionInfoFragment", "transactionInfoFragment1")
    viewModel.tmpItemToShow = viewModel.getTransactionItemP2P(transactionViewItem) ?: return
    Log.e("transactionInfoFragment", "transactionInfoFragment2")
    navController.slideFromBottom(R.id.transactionInfoFragment)
}

/**
 * For each date key, in the map's iteration order, emits a sticky date header, the section's rows
 * and a separator; one footer follows all sections.
 */
@OptIn(ExperimentalFoundationApi::class)
fun LazyListScope.transactionList(
    viewModel: TransactionsViewModel,
    transactionsMap: Map<String, List<TransactionViewItem>>,
    willShow: (TransactionViewItem) -> Unit,
    onClick: (TransactionViewItem) -> Unit,
    onBottomReached: () -> Unit
) {

    // Computed once over all sections together, so only one row in the whole list triggers paging.
    val bottomReachedUid = getBottomReachedUid(transactionsMap)
    transactionsMap.forEach { (date, transactions) ->
        stickyHeader {
            HeaderStick(text = date)
        }

        val transactionsCount = transactions.count()
        val single = transactionsCount == 1
        Log.e("transactionList", "START----:"+transactions.size)

        items(transactions.size) { index ->
            val transaction = transactions[index]
            // Example: a section of three rows gets First, Middle, Last; a one-row section gets
            // Single, which TransactionCell draws fully rounded.
            val sectionIndexPosition = when {
                single -> SectionItemPosition.Single
                index == 0 -> SectionItemPosition.First
                index == transactionsCount - 1 -> SectionItemPosition.Last
                else -> SectionItemPosition.Middle
            }

            Box(modifier = Modifier.padding(horizontal = 16.dp), contentAlignment = Alignment.TopStart) {
                TransactionCell(
                    viewModel = viewModel,
                    item = transaction,
                    position = sectionIndexPosition
                ) {
                    onClick(transaction)
                }
            }
            // Both callbacks run inside the row's composition, so they fire when a row is lazily
            // composed as it scrolls into view and again on recompositions; callers must tolerate
            // repeated calls.
            willShow(transaction)
            if (transaction.uid == bottomReachedUid) {
                onBottomReached()
            }
        }
        Log.e("transactionList", "END----:"+transactions.size)
        // A separate lazy item after each section, so the separator scrolls with the list and does
        // not stay pinned under the sticky header.
        item {
            TransactionsListSeparator()
        }


    }
    item { TransactionsListFooter() }
}

/**
 * Picks the row four from the end of the flattened list. Example: 10 rows gives index 6, the
 * fourth from last; with 4 or fewer rows it is index 0, the first row; an empty map gives null, so
 * onBottomReached never fires.
 */
private fun getBottomReachedUid(transactionsMap: Map<String, List<TransactionViewItem>>): String? {
    val flatTransactionList = transactionsMap.values.flatten()

    val fromBottomIndex =
        if (flatTransactionList.count() > 4) flatTransactionList.count() - 4
        else 0

    return flatTransactionList.getOrNull(fromBottomIndex)?.uid
}

/**
 * Draws one row as part of a section card: the corners, border and top divider depend on position,
 * so consecutive rows look like one rounded block. Middle and Last rows ask SectionUniversalItem
 * for a top border.
 */
@Composable
fun TransactionCell(
    viewModel: TransactionsViewModel,
    item: TransactionViewItem,
    position: SectionItemPosition,
    onClick: (() -> Unit)
) {
    SectionUniversalItem(borderTop = position == SectionItemPosition.Middle || position == SectionItemPosition.Last) {

        // First rounds only the top corners, Last only the bottom, Single all four, and Middle
        // none.
        val cornerRounding = when (position) {
            SectionItemPosition.First -> {
                Modifier.clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            }
            SectionItemPosition.Last -> {
                Modifier.clip(RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp))
            }
            SectionItemPosition.Single -> {
                Modifier.clip(RoundedCornerShape(12.dp))
            }
            else -> Modifier
        }

        // A lone row gets a plain full rounded border; rows inside a section pass their position
        // to sectionItemBorder.
        val borderRound = if (position != SectionItemPosition.Single) {
            Modifier.sectionItemBorder(1.dp, ComposeAppTheme.colors.steel20, 12.dp, position)
        } else {
            Modifier.border(1.dp, ComposeAppTheme.colors.steel20, RoundedCornerShape(12.dp))
        }

        // Clip comes before clickable, so the press ripple stays inside the rounded shape.
        RowUniversal(
            modifier = Modifier
                .fillMaxSize()
                .then(cornerRounding)
                .then(borderRound)
                .clickable(onClick = onClick)
        ) {
            TransactionCellContent(
                item = item,
                viewModel = viewModel
            )
        }
    }
}

/**
 * Maps each filter to a TabItem holding its localized title, selected flag and type value. The
 * click lambda is remembered per callback, so it is rebuilt only when onTransactionTypeClick
 * changes.
 */
@Composable
private fun FilterTypeTabs(
    filters: List<Filter<FilterTransactionType>>,
    onTransactionTypeClick: (FilterTransactionType) -> Unit,
) {
    ScrollableTabs(
        items = filters.map { TabItem(
            stringResource(id = it.item.title),
            it.selected,
            it.item
        )},
        onClick = remember(onTransactionTypeClick) { { onTransactionTypeClick(it) }}
    )
}

/**
 * Uses the same position-based shape and border logic as TransactionCell but fills the row with
 * TransactionCellNewContent; any change to the section styling must be made in both functions.
 */
@Composable
fun TransactionCellNew(
    viewModel: TransactionsViewModel,
    item: TransactionViewItem,
    position: SectionItemPosition,
    onClick: (() -> Unit)
) {
    SectionUniversalItem(borderTop = position == SectionItemPosition.Middle || position == SectionItemPosition.Last) {

        // Corner clipping matches TransactionCell: top for First, bottom for Last, all four for
        // Single, none for Middle.
        val cornerRounding = when (position) {
            SectionItemPosition.First -> {
                Modifier.clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            }
            SectionItemPosition.Last -> {
                Modifier.clip(RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp))
            }
            SectionItemPosition.Single -> {
                Modifier.clip(RoundedCornerShape(12.dp))
            }
            else -> Modifier
        }

        val borderRound = if (position != SectionItemPosition.Single) {
            Modifier.sectionItemBorder(1.dp, ComposeAppTheme.colors.steel20, 12.dp, position)
        } else {
            Modifier.border(1.dp, ComposeAppTheme.colors.steel20, RoundedCornerShape(12.dp))
        }

        RowUniversal(
            modifier = Modifier
                .fillMaxSize()
                .then(cornerRounding)
                .then(borderRound)
                .clickable(onClick = onClick)
        ) {
            TransactionCellNewContent(
                item = item,
                viewModel = viewModel
            )
        }
    }
}
