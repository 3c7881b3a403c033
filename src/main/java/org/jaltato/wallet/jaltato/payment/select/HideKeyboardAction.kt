/*
 * Supplies keyboard-action callbacks that hide the soft keyboard through KeyboardHelper. The
 * country dialog gets an extension lambda and the currency dialog a callable class.
 */
package org.jaltato.wallet.jaltato.payment.select

import androidx.compose.foundation.text.KeyboardActionScope
import org.jaltato.wallet.jaltato.entities.KeyboardHelper

internal fun CountryDialogFragment.hideKeyboardAction(): KeyboardActionScope.() -> Unit {
    return {
        KeyboardHelper.hideKeyboard(requireContext(), view)
    }
}

/**
 * The scope argument is unused; only the fragment's context and root view are passed on.
 */
internal class HideKeyboardAction(private val fragment: CurrencyDialogFragment) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        KeyboardHelper.hideKeyboard(fragment.requireContext(), fragment.getView())
    }
}
