/*
 * Opens the OTC token selector screen for the target side. It passes a requestKey argument that
 * marks the request as coming from the to-token row.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

class TokenItemToOpenSelector(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString(/* key = */ "requestKey", /* value = */ "TO_REQUEST_KEY_OTC")
        navController.navigate(
            /* resId = */ R.id.exolixSelectOtcTokenFragment,
            /* args = */ bundle
        )
    }
}
