package org.jaltato.wallet.jaltato.exchange.otc.exolix

import kotlin.text.Regex

/**
 * Counterpart of FromAmountInputHandler for the target amount. Rejected input leaves the view
 * model untouched.
 */
internal class ToAmountInputHandler(
    private val numberRegex: Regex,
    private val fragment: ExolixOtcProviderFragment
) : (String) -> Unit {

    override fun invoke(it: String) {
        // Only non-empty input matching the number pattern is passed on
        if (numberRegex.matches(it) && it.isNotEmpty()) {
            fragment.viewModel.setToValue(it)
        }
    }
}
