package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

private class InitJaltaToListContent(
	private val settings: State<List<ExchangerSettingObj>?>,
	private val navController: NavController,
	private val viewModel: JaltaToViewModel,
	private val revealedCardId: MutableState<Int?>,
	private val exchangeActive: State<List<SocketExchangesObj>>,
	private val isRefreshing: State<Boolean>,
) : (LazyListScope) -> Unit {
	/**
	 * revealedCardId holds the index of the single revealed card. Tapping that card again clears
	 * it, and tapping another card moves the reveal there.
	 */
	override fun invoke(lazyColumn: LazyListScope) {
		// A null settings list adds no rows here and no add-pairs prompt below.
		settings.value?.let { settings ->
			lazyColumn.itemsIndexed(
				items = settings
			) { index, item ->
				AddressIds(
					navController = navController,
					viewModel = viewModel,
					index = index,
					current = item,
					exchangeActive = exchangeActive.value,
					isRevealed = revealedCardId.value == index,
					onCardToggle = {
						revealedCardId.value = if (revealedCardId.value == index) null else index
					},
					onHideCard = {
						revealedCardId.value = null
					}
				)
			}
		}
		
		// The add-pairs prompt appears only for a loaded but empty list, and never while
		// refreshing.
		settings.value?.let { settings ->
			if (settings.isEmpty() && !isRefreshing.value) {
				lazyColumn.item {
					InitJaltaToListAddPairs(navController)
				}
			}
		}
	}
}
