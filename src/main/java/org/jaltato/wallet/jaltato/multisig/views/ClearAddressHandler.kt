/*
 * Resets the shared address to an empty string and lowers its error flag, so an emptied field
 * shows no error.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

private class ClearAddressHandler(
    private val addressId: MutableState<String>,
    private val error: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        addressId.value = ""
        error.value = false
    }
}
