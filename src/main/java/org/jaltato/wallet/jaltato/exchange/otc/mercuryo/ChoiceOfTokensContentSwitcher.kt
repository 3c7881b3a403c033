/*
 * Renders the switcher list item from the current exchanger pair and refresh flag, leaving the
 * drawing to the fragment's Switcher.
 */
package org.jaltato.wallet.jaltato.exchange.otc.mercuryo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

/**
 * Элемент списка с переключателем; пока состояние обновления неизвестно, считается false
 */
internal class ChoiceOfTokensContentSwitcher(
	private val fragment: NewExchangeOtcProviderFragment,
	private val exchangerState: State<PairsExchangerObj?>,
	private val isRefreshingState: State<Boolean?>,
) {
	@Composable
	operator fun invoke(scope: LazyItemScope) {
		// A null refresh state, such as when no refresh has been reported yet, is passed as false,
		// so the switcher shows as not refreshing.
		fragment.Switcher(
			exchanger = exchangerState.value,
			isRefreshing = isRefreshingState.value ?: false
		)
	}
}
