/*
 * Click action that first clears keyboard focus, then sends the view model an expand event for the
 * order held in the UI state when the click happens.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager

import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState

internal class ClearFocusAndExpandAction(
    private val focusManager: FocusManager,
    private val fragment: SupportChatFragment,
    private val uiState: State<OrderState>,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        fragment.viewModel.onEvent(
            OrderEvent.Expand(uiState.value.order.id)
        )
    }
}
