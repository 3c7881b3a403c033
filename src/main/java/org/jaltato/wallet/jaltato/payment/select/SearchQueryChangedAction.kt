/*
 * Callback object that sends each typed query to the fragment's view model as a Search event.
 */
package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.ui.CurrencyEvent

internal class SearchQueryChangedAction(private val fragment: CurrencyDialogFragment) : (String) -> Unit {
    override fun invoke(input: String) {
        fragment.viewModel.onEvent(CurrencyEvent.Search(input))
    }
}
