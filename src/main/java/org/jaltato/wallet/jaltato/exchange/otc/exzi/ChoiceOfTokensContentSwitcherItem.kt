/*
 * Renders the switcher row of a lazy list by passing the fragment's Switcher the current exchanger
 * and the refresh flag.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

class ChoiceOfTokensContentSwitcherItem(
    private val fragment: ExziOtcProviderFragment,
    private val exchanger: State<PairsExchangerObj?>,
    private val isRefreshing: State<Boolean?>,
) {

    @Composable
    fun LazyItemScope.Content() {
        // A null refresh state is shown as not refreshing.
        fragment.Switcher(exchanger.value, isRefreshing.value ?: false)
    }
}
