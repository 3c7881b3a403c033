package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent

/**
 * Clears by sending an empty Search, the same path as typing.
 */
internal class ClearSearchAction(private val fragment: CurrencyDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(CurrencyEvent.Search(""))
    }
}
