/*
 * Shows the coin filter screen with the TransactionsViewModel scoped to the mainDexFragment graph,
 * so coin choices made here reach the other screens in that graph.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class DexFilterCoinFragment : BaseComposeFragment() {

    /**
     * Resolved lazily on first access, which needs the mainDexFragment graph on the back stack.
     */
    private val viewModel by navGraphViewModels<TransactionsViewModel>(R.id.mainDexFragment)

    @Composable
    override fun GetContent(navController: NavController) {
        FilterCoinScreen(navController, viewModel)
    }
}
