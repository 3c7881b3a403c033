/*
 * Back action that pops the top destination off the navigation back stack when invoked.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.navigation.NavController

class DecentralizedCreateOrderBackAction(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
