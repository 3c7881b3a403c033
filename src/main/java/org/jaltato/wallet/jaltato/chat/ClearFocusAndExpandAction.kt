/*
 * Zero-argument callback that clears focus and then sends an expand event for the current order.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState

internal class ClearFocusAndExpandAction(
    private val focusManager: FocusManager,
    private val uiState: State<OrderState>,
    private val fragment: ChatFragment
) : Function0<Unit> {
    override fun invoke() {
        focusManager.clearFocus()
        // Reading uiState.value at call time uses the latest order id, not the one present at
        // construction.
        fragment.viewModel.onEvent(OrderEvent.Expand(uiState.value.order.id))
    }
}
