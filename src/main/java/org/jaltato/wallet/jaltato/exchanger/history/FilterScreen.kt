/*
 * Builds the history filter screens on one shared TransactionsViewModel: the main filter screen,
 * plus the coin and blockchain pickers it opens by navigation. Coins and blockchains come from the
 * view model's live data, and the chosen entry of each list is the first one whose selected flag
 * is set. A picker writes the choice back through the view model and then pops back to the filter
 * screen. The period is held in local state and set through a date-range dialog. Apply receives
 * the chosen coin and blockchain.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.modules.transactions.Filter
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * The exchanger history's filter: coin, blockchain and period, sent back with Apply.
 */
@Composable
fun FilterScreen(
    fragment: Fragment,
    navController: NavController,
    viewModel: TransactionsViewModel
) {
    // Until the live data emits, both lists are empty, nothing is selected, and both rows read
    // "all".
    val coins = viewModel.filterCoinsLiveData.observeAsState(listOf()).value
    val blockchains = viewModel.filterBlockchainsLiveData.observeAsState(listOf()).value
    // If several entries are flagged, only the first counts; if none is, there is no coin filter.
    val filterCoin = coins.firstOrNull { it.selected }?.item
    val filterBlockchain = blockchains.firstOrNull { it.selected }?.item
    // remember without a key copies viewModel.period once. From then on the row shows periodState,
    // which is handed to DatePickerEffect together with the dialog flag.
    val periodState = remember { mutableStateOf(viewModel.period.value) }
    val drpDialogState = remember { mutableStateOf(false) }
    // The effect is in composition only while the flag is true. Keyed on Unit, it starts once per
    // opening, and its dispose runs when the flag turns false.
    if (drpDialogState.value) {
        DisposableEffect(Unit, DatePickerEffect(fragment.childFragmentManager, viewModel, periodState, drpDialogState))
    }
    ComposeAppTheme {
        Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
            AppBar(
                title = TranslatableString.PlainString(Translator.getString(R.string.Transactions_Filters)),
                navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
            )
            Column(Modifier.weight(1f)) {
                FilterValueRow(
                    Translator.getString(R.string.Transactions_Filter_Coin),
                    filterCoin?.token?.coin?.code ?: Translator.getString(R.string.all)
                ) { navController.navigate(R.id.dexFilterCoinFragment) }
                FilterValueRow(
                    Translator.getString(R.string.Transactions_Filter_Blockchain),
                    filterBlockchain?.name ?: Translator.getString(R.string.all)
                ) { navController.navigate(R.id.dexFilterBlockchainFragment) }
                // Tapping sets the flag, which brings the date-picker effect above into
                // composition.
                FilterValueRow(
                    Translator.getString(R.string.set_period),
                    periodState.value
                ) { drpDialogState.value = true }
            }
            Spacer(Modifier.height(16.dp))
            // ApplyFilterScreen returns a lambda, which is called immediately to draw the Apply
            // button.
            ApplyFilterScreen(viewModel, filterCoin, filterBlockchain, fragment, navController)()
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** The coins the history can be narrowed to; picking one returns to the filter. */
@Composable
fun FilterCoinScreen(navController: NavController, viewModel: TransactionsViewModel) {
    val coins = viewModel.filterCoinsLiveData.observeAsState(listOf()).value
    ComposeAppTheme {
        Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
            AppBar(
                title = TranslatableString.PlainString(Translator.getString(R.string.Transactions_Filter_Coin)),
                navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
            )
            // The builder returns a list-scope lambda, which is applied to this LazyColumn's
            // scope.
            LazyColumn { FilterCoinListContent(coins, viewModel, navController)(this) }
        }
    }
}

/** The blockchains the history can be narrowed to; picking one returns to the filter. */
@Composable
fun FilterBlockchainScreen(navController: NavController, viewModel: TransactionsViewModel) {
    val blockchains = viewModel.filterBlockchainsLiveData.observeAsState(listOf()).value
    ComposeAppTheme {
        Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
            AppBar(
                title = TranslatableString.PlainString(Translator.getString(R.string.Transactions_Filter_Blockchain)),
                navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) }
            )
            LazyColumn {
                items(blockchains.size) { index ->
                    val filter = blockchains[index]
                    FilterPickRow(filter.item.name, filter.selected) {
                        // The choice is given to the view model before the pop returns to the
                        // filter screen.
                        viewModel.onEnterFilterBlockchain(filter)
                        navController.popBackStack()
                    }
                }
            }
        }
    }
}

/** One coin row of FilterCoinListContent. */
@Composable
fun ItemContent(
    filter: Filter<TransactionWallet>,
    viewModel: TransactionsViewModel,
    navController: NavController
) {
    // A coin without a token shows an empty row title.
    FilterPickRow(filter.item.token?.coin?.code ?: "", filter.selected) {
        // Coins are set through setFilterCoin with the wallet itself, whereas blockchains go
        // through onEnterFilterBlockchain with the whole Filter.
        viewModel.setFilterCoin(filter.item)
        navController.popBackStack()
    }
}

@Composable
private fun FilterValueRow(title: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding, so the tap area includes the padding.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        subhead2_grey(title, Modifier.weight(1f))
        body_leah(text = value)
    }
}

@Composable
private fun FilterPickRow(title: String, selected: Boolean, onClick: () -> Unit) {
    body_leah(
        text = if (selected) "✓ $title" else title,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
