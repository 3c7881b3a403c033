/*
 * Turns the fragment's ProviderInfo composable into a lazy-list item. It reads the rates, pair and
 * fee state inside invoke, so the item redraws when any of them changes. The scope argument is
 * never used.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

internal class ChoiceOfTokensProviderInfoItem(
    private val fragment: ExolixOtcProviderFragment,
    private val exchangerInfo: State<ExolixRatesObj?>,
    private val exchanger: State<PairsExchangerObj?>,
    private val fee: MutableState<String?>
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(p1: LazyItemScope) {
        fragment.ProviderInfo(exchangerInfo.value, exchanger.value, fee.value)
    }
}
