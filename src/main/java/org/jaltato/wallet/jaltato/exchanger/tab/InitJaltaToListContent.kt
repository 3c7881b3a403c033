/*
 * Fills a LazyListScope from the current settings list. Each setting becomes an AddressIds row
 * that gets the navigation controller, the view model, the active exchanges and its reveal state.
 * When the list is empty, a single placeholder item is shown instead. The rows share
 * revealedCardId: each row sets it to its own index or clears it, so at most one row counts as
 * revealed. Nothing is emitted while settings is null.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

internal class InitJaltaToListContent(
	private val settings: State<List<ExchangerSettingObj>?>,
	private val navController: NavController,
	private val viewModel: JaltaToViewModel,
	private val revealedCardId: MutableState<Int?>,
	private val exchangeActive: State<List<SocketExchangesObj>>,
	private val isRefreshing: State<Boolean>,
) : (LazyListScope) -> Unit {
	/**
	 * revealedCardId holds the index of the single revealed card. Dragging a card left reveals it
	 * (and hides any other), dragging it right hides it.
	 */
	override fun invoke(lazyColumn: LazyListScope) {
		// Reveal state is tied to list position, so inserting or removing settings changes which
		// row matches revealedCardId.
		settings.value?.let { settings ->
			lazyColumn.itemsIndexed(
				items = settings
			) { index, item ->
				AddressIds(
					controller = navController,
					model = viewModel,
					index = index,
					setting = item,
					exchangerActive = exchangeActive.value,
					revealed = revealedCardId.value == index,
					onReveal = {
						revealedCardId.value = index
					},
					onCancel = {
						revealedCardId.value = null
					}
				)
			}
		}
		
		settings.value?.let { settings ->
			if (settings.isEmpty() && !isRefreshing.value) {
				// Shown only when settings is empty and no refresh is running; for example, an
				// empty list during a refresh renders no items at all.
				lazyColumn.item {
					with(InitJaltaToListItem(navController)) { Item() }
				}
			}
		}
	}
}
