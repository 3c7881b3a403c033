/*
 * Handles a click on the to-side token in one of three ways. If a to-item is selected, the click
 * clears it. If only a from-item is selected, it opens the token picker with the from coin
 * preselected and the to-side request key. If neither is selected, it shows a toast instead.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.core.providers.Translator
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.p2p.utils.CoinSelected
import org.jaltato.wallet.jaltato.selectcoin.SelectTokenFragment
import org.jaltato.wallet.modules.balance.BalanceViewItem2
import org.jaltato.wallet.modules.balance.getNetworkName

internal class DexPairToBalanceClick(
    private val viewModel: NewExchangeMainViewModel,
    private val navController: NavController,
    private val navOptions: NavOptions,
    private val parent: Fragment,
    private val toBalance: State<BalanceViewItem2?>,
    private val fromBalance: State<BalanceViewItem2?>
) : () -> Unit {

    override fun invoke() {
        // The to-side is checked first, so a click with both sides set clears only the to-item.
        if (dexPairCardToBalance(toBalance) != null) {
            viewModel.setToDexExchangerItem(null)
        } else if (dexPairCardFromBalance(fromBalance) != null) {
            // The from coin's ticker, badge, network name and blockchain type are packed as a
            // CoinSelected parcelable under SELECTED_COIN. Any property that is null leaves that
            // field null.
            val bundle = Bundle().apply {
                putParcelable(
                    SelectTokenFragment.SELECTED_COIN,
                    CoinSelected().apply {
                        ticker = dexPairCardFromBalance(fromBalance)?.coinCode
                        networkType = dexPairCardFromBalance(fromBalance)?.badge
                        networkName = dexPairCardFromBalance(fromBalance)?.getNetworkName()
                        coinType = dexPairCardFromBalance(fromBalance)?.wallet?.token?.blockchainType
                    }
                )
                putString("requestKey", NewSelectDexTokenFragment.TO_REQUEST_KEY_DEX)
            }
            // Unlike the from-side picker, this opens selectTokenFragment and applies the given
            // navOptions.
            navController.navigate(
                R.id.selectTokenFragment,
                bundle,
                navOptions
            )
        } else {
            // With neither side selected, a short toast shows the translated
            // first_select_the_first_coin text and nothing is opened.
            Toast.makeText(
                parent.requireContext(),
                Translator.getString(R.string.first_select_the_first_coin),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
