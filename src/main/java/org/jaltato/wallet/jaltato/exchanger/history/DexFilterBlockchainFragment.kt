/*
 * Shows the blockchain filter screen with a TransactionsViewModel scoped to the mainDexFragment
 * navigation graph, so every destination in that graph shares its state.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class DexFilterBlockchainFragment : BaseComposeFragment() {

    /**
     * The mainDexFragment graph must be on the back stack when this is first read, or the lookup
     * throws.
     */
    private val viewModel by navGraphViewModels<TransactionsViewModel>(R.id.mainDexFragment)

    @Composable
    override fun GetContent(navController: NavController) {
        FilterBlockchainScreen(navController, viewModel)
    }
}
