/*
 * Navigates to the OTC token-select destination with a Bundle whose requestKey is
 * TO_REQUEST_KEY_OTC. The from-side click differs only in that key value.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

private class TokenItemToSelectClick(
    private val navController: NavController
) : Function0<Unit> {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("requestKey", "TO_REQUEST_KEY_OTC")
        navController.navigate(R.id.exolixSelectOtcTokenFragment, bundle)
    }
}
