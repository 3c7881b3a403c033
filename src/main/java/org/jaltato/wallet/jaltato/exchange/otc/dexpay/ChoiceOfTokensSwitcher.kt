/*
 * Draws the switcher row, giving the fragment's Switcher the current exchanger pair, a refreshing
 * flag and the P2P flag, all read from state. The values are read on each composition, so the row
 * follows updates to any of the three holders.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

private class ChoiceOfTokensSwitcher(
    private val fragment: DexpayProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val isRefreshing: State<Boolean?>,
    private val isFromP2P: MutableState<Boolean>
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
                -977517020,
                changed,
                -1,
                "org.jaltato.wallet.jaltato.exchange.otc.dexpay.DexpayProviderFragment.ChoiceOfTokensContent.<anonymous>.<anonymous>.<anonymous> (DexpayProviderFragment.kt:251)"
            )
        }
        // isRefreshing holds a Boolean? while Switcher takes a plain Boolean, so a null value is
        // passed as false, meaning not refreshing.
        fragment.Switcher(
            exchanger.value,
            isRefreshing.value ?: false,
            isFromP2P.value,
            composer,
            4104
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
