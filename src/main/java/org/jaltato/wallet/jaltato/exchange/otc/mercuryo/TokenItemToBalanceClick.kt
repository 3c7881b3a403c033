/*
 * Opens the token picker screen when clicked, choosing the request key by whether the giving-side
 * balance is fiat.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import android.os.Bundle
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.R
import org.jaltato.wallet.modules.balance.BalanceViewItem2

/**
 * Открывает выбор монеты; ключ запроса зависит от того, фиатный ли отдаваемый баланс
 */
internal class TokenItemToBalanceClick(
	private val navController: NavController,
	private val fromBalanceState: State<BalanceViewItem2?>,
): () -> Unit {
	override fun invoke() {
		val data = Bundle()
		// The state is read at click time, not at composition, so the key follows the latest
		// balance.
		val balance = fromBalanceState.value
		// A null balance counts as not fiat. A fiat giving balance sends TO_REQUEST_KEY_OTC, while
		// a non-fiat or missing one sends TO_REQUEST_KEY_FIAT.
		if (balance?.isFiat() == true) {
			data.putString("requestKey", "TO_REQUEST_KEY_OTC")
		} else {
			data.putString("requestKey", "TO_REQUEST_KEY_FIAT")
		}
		navController.navigate(R.id.newSelectOtcTokenFragment, data)
	}
}
