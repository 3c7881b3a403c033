/*
 * Navigates back by popping the top destination off the controller's back stack.
 */
package org.jaltato.wallet.jaltato.exchanger.profile

import androidx.navigation.NavController

class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
