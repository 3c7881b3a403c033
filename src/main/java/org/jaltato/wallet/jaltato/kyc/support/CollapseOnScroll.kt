/*
 * Asks the view model to collapse the expanded order card once the list leaves its top, meaning a
 * first visible index above 0 or any positive offset within item 0, such as index 0 with offset 5.
 */
package org.jaltato.wallet.jaltato.kyc.support

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import org.jaltato.wallet.jaltato.chat.model.OrderEvent
import org.jaltato.wallet.jaltato.chat.model.OrderState

fun collapseOnScroll(
    fragment: SupportChatFragment,
    firstItemIndex: State<Int>,
    firstItemOffset: State<Int>,
    uiState: State<OrderState>,
) {
    val orderState by uiState
    if ((firstItemIndex.value > 0 || firstItemOffset.value > 0)
        && orderState.expand
    ) {
        fragment.viewModel.onEvent(OrderEvent.Collapse(orderState.order.id))
    }
}
