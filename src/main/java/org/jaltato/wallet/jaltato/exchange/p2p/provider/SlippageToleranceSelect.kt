/*
 * Builds the click handler for a preset slippage entry. It stores the entry's index in switcher
 * and sends the parsed percentage to the view model. It then frees any captured focus before
 * requesting focus again.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

private fun SlippageToleranceSelect(
    index: Int,
    fragment: NewExchangeProviderFragment,
    item: String,
    focusRequester: FocusRequester,
    switcher: MutableIntState
) = {
    switcher.intValue = index
    // a non-numeric item falls back to 0.5
    fragment.viewModel.clientSlippage(item.toDoubleOrNull() ?: 0.5)
    focusRequester.freeFocus()
    focusRequester.requestFocus()
}
