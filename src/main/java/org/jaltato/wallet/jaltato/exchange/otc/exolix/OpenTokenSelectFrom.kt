/*
 * Opens the token selection destination with a bundle that sets "requestKey" to the from-side key.
 * OpenTokenSelectTo opens the same destination with a different key.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import android.os.Bundle
import androidx.navigation.NavController
import org.jaltato.wallet.R

internal class OpenTokenSelectFrom(private val navController: NavController) : () -> Unit {

    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("requestKey", "FROM_REQUEST_KEY_OTC")
        navController.navigate(R.id.exolixSelectOtcTokenFragment, bundle)
    }
}
