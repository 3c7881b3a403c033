/*
 * Handles a click on the from-side token. When a from-item is selected, the click clears it in the
 * view model. Otherwise it opens the DEX token picker.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class DexPairFromBalanceClick(
    private val viewModel: NewExchangeMainViewModel,
    private val navController: NavController,
    private val fromBalance: State<BalanceViewItem2?>
) : () -> Unit {

    override fun invoke() {
        if (dexPairCardFromBalance(fromBalance) != null) {
            viewModel.setFromDexExchangerItem(null)
        } else {
            // The picker gets the from-side request key under "requestKey". The to-side click
            // passes its own key under the same name.
            val bundle = Bundle()
            bundle.putString("requestKey", NewSelectDexTokenFragment.FROM_REQUEST_KEY_DEX)
            navController.navigate(R.id.newSelectDexTokenFragment, bundle)
        }
    }
}
