package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.ui.CountryEvent

internal fun CountryDialogFragment.clearSearchAction(): () -> Unit {
    return {
        // Clearing sends an empty query through the same Search event as typing.
        viewModel.onEvent(CountryEvent.Search(""))
    }
}
