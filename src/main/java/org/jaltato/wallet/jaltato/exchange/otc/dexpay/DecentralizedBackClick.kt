/*
 * Pops the top destination off the NavController's back stack on each call, and ignores the
 * Boolean that popBackStack returns.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.navigation.NavController

internal class DecentralizedBackClick(
    private val navController: NavController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
