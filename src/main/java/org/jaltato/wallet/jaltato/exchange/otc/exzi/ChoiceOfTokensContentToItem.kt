/*
 * Renders the target-token row of a lazy list. It passes the current exchanger, the entered amount
 * as a string and the error flag to the fragment's TokenItemTo composable.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.models.PairsExchangerObj

class ChoiceOfTokensContentToItem(
    private val fragment: ExziOtcProviderFragment,
    private val navController: NavController,
    private val exchanger: State<PairsExchangerObj?>,
    private val toAmount: MutableState<NumberWrapper>,
    private val toError: MutableState<Boolean>,
) {

    /**
     * Reading each state's value here makes the item recompose when any of them changes.
     */
    @Composable
    fun LazyItemScope.Content() {
        fragment.TokenItemTo(exchanger.value, toAmount.value.string(), toError.value, navController)
    }
}
