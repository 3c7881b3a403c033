/*
 * Opens the same token selection destination as OpenTokenSelectFrom, but the bundle's "requestKey"
 * carries the to-side key.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

internal class OpenTokenSelectTo(
    private val navController: NavController
) : () -> Unit {

    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("requestKey", "TO_REQUEST_KEY_OTC")
        navController.navigate(R.id.exolixSelectOtcTokenFragment, bundle)
    }
}
