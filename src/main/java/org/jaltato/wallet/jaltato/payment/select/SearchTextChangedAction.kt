/*
 * Returns a text-change callback that forwards each typed query to the country view model as a
 * Search event.
 */
package org.jaltato.wallet.jaltato.payment.select

import org.jaltato.wallet.jaltato.payment.ui.CountryEvent

internal fun CountryDialogFragment.searchTextChangedAction(): (String) -> Unit {
    return { viewModel.onEvent(CountryEvent.Search(it)) }
}
