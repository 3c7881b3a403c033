/*
 * Opens the OTC token selector screen for the source side. It passes a requestKey argument that
 * marks the request as coming from the from-token row.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

class TokenItemFromOpenSelector(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        // The selector reads this key to know which side to fill.
        bundle.putString(
            /* key = */ "requestKey",
            /* value = */ "FROM_REQUEST_KEY_OTC"
        )
        navController.navigate(
            /* resId = */ R.id.exolixSelectOtcTokenFragment,
            /* args = */ bundle
        )
    }
}
