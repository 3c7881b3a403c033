/*
 * Hides the soft keyboard for the fragment's view when the keyboard action fires; no event reaches
 * the view model.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.foundation.text.KeyboardActionScope
import org.jaltato.wallet.jaltato.entities.KeyboardHelper

internal class BalanceSelectKeyboardAction(
    private val fragment: PaymentFragment
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(scope: KeyboardActionScope) {
        KeyboardHelper.hideKeyboard(fragment.requireContext(), fragment.view)
    }
}
