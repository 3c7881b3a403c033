/*
 * Sends a Collapse event for the current order when the expanded card's list has scrolled away
 * from its very top.
 */
package org.jaltato.wallet.jaltato.chat

import androidx.compose.runtime.State
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState

suspend fun collapseOnScroll(
    fragment: ChatFragment,
    firstItemIndex: State<Int>,
    firstItemOffset: State<Int>,
    uiState: State<OrderState>
) {
    // For example, index 0 with offset 0 does nothing, while index 0 with offset 5 collapses.
    if ((firstIndex(firstItemIndex) > 0
                || firstOffset(firstItemOffset) > 0) && currentState(uiState).expand
    ) {
        fragment.viewModel.onEvent(
            OrderEvent.Collapse(currentState(uiState).order.id)
        )
    }
}
