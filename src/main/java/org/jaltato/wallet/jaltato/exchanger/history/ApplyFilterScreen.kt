/*
 * Draws the full-width Apply button for the transaction history filter. Tapping it runs
 * ApplyFilterAction with the same view model, wallet, blockchain, fragment and navigation
 * controller this screen was built with. The action reads the view model's dates only when
 * clicked, not when drawn, so a period picked after the button appears is still sent.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.modules.transactions.TransactionsViewModel
import org.jaltato.wallet.ui.compose.components.ButtonPrimaryYellow

class ApplyFilterScreen(
    private val viewModel: TransactionsViewModel,
    private val filterCoin: TransactionWallet?,
    private val filterBlockchain: Blockchain?,
    private val fragment: Fragment,
    private val navController: NavController,
) {

    @Composable
    operator fun invoke() {
        // A new ApplyFilterAction is built on each recomposition, so the latest filterCoin and
        // filterBlockchain passed to this screen are what a tap sends.
        ButtonPrimaryYellow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            title = stringResource(R.string.Button_Apply),
            onClick = ApplyFilterAction(viewModel, filterCoin, filterBlockchain,fragment,navController)
        )
    }
}
