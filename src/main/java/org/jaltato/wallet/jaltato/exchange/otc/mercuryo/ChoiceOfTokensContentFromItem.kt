/*
 * Renders the list item for the coin being given. It reads each state holder's current value when
 * it composes and passes those values, with the navigation controller, to the fragment's
 * TokenItemFrom. Because the values are read inside the composable invoke, a change to any of
 * these states recomposes the item.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Элемент списка с монетой, которую отдаём
 */
internal class ChoiceOfTokensContentFromItem(
	private val fragment: NewExchangeOtcProviderFragment,
	private val navController: NavController,
	private val exchangerState: State<PairsExchangerObj?>,
	private val fromAmountState: MutableState<String>,
	private val fromErrorState: MutableState<Boolean>,
	private val cardsState: State<CardsObj?>,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope) {
		// Only plain values are passed, not the state holders, so TokenItemFrom cannot write back
		// to fromAmountState or fromErrorState through this call.
		fragment.TokenItemFrom(
			exchanger = exchangerState.value,
			fromAmountState = fromAmountState.value,
			fromErrorState = fromErrorState.value,
			cardsState = cardsState.value,
			navController = navController
		)
	}
}
