/*
 * Turns the fragment's TokenItemTo composable into a lazy-list item for the target token row, in
 * the same way as the source-side item. The pair, target amount, error flag and cards are read as
 * state inside invoke, so Compose redraws the row when any of them changes. The LazyItemScope
 * argument is never used.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class ChoiceOfTokensToItem(
    private val fragment: ExolixOtcProviderFragment,
    private val navController: NavController,
    private val exchanger: State<PairsExchangerObj?>,
    private val toAmount: MutableState<String?>,
    private val toError: MutableState<Boolean>,
    private val cards: State<CardsObj?>
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        // navController is passed last so the row can navigate by itself.
        fragment.TokenItemTo(
            exchanger.value,
            toAmount.value,
            toError.value,
            cards.value,
            navController
        )
    }
}
