package org.jaltato.wallet.jaltato.exchange.ads

import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragThresholdHandler(
    private val onReveal: () -> Unit,
    private val onCancel: () -> Unit,
) : (PointerInputChange, Float) -> Unit {
    // A horizontal drag to the left reveals the card, to the right cancels it.
    override fun invoke(p1: PointerInputChange, p2: Float) {
        when {
            // Amounts in (-4, 4] do nothing; exactly -4 reveals, while exactly 4 does not cancel.
            p2 <= -4f -> onReveal()
            p2 > 4f -> onCancel()
        }
    }
}
