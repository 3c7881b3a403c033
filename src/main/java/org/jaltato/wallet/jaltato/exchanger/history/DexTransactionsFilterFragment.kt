/*
 * Shows the transaction filter screen in a fragment that shares a TransactionsViewModel with the
 * other screens under the mainDexFragment navigation graph, so filter choices outlive this screen.
 * On creation it copies the "requestKey" argument into the companion object. GetContent then
 * passes this fragment, the NavController and the shared view model to FilterScreen.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import org.jaltato.wallet.R
import org.jaltato.wallet.core.BaseComposeFragment
import org.jaltato.wallet.modules.transactions.TransactionsModule
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class DexTransactionsFilterFragment: BaseComposeFragment() {

    private val viewModel: TransactionsViewModel by navGraphViewModels(R.id.mainDexFragment) {
        TransactionsModule.Factory()
    }

    companion object {
        val REQUEST_KEY: String = DexTransactionsFilterFragment::class.java.name

        val TX_WALLET = "TX_WALLET"
        val TX_BLOCKCHAIN = "TX_BLOCKCHAIN"
        val DATE_FROM = "DATE_FROM"
        val DATE_TO = "DATE_TO"
        /**
         * This lives in the companion object, so every instance shares one value. Each onCreate
         * overwrites it, and it becomes null when the arguments are missing or have no
         * "requestKey".
         */
        var requestKey: String? = null
    }


    private fun extractSafeArgs(safeArgs: Bundle?) {
        requestKey = safeArgs?.getString("requestKey")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractSafeArgs(arguments)
    }

    @Composable
    override fun GetContent(navController: NavController) {
        FilterScreen(this, navController, viewModel)
    }
}
