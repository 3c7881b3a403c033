/*
 * Click handler for one currency row: sends the chosen item to the fragment's view model, then
 * Done, in that order.
 */
package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent

class CurrencyItemClick(
    private val fragment: CurrencyDialogFragment,
    private val item: FlagObj
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.onEvent(CurrencyEvent.Currency(item))
        fragment.viewModel.onEvent(CurrencyEvent.Done)
    }
}
