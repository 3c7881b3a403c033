/*
 * Callable taking an address id that asks the multisig view model to sign that address, then flips
 * the shared Compose flag for the email dialog.
 */
package org.jaltato.wallet.modules.balance.ui

import androidx.compose.runtime.MutableState
import org.jaltato.wallet.jaltato.multisig.views.MultisigViewModel

internal class AddressSignHandler(
    private val multisigViewModel: MultisigViewModel,
    private val showDialogEmailState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(addressId: String) {
        multisigViewModel.addressSign(addressId)
        showDialogEmailState.value = !showDialogEmailState.value
    }
}
