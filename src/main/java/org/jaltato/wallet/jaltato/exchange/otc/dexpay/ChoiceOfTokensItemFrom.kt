/*
 * Draws the source-token row of a lazy list: on each composition it reads the current exchanger,
 * amount, error flag and cards from the state holders it was built with and hands them to the
 * fragment's TokenItemFrom. Because the values are read inside invoke rather than at construction,
 * the row follows later state changes. The skip check comes first, and tracing, when active,
 * brackets only the TokenItemFrom call.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.exchange.otc.mercuryo.models.cards.CardsObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

private class ChoiceOfTokensItemFrom(
    private val fragment: DexpayProviderFragment,
    private val navController: NavController,
    private val exchanger: State<PairsExchangerObj?>,
    private val fromAmount: MutableState<String?>,
    private val fromError: MutableState<Boolean>,
    private val cards: State<CardsObj?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Nothing changed and the composer allows skipping
        if (changed and 0x51 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            // Returning here, before traceEventStart, means a skipped pass opens no trace section
            // that would later need closing.
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -2079677075,
                changed,
                -1,
                "org.jaltato.wallet.jaltato.exchange.otc.dexpay.DexpayProviderFragment.ChoiceOfTokensContent.<anonymous>.<anonymous>.<anonymous> (DexpayProviderFragment.kt:250)"
            )
        }
        fragment.TokenItemFrom(
            exchanger.value,
            fromAmount.value,
            fromError.value,
            cards.value,
            navController,
            composer,
            299016
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
