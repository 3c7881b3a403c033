/*
 * Passes typed text to the view model as the to amount only if it is non-empty and fully matches
 * numberRegex; other input is ignored.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi

import kotlin.text.Regex

class TokenItemToValueListener(
    private val numberRegex: Regex,
    private val fragment: ExziOtcProviderFragment,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (numberRegex.matches(it) && it.isNotEmpty()) {
            fragment.viewModel.setToValue(it)
        }
    }
}
