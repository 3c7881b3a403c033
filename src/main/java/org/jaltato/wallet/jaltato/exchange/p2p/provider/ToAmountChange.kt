/*
 * Handles edits to the target amount field, passing the text to the fragment's view model only
 * when it fits the pattern for the current direction.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.provider

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.text.Regex

internal class ToAmountChange(
    private val numberFiatRegex: Regex,
    private val numberRegex: Regex,
    private val fragment: NewExchangeProviderFragment,
    private val onClickReverse: MutableState<Boolean>
) : Function1<TextFieldValue, Unit> {
    override fun invoke(value: TextFieldValue) {
        // When the reverse state is true the text must match numberFiatRegex, otherwise
        // numberRegex; text that does not match is not passed on.
        if (numberFiatRegex.matches(value.text) && NewExchangeProviderFragment.toReverseState(
                onClickReverse
            )
            || numberRegex.matches(value.text) && !NewExchangeProviderFragment.toReverseState(
                onClickReverse
            )
        ) {
            // The same reverse flag used for the check is passed along, so the view model learns
            // which direction the value belongs to.
            fragment.viewModel.setToValue(value.text, NewExchangeProviderFragment.toReverseState(onClickReverse));
        }
    }
}
