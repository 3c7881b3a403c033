/*
 * Hands the chosen filter back to the fragment that requested it, then closes the filter screen.
 * The wallet, the blockchain type and any date bounds held by the view model go into one result
 * bundle under the keys from DexTransactionsFilterFragment. The result is set before the back
 * stack is popped, so it is already waiting when the previous destination returns.
 */
package org.jaltato.wallet.jaltato.exchanger.history

import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavController
import io.taldano.marketkit.models.Blockchain
import org.jaltato.wallet.core.getType
import org.jaltato.wallet.modules.transactions.TransactionWallet
import org.jaltato.wallet.modules.transactions.TransactionsViewModel

class ApplyFilterAction(
    private val viewModel: TransactionsViewModel,
    private val filterCoin: TransactionWallet?,
    private val filterBlockchain: Blockchain?,
    private val fragment: Fragment,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        Log.e("-----------", "viewModel.dateFrom:${viewModel.dateFrom} viewModel.dateTo:${viewModel.dateTo}")
        // A null wallet or blockchain is still stored under its key as a null value.
        val result = bundleOf(
            DexTransactionsFilterFragment.TX_WALLET to filterCoin,
            DexTransactionsFilterFragment.TX_BLOCKCHAIN to filterBlockchain?.type?.getType()
        )
        // Each date bound is added only when set, so a missing key means that side of the period
        // is open.
        viewModel.dateTo?.let { result.putLong(DexTransactionsFilterFragment.DATE_TO, it) }
        viewModel.dateFrom?.let { result.putLong(DexTransactionsFilterFragment.DATE_FROM, it) }
        // This throws if requestKey is null, so the fragment must have set it before this screen
        // opens.
        fragment.setFragmentResult(DexTransactionsFilterFragment.requestKey!!, result)
        navController.popBackStack()
    }
}
