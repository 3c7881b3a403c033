/*
 * Click handler that returns to the previous destination by popping the navigation back stack.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.navigation.NavController

internal class PopBackStackClick(private val navController: NavController) : () -> Unit {

    override fun invoke() {
        navController.popBackStack()
    }
}
