/*
 * Keyboard action that hides the soft keyboard through the parent fragment's context and view,
 * ignoring the action scope. requireContext throws when the fragment is not attached.
 */
package org.jaltato.wallet.jaltato.exchange.dex

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.fragment.app.Fragment
import org.jaltato.wallet.jaltato.entities.KeyboardHelper

internal class DexPairKeyboardHide(private val parent: Fragment) : (KeyboardActionScope) -> Unit {

    override fun invoke(p1: KeyboardActionScope) {
        KeyboardHelper.hideKeyboard(parent.requireContext(), parent.view)
    }
}
