/*
 * Turns the fragment's Switcher composable into a lazy-list item. It reads the pair, refresh and
 * P2P state inside invoke so the switcher redraws when they change.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class ChoiceOfTokensSwitcherItem(
    private val fragment: ExolixOtcProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val isRefreshing: State<Boolean?>,
    private val isFromP2P: MutableState<Boolean>
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        // A null refresh state counts as not refreshing, because Switcher takes a non-null
        // Boolean.
        fragment.Switcher(exchanger.value, isRefreshing.value ?: false, isFromP2P.value)
    }
}
