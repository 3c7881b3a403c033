/*
 * Click handler that reports its FlagObj as selected and then sends Done, in that order.
 */
package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.models.FlagObj
import org.jaltato.wallet.jaltato.payment.ui.CountryEvent

internal class CountrySelectAction(
    private val fragment: CountryDialogFragment,
    private val item: FlagObj
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(CountryEvent.Select(item))
        fragment.viewModel.onEvent(CountryEvent.Done)
    }

}
