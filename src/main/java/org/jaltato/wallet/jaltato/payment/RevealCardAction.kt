/*
 * Reveals the card at its index by sending that index to the view model.
 */
package org.jaltato.wallet.jaltato.payment

import androidx.compose.runtime.State

import org.jaltato.wallet.jaltato.payment.ui.PaymentsEvent
import org.jaltato.wallet.jaltato.payment.ui.PaymentsState

@Suppress("LocalVariableName")
internal class RevealCardAction(
    private val index: Int,
    private val fragment: PaymentsFragment,
    private val uiState: State<PaymentsState>,
) : () -> Unit {
    override fun invoke() {
        // Skips the event when this card is already revealed (for example, revealCardIndex 2 and
        // index 2), so repeated triggers send nothing.
        if (uiState.value.revealCardIndex != index) {
            fragment.viewModel.onEvent(PaymentsEvent.RevealCardIndex(index))
        }
    }
}
