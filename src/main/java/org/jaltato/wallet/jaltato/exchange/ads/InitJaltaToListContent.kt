/*
 * Builds the lazy-list content for the exchanger settings list: each setting becomes an AddressIds
 * row identified by its list index. A NoItems prompt appears only once refreshing has stopped and
 * the loaded list is empty. revealedCardId is shared state holding the index of the single
 * revealed card.
 */
package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchanger.tab.JaltaToViewModel
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketExchangesObj
import org.jaltato.wallet.jaltato.models.exchanger.ExchangerSettingObj

@Composable
fun InitJaltaToListContent(
    settings: State<List<ExchangerSettingObj>?>,
    navController: NavController,
    viewModel: JaltaToViewModel,
    revealedCardId: MutableState<Int?>,
    exchangeActive: State<List<SocketExchangesObj>>,
    isRefreshing: State<Boolean>
): LazyListScope.() -> Unit {
    return {
        // A null list renders nothing, neither rows nor the empty prompt.
        if (settings.value != null) {
            // Toggling the revealed card clears the id, and toggling another card sets it to that
            // index, so at most one card is open: with 2 revealed, toggling 2 gives null.
            itemsIndexed(settings.value!!) { index, item ->
                AddressIds(
                    navController = navController,
                    viewModel = viewModel,
                    id = index,
                    exchangerSettingObj = item,
                    exchangeActive = exchangeActive.value,
                    isRevealed = revealedCardId.value == index,
                    onRevealToggle = { revealedCardId.value = if (revealedCardId.value == index) null else index },
                    onRevealDismiss = { revealedCardId.value = null }
                )
            }
        }
        // пустой список и загрузка завершена: предлагаем добавить пару
        if (settings.value?.isEmpty() == true && isRefreshing.value == false) {
            item {
                NoItems(navController)
            }
        }
    }
}
