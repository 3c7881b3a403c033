/*
 * Lists the transaction history's blockchain and coin filters as tappable rows and sends each tap
 * to the TransactionsViewModel scoped to the R.id.mainFragment navigation graph. That scope makes
 * this screen and the main screen share one instance. Both lists come from the view model's
 * LiveData, observed as Compose state that starts as empty lists. A row shows a check mark when
 * its filter is selected. The back arrow only pops the back stack, the clear item calls
 * resetFilters, and FilterApplyButton sits below the scrolling rows.
 */
package org.jaltato.wallet.modules.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.ui.compose.ComposeAppTheme
import org.jaltato.wallet.ui.compose.TranslatableString
import org.jaltato.wallet.ui.compose.components.AppBar
import org.jaltato.wallet.ui.compose.components.HsBackButton
import org.jaltato.wallet.ui.compose.components.MenuItem
import org.jaltato.wallet.ui.compose.components.body_leah
import org.jaltato.wallet.ui.compose.components.subhead2_grey

/**
 * R.id.transactionFilterFragment: the history's blockchain and coin filters. A choice applies at
 * once to the shared TransactionsViewModel of the main screen; Apply returns to it.
 */
class TransactionFilterFragment : BaseComposeFragment() {

    /**
     * navGraphViewModels needs the mainFragment graph on the back stack. The factory runs only
     * when that graph has no view model yet; otherwise the existing one is reused.
     */
    private val viewModel by navGraphViewModels<TransactionsViewModel>(R.id.mainFragment) {
        TransactionsModule.Factory()
    }

    @Composable
    override fun GetContent(navController: NavController) {
        // listOf() is the initial value, so the sections show only their headers until the
        // LiveData emits.
        val blockchains = viewModel.filterBlockchainsLiveData.observeAsState(listOf()).value
        val coins = viewModel.filterCoinsLiveData.observeAsState(listOf()).value
        ComposeAppTheme {
            Column(Modifier.fillMaxSize().background(ComposeAppTheme.colors.tyler)) {
                AppBar(
                    title = TranslatableString.PlainString(Translator.getString(R.string.Transactions_Filters)),
                    navigationIcon = { HsBackButton(onClick = { navController.popBackStack() }) },
                    menuItems = listOf(MenuItem(TranslatableString.ResString(R.string.clear), onClick = { viewModel.resetFilters() }))
                )
                // weight(1f) gives the scroll area the height left over, which keeps the spacers
                // and button pinned at the bottom however many rows there are.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    subhead2_grey(Translator.getString(R.string.Transactions_Filter_Blockchain), Modifier.padding(16.dp))
                    blockchains.forEach { filter ->
                        FilterRow(filter.item.name, filter.selected) {
                            // Blockchain rows pass the whole Filter with its selected flag, while
                            // coin rows pass only the item.
                            viewModel.onEnterFilterBlockchain(filter)
                        }
                    }
                    subhead2_grey(Translator.getString(R.string.Transactions_Filter_Coin), Modifier.padding(16.dp))
                    coins.forEach { filter ->
                        FilterRow(filter.item.token?.coin?.code ?: "", filter.selected) {
                            viewModel.setFilterCoin(filter.item)
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                FilterApplyButton(viewModel, navController)
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    @Composable
    private fun FilterRow(title: String, selected: Boolean, onClick: () -> Unit) {
        // A selected row is marked by prefixing "✓ " to its title; the whole padded row is the tap
        // target.
        body_leah(
            text = if (selected) "✓ $title" else title,
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)
        )
    }
}
