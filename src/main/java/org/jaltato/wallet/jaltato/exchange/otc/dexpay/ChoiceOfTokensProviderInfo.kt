/*
 * Draws the provider-information row. It gives the fragment's ProviderInfo the current rates
 * object, exchanger pair and fee string, each read from its state holder at composition time.
 * Unlike the token rows it needs no NavController or cards, and it only reads its holders. The
 * usual skip check and optional tracing wrap the single call.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import org.jaltato.wallet.jaltato.exchange.otc.dexpay.models.DexRatesObj
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

private class ChoiceOfTokensProviderInfo(
    private val fragment: DexpayProviderFragment,
    private val exchangerInfo: State<DexRatesObj?>,
    private val exchanger: State<PairsExchangerObj?>,
    private val fee: MutableState<String?>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        if (changed and 0x51 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                404624166,
                changed,
                -1,
                "org.jaltato.wallet.jaltato.exchange.otc.dexpay.DexpayProviderFragment.ChoiceOfTokensContent.<anonymous>.<anonymous>.<anonymous> (DexpayProviderFragment.kt:253)"
            )
        }
        // The rates object and exchanger may be null and are passed on unchanged, so any null
        // handling is up to ProviderInfo.
        fragment.ProviderInfo(
            exchangerInfo.value,
            exchanger.value,
            fee.value,
            composer,
            4168
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
