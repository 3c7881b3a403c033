/*
 * Sends a typed source amount to the view model only when it is non-empty and fully matches
 * numberRegex. Any other input is dropped without feedback.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix

import kotlin.text.Regex

internal class FromAmountInputHandler(
    private val numberRegex: Regex,
    private val fragment: ExolixOtcProviderFragment
) : (String) -> Unit {

    override fun invoke(it: String) {
        if (numberRegex.matches(it) && it.isNotEmpty()) {
            fragment.viewModel.setFromValue(it.toString())
        }
    }
}
