/*
 * Handles a tap on the to side of the pair. A selected item is cleared; otherwise the token
 * selection screen opens with a request key chosen from the from side's isFiat flag.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class ToPairClickAction(
    private val toBalance: BalanceViewItem2?,
    private val viewModel: NewExchangeMainViewModel,
    private val fromBalance: BalanceViewItem2?,
    private val navController: NavController,
    private val navOptions: NavOptions,
) : Function0<Unit> {
    override fun invoke() {
        // Tapping a filled slot clears it with setToOtcExchangerItem(null) instead of opening
        // selection again.
        if (this@ToPairClickAction.toBalance != null) {
            viewModel.setToOtcExchangerItem(null)
        } else {

            val bundle = Bundle()
            // A null from side counts as not fiat and gets the TO_REQUEST_KEY_FIAT key.
            if (this@ToPairClickAction.fromBalance?.isFiat == true) {
                bundle.putString("requestKey", "TO_REQUEST_KEY_OTC")
            } else {
                bundle.putString("requestKey", "TO_REQUEST_KEY_FIAT")
            }
            // Unlike the from side, this navigation also applies the supplied navOptions.
            navController.navigate(R.id.newSelectOtcTokenFragment, bundle, navOptions)
        }
    }
}
