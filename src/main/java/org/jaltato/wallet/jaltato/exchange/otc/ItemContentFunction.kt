/*
 * Renders one row of a lazy list of provider rates as a ProviderCard. It combines the row's entry
 * with the current from and to selections and the from amount.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import org.jaltato.wallet.jaltato.entities.NumberWrapper
import org.jaltato.wallet.jaltato.exchange.NewExchangeMainViewModel
import org.jaltato.wallet.jaltato.exchange.otc.network.models.proxy.rates.RatesObj
import org.jaltato.wallet.modules.balance.BalanceViewItem2

/**
 * Holds State objects rather than plain values, so each call reads the latest selection. Reading
 * State.value inside a composable makes the row recompose when those states change.
 */
class ItemContentFunction(
    private val items: List<Any?>,
    private val viewModel: NewExchangeMainViewModel,
    private val navController: NavController,
    private val fromBalanceDelegate: State<BalanceViewItem2?>,
    private val toBalanceDelegate: State<BalanceViewItem2?>,
    private val amountFromOtcDelegate: State<NumberWrapper?>
) {

    // Composable invoke
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The cast is unchecked: a null or non-Pair entry throws here, while a Pair with other
        // element types passes and fails later.
        val item = items[index] as Pair<String, RatesObj?>

        // Read the current values of the observed states
        val fromBalanceViewItem = fromBalanceDelegate.value
        val toBalanceViewItem = toBalanceDelegate.value
        // A missing amount is shown as "0", whereas the amount actions send "0.0" to the check.
        val amountFromOtc = amountFromOtcDelegate.value?.displayAll() ?: "0"

        // Call the composable function with the parameters
        ProviderCard(
            viewModel = viewModel,
            navController = navController,
            index = index,
            viewItem = item,
            from = fromBalanceViewItem,
            to = toBalanceViewItem,
            amountFromOtc = amountFromOtc
        )
    }
}
