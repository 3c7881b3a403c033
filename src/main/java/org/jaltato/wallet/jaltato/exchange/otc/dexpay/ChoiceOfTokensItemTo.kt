/*
 * Draws the destination-token row of the same lazy list. It mirrors the source row but feeds
 * TokenItemTo with the to-side amount and error state. The MutableState holders are only read here
 * and never written, so this row changes no state itself.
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

private class ChoiceOfTokensItemTo(
    private val fragment: DexpayProviderFragment,
    private val navController: NavController,
    private val exchanger: State<PairsExchangerObj?>,
    private val toAmount: MutableState<String?>,
    private val toError: MutableState<Boolean>,
    private val cards: State<CardsObj?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Skipping happens before any holder is read, so a skipped pass reads none of the state
        // values.
        if (changed and 0x51 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1861037221,
                changed,
                -1,
                "org.jaltato.wallet.jaltato.exchange.otc.dexpay.DexpayProviderFragment.ChoiceOfTokensContent.<anonymous>.<anonymous>.<anonymous> (DexpayProviderFragment.kt:252)"
            )
        }
        fragment.TokenItemTo(
            exchanger.value,
            toAmount.value,
            toError.value,
            cards.value,
            navController,
            composer,
            299016
        )
        // The section closes under the same isTraceInProgress guard that opened it, which keeps
        // start and end paired.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
