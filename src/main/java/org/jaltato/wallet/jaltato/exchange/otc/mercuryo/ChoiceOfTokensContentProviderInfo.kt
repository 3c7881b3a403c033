/*
 * Renders the provider-info list item. It reads the current rates, exchanger pair and fee from
 * their states and hands them to the fragment's ProviderInfo. Reading them inside the composable
 * invoke makes a change to any of the three states recompose the item.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Элемент списка с информацией о провайдере
 */
internal class ChoiceOfTokensContentProviderInfo(
	private val fragment: NewExchangeOtcProviderFragment,
	private val exchangerInfoState: State<RatesObj?>,
	private val exchangerState: State<PairsExchangerObj?>,
	private val feeState: MutableState<String>,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope) {
		// exchangerInfo and exchanger may be null because their states are nullable, while fee is
		// always a string.
		fragment.ProviderInfo(
			exchangerInfo = exchangerInfoState.value,
			exchanger = exchangerState.value,
			fee = feeState.value
		)
	}
}
