/*
 * Handles a tap on the from slot of the P2P pair card. If that slot is already filled, the tap
 * clears it. If it is empty, the tap opens the P2P token picker and passes a request key and the
 * current to-side item in a bundle.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class PairCardFromClickAction(
    private val viewModel: NewExchangeMainViewModel,
    private val navController: NavController,
    private val fromBalance: State<BalanceViewItem2?>,
    private val toBalance: State<BalanceViewItem2?>,
) : () -> Unit {
    override fun invoke() {
        if (pairCardFromBalance(fromBalance) != null) {
            viewModel.setFromP2PExchangerItem(null)
        } else {
            val bundle = Bundle()
            // The key depends on the to-side item: a fiat item gets FROM_REQUEST_KEY_P2P, and a
            // non-fiat or missing one gets FROM_REQUEST_KEY_P2P_FIAT.
            if (pairCardToBalance(toBalance)?.isFiat() == true) {
                bundle.putString("requestKey", NewSelectP2PTokenFragment.FROM_REQUEST_KEY_P2P)
            } else {
                bundle.putString("requestKey", NewSelectP2PTokenFragment.FROM_REQUEST_KEY_P2P_FIAT)
            }
            // When no to-side item is set, a null parcelable is stored under this key.
            bundle.putParcelable("balanceViewItem", pairCardToBalance(toBalance))

            navController.navigate(
                R.id.newSelectP2PTokenFragment,
                bundle,
            )
        }
    }
}
