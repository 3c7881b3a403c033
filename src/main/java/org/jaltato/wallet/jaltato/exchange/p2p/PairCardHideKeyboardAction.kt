/*
 * Keyboard action callback that hides the soft keyboard for the parent fragment's view;
 * requireContext throws if the fragment is not attached.
 */
package org.jaltato.wallet.jaltato.exchange.p2p

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.fragment.app.Fragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper

internal class PairCardHideKeyboardAction(
    private val parent: Fragment,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        KeyboardHelper.hideKeyboard(parent.requireContext(), parent.view)
    }
}
