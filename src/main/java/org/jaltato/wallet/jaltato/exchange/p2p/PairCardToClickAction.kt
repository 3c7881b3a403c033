/*
 * Handles a tap on the to slot of the pair card. If that slot is already filled, the tap clears
 * it. If it is empty, the tap opens the general token picker with the from-side coin passed as the
 * selected coin. The request key TO_REQUEST_KEY_P2P tells the picker's result where it belongs.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CoinSelected
import org.jaltato.wallet.jaltato.selectcoin.SelectTokenFragment
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.getNetworkName

internal class PairCardToClickAction(
    private val viewModel: NewExchangeMainViewModel,
    private val navController: NavController,
    private val navOptions: NavOptions,
    private val toBalance: State<BalanceViewItem2?>,
    private val fromBalance: State<BalanceViewItem2?>,
) : () -> Unit {
    override fun invoke() {
        if (pairCardToBalance(toBalance) != null) {
            viewModel.setToP2PExchangerItem(null)
        } else {
            val bundle = Bundle()
            // Ticker, network type and network name come from the from-item's coinCode, badge and
            // getNetworkName. All three stay null when no from-item is set.
            val selected =
                CoinSelected().apply {
                    ticker = pairCardFromBalance(fromBalance)?.coinCode
                    networkType = pairCardFromBalance(fromBalance)?.badge
                    networkName = pairCardFromBalance(fromBalance)?.getNetworkName()
                }
            bundle.putParcelable(
                SelectTokenFragment.SELECTED_COIN,
                selected,
            )
            // This key uses the P2P picker's constant even though the destination is the general
            // token picker.
            bundle.putString("requestKey", NewSelectP2PTokenFragment.TO_REQUEST_KEY_P2P)
            // Unlike the from slot, this navigation applies the given NavOptions and goes to
            // selectTokenFragment.
            navController.navigate(
                R.id.selectTokenFragment,
                bundle,
                navOptions,
            )
        }
    }
}
