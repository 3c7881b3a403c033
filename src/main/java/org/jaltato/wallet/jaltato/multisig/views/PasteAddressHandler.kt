package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState
import kotlin.text.Regex
import org.jaltato.wallet.ui.helpers.TextHelper

// Fills the address from the clipboard and flags it when it does not match the id pattern.
private class PasteAddressHandler(
    private val idRegex: Regex,
    private val addressId: MutableState<String>,
    private val error: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        addressId.value = TextHelper.getCopiedText()
        // matches requires the whole pasted text to fit the pattern, so a valid paste clears an
        // earlier error.
        error.value = !idRegex.matches(addressId.value)
    }
}
