/*
 * Handles a tap on the from side of the pair. A selected item is cleared; otherwise the token
 * selection screen opens with a request key chosen from the to side's isFiat flag.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.modules.balance.BalanceViewItem2

internal class FromPairClickAction(
    private val fromBalance: BalanceViewItem2?,
    private val viewModel: NewExchangeMainViewModel,
    private val toBalance: BalanceViewItem2?,
    private val navController: NavController,
) : Function0<Unit> {
    override fun invoke() {
        // Tapping a filled slot clears it with setFromOtcExchangerItem(null) instead of opening
        // selection again.
        if (this@FromPairClickAction.fromBalance != null) {
            viewModel.setFromOtcExchangerItem(null)
        } else {

            val bundle = Bundle()
            // A null to side counts as not fiat and gets the FROM_REQUEST_KEY_FIAT key.
            if (this@FromPairClickAction.toBalance?.isFiat == true) {
                bundle.putString("requestKey", "FROM_REQUEST_KEY_OTC")
            } else {
                bundle.putString("requestKey", "FROM_REQUEST_KEY_FIAT")
            }
            navController.navigate(R.id.newSelectOtcTokenFragment, bundle)
        }
    }
}
