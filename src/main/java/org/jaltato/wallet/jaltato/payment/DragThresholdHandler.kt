package org.jaltato.wallet.jaltato.payment

import androidx.compose.ui.input.pointer.PointerInputChange

@Suppress("LocalVariableName")
internal class DragThresholdHandler(
    private val fragment: PaymentsFragment,
    private val onReveal: () -> Unit,
    private val onCancel: () -> Unit,
) : (PointerInputChange, Float) -> Unit {
    // Dragging left past the threshold reveals the card, dragging right past it cancels
    override fun invoke(
        change: PointerInputChange,
        offset: Float,
    ) {
        when {
            // Equal to the negative threshold still reveals, but equal to the positive one does
            // nothing. With a threshold of 50, -50 reveals, 50 is ignored and 51 cancels.
            offset <= -fragment.MIN_DRAG_AMOUNT -> onReveal()
            offset > fragment.MIN_DRAG_AMOUNT -> onCancel()
        }
    }
}
