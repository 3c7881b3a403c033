package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState
import kotlin.text.Regex

// Passes the address on only when it matches the id pattern; otherwise shows the error.
private class ConfirmAddressHandler(
    private val idRegex: Regex,
    private val onPositiveClick: Function1<String, Unit>,
    private val addressId: MutableState<String>,
    private val error: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Typed edits are never checked, so the whole value is matched here. A successful match
        // leaves the error flag unchanged.
        if (idRegex.matches(addressId.value)) {
            onPositiveClick(addressId.value)
        } else {
            error.value = true
        }
    }
}
