/*
 * Click handler that asks the view model to create an address, then clears which card is revealed.
 */
package org.jaltato.wallet.jaltato.multisig.views

import androidx.compose.runtime.MutableState

class CreateAddressAction(
    private val fragment: MultisigAddressFragment,
    private val revealedCardId: MutableState<Int?>
) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.create()
        revealedCardId.value = null
    }
}
