/*
 * Pops the top destination off the given NavController's back stack when it is invoked.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.navigation.NavController

internal class DecentralizedCreateOrderBackButtonClick(
	private val navController: NavController
): () -> Unit {
	override fun invoke() {
		navController.popBackStack()
	}
}
