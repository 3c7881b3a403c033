/*
 * Text-change callback that writes each new input straight into the shared address state, without
 * checking it against any pattern.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

private class AddressChangedHandler(private val addressId: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(input: String) {
        addressId.value = input
    }
}
