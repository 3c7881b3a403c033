/*
 * Hides the soft keyboard for the host fragment's view whenever a keyboard action fires;
 * requireContext throws if the fragment is detached.
 */
package org.jaltato.wallet.jaltato.exchange.otc

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.fragment.app.Fragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper

internal class HideKeyboardAction(
    private val parent: Fragment,
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(p1: KeyboardActionScope) {
        KeyboardHelper.hideKeyboard(parent.requireContext(), parent.view)
    }
}
