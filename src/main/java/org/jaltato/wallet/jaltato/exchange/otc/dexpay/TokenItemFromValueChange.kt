/*
 * Passes typed text to setFromValue only when it is non-empty and matches numberRegex. Any other
 * input is dropped without an update.
 */
package org.jaltato.wallet.jaltato.exchange.otc.dexpay

import kotlin.text.Regex

private class TokenItemFromValueChange(
    private val numberRegex: Regex,
    private val fragment: DexpayProviderFragment
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        if (numberRegex.matches(text) && text.isNotEmpty()) {
            fragment.viewModel.setFromValue(text)
        }
    }
}
