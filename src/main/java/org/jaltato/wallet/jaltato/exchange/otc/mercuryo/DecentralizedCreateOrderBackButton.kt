/*
 * Builds the top-bar back button: an IconButton whose click pops the navigation back stack and
 * whose content is a shared icon composable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * Кнопка возврата на предыдущий экран
 */
internal class DecentralizedCreateOrderBackButton(
	private val navController: NavController
): @Composable () -> Unit {
	@Composable
	override fun invoke() {
		// A new click handler is built on each recomposition, and it holds nothing but the
		// navController.
		IconButton(
			onClick = DecentralizedCreateOrderBackButtonClick(navController),
			content = ComposableSingletonsNewExchangeOtcProviderFragment.backButtonIcon
		)
	}
}
