/*
 * Opens the token picker screen when clicked, choosing the request key by whether the
 * receiving-side balance is fiat.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.balance.BalanceViewItem2

/**
 * Открывает выбор монеты; ключ запроса зависит от того, фиатный ли баланс получения
 */
internal class TokenItemFromBalanceClick(
	private val navController: NavController,
	private val toBalanceState: State<BalanceViewItem2?>,
): () -> Unit {
	override fun invoke() {
		val data = Bundle()
		// The state is read at click time, not at composition, so the key follows the latest
		// balance.
		val balance = toBalanceState.value
		// A null balance counts as not fiat. A fiat receiving balance sends FROM_REQUEST_KEY_OTC,
		// while a non-fiat or missing one sends FROM_REQUEST_KEY_FIAT.
		if (balance?.isFiat() == true) {
			data.putString("requestKey", "FROM_REQUEST_KEY_OTC")
		} else {
			data.putString("requestKey", "FROM_REQUEST_KEY_FIAT")
		}
		navController.navigate(R.id.newSelectOtcTokenFragment, data)
	}
}
