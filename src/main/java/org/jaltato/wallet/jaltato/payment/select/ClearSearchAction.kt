/*
 * Builds callbacks that reset the search query by sending a Search event with an empty string. The
 * country dialog gets an extension lambda and the currency dialog a callable class.
 */
package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.ui.CountryEvent
import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent

internal fun CountryDialogFragment.clearSearchAction(): () -> Unit {
    return {
        viewModel.onEvent(CountryEvent.Search(""))
    }
}

internal class ClearSearchAction(private val fragment: CurrencyDialogFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.onEvent(CurrencyEvent.Search(""))
    }
}
