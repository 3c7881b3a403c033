/*
 * Horizontal drag handler that turns each drag delta into either the reveal callback or the cancel
 * callback.
 */
package org.jaltato.wallet.jaltato.exchanger.tab

import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragRevealCancel(
    private val onReveal: () -> Unit,
    private val onCancel: () -> Unit,
) : (PointerInputChange, Float) -> Unit {
    // Свайп влево раскрывает карточку, свайп вправо закрывает её.
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Small deltas fire nothing, and the bounds are asymmetric: -4 reveals, 4 does nothing,
        // 4.5 cancels, so anything from just above -4 up to 4 is ignored.
        when {
            dragAmount <= -4f -> onReveal()
            dragAmount > 4f -> onCancel()
        }
    }
}
